package de.daldevan.xml.schemaextraction.datatypes;

import de.daldevan.xml.schemaextraction.exceptions.IllegalUsageException;
import de.daldevan.xml.schemaextraction.exceptions.ModelOutOfBoundsException;

import java.util.ArrayList;

/**
 * Property model of a particular element.
 *
 */
public class ContentModel {

    /**
     * These three constants are the slot indexes into contentModels. The three-argument
     * constructor fills the slots in this order, and callers of getContentModels read them in this
     * order.
     */
    public static final int DIVISOR = 0;

    public static final int QUOTIENT = 1;

    public static final int REMAINDER = 2;


    /**
     * List of all {@link ElementContentModel}s.
     * If this list has more than one element, they are connected as described by the orModel list.
     * Unused if hasContentModels is true.
     */
    private ArrayList<ElementContentModel> elementContentModels = null;


    /**
     * For every element content model added after the first one, this list holds
     * whether it is connected to its predecessor with an "or" (true)
     * or with an "," (false).
     * If this contentmodel stores child {@link ContentModel}s, this field is unused.
     */
    private ArrayList<Boolean> orModel = null;


    /**
     * How often this node may occur.
     */
    private int max = 1;


    /**
     * How often this node has to occur at least.
     */
    private int min = 1;


    /**
     * These hold other, subsequent ContentModels, if
     * this ContentModel has children.
     * Array is of constant size 3 at relationship
     * (DIVISOR, QUOTIENT, REMAINDER)
     *
     */
    private ContentModel[] contentModels = new ContentModel[3];

    /**
     * Indicates if a contentmodel has child-{@link ContentModel}s
     */
    private boolean hasContentModels = false;


    /**
     * Constructor for contentmodel that only stores element content model.
     * @param elementContentModel
     */
    public ContentModel(ElementContentModel elementContentModel){
        // min and max keep their default of 1 here. orModel starts empty because the first element
        // content model has no predecessor, so orModel always holds one entry fewer than
        // elementContentModels.
        this.elementContentModels = new ArrayList<ElementContentModel>();
        this.elementContentModels.add(elementContentModel);
        this.orModel = new ArrayList<Boolean>();
        this.hasContentModels = false;
    }


    /**
     * Constructor for contentmodel that consists of three content models: The quotient,
     * divisor and remainder.
     * @param divisor For example left side to "/"...
     * @param quotient ...the right side...
     * @param remainder ...and optionally the rest.
     */
    public ContentModel(ContentModel divisor, ContentModel quotient, ContentModel remainder, int min, int max){
        // For this kind of model elementContentModels and orModel stay null. The methods that
        // throw IllegalUsageException check hasContentModels before touching them.
        this.contentModels[DIVISOR] = divisor;
        this.contentModels[QUOTIENT] = quotient;
        this.contentModels[REMAINDER] = remainder;
        this.hasContentModels = true;
        this.min = min;
        this.max = max;
    }


    public boolean hasContentModels(){
        return this.hasContentModels;
    }


    /**
     * Returns array of ContentModels. If this instance does
     * not have ContentModels an exception is thrown.
     *
     * Array is of constant size 3 at relationship
     * (DIVISOR, QUOTIENT, REMAINDER)
     *
     * @return ContentModel[]
     */
    public ContentModel[] getContentModels()throws IllegalUsageException{
        if(!this.hasContentModels){
            throw new IllegalUsageException("Impossible to access content models since this instance stores element content models.");
        }
        // This returns the internal array itself, so writing into it changes this model.
        return this.contentModels;
    }


    /**
     * Adds an element content model to this content model. If this instance stores
     * child ContentModels, an {@link IllegalUsageException} is thrown.
     * This element content model will be added as last entry in list elementContentModels, and it will be connected
     * via an or-operation with its predecessor.
     * @param elementContentModel
     */
    public void addOrElementContentModel(ElementContentModel elementContentModel)throws IllegalUsageException{
        if(this.hasContentModels){
            throw new IllegalUsageException("Impossible to add element content models since this instance stores content models.");
        }else{
            // The list and its flag are appended together. The flag at position i-1 links entry i
            // to entry i-1.
            this.elementContentModels.add(elementContentModel);
            this.orModel.add(true);
        }
    }


    /**
     * Adds an element content model to this content model. If this instance stores
     * child ContentModels, an {@link IllegalUsageException} is thrown.
     * This element content model will be added as last entry in list elementContentModels, and it will be connected
     * via a sequence-operation with its predecessor.
     *
     * @param elementContentModel
     */
    public void addSeqElementContentModel(ElementContentModel elementContentModel)throws IllegalUsageException{
        if(this.hasContentModels){
            throw new IllegalUsageException("Impossible to add element content models since this instance stores content models.");
        }else{
            this.elementContentModels.add(elementContentModel);
            this.orModel.add(false);
        }
    }


    /**
     * Returns element content model at a specific position. If there is no
     * element content model at that position, a {@link ModelOutOfBoundsException} is thrown.
     * @param index
     * @return
     */
    public ElementContentModel getElementContentModel(int index)throws ModelOutOfBoundsException {
        // Only the upper bound is checked here. A negative index reaches ArrayList.get, which
        // throws IndexOutOfBoundsException instead.
        if(index >= this.elementContentModels.size()){
            throw new ModelOutOfBoundsException("There is no element content model with number " + index + " in this content model.");
        }
        return this.elementContentModels.get(index);
    }


    /**
     * Returns the whole list of element content models.
     * If this contentModels has more than one {@link ElementContentModel},
     * these are in a list and interconnected with the boolean values
     * of the orModel list.
     * @return Array with first-level {@link ElementContentModel}s
     */
    public ArrayList<ElementContentModel> getElementContentModels()throws IllegalUsageException{
        if(this.hasContentModels){
            throw new IllegalUsageException("Impossible to access element content models since this instance stores content models.");
        }
        return this.elementContentModels;
    }


    /**
     * Returns count of element content models.
     * @return
     */
    public int getElementContentModelsCount(){
        return this.elementContentModels.size();
    }


    /**
     * Returns the or-flag stored at the given index.
     * @param index Index of the entry to examine
     * @return true, if it is an or-connection, else false
     * @throws ModelOutOfBoundsException Index is 0 or not smaller than the number of element content models.
     */
    public boolean isOrModel(int index)throws ModelOutOfBoundsException{
        // Entry 0 has no link flag, so flag i-1 belongs to entry i. With models A, B, C, index 1
        // reads the A–B link and index 2 reads the B–C link.
        if(index == 0 || index >= this.elementContentModels.size()){
            throw new ModelOutOfBoundsException("There is no term with that number or it was tried to access the first terms type.");
        }
        return this.orModel.get(index - 1);
    }


    /**
     * Returns the number of maximal occurences of this node.
     * @return
     */
    public int getMax(){
        return this.max;
    }


    /**
     * Returns the number of minimal occurences of this node.
     * @return
     */
    public int getMin(){
        return this.min;
    }


    public void setMax(int max){
        this.max = max;
    }


    public void setMin(int min){
        this.min = min;
    }
}
