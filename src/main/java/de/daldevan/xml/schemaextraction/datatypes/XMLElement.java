package de.daldevan.xml.schemaextraction.datatypes;

import de.daldevan.xml.schemaextraction.ConfigurationFactory;
import de.daldevan.xml.schemaextraction.DataTypeProcessor;
import de.daldevan.xml.schemaextraction.ModelInferrer;
import de.daldevan.xml.schemaextraction.Util;
import de.daldevan.xml.schemaextraction.exceptions.TermIndexOutOfBoundsException;
import de.daldevan.xml.schemaextraction.exceptions.UnknownDataTypeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;
import java.util.logging.Logger;

public class XMLElement {

    /**
     * See getter getElementName().
     */
    private String elementName = null;


    /**
     * List of all attributes that are assigned to this element.
     */
    private HashMap<String, XMLAttributeData> attributes = null;


    /**
     * See getter getDatatype().
     */
    private DataType datatype = DataType.UNKNOWN;


    /**
     * Distinct contents of this element's occurences.
     * Set to null once too many different values were found.
     * See getter getValues().
     */
    private ArrayList<String> values = null;


    /**
     * See getter getHasEmptyModel().
     */
    private boolean hasEmptyModel = false;


    /**
     * List of the distinct element content models inferred from the occurences.
     */
    private ArrayList<ElementContentModel> elementContentModels = null;


    /**
     * Stack holding one list of symbol IDs per currently open occurence
     * of this element.
     */
    private Stack<ArrayList<Integer>> occurrenceSymbols = null;


    /**
     * Stack that holds the content data of this element during occurence
     * processing, one entry per currently open occurence. After processing
     * that data it will be popped.
     * See setter setRecentContent(String) and processOccurrence().
     */
    private Stack<String> content = null;


    /**
     * See getter getContentModel() and setter setContentModel(ContentModel).
     */
    private ContentModel contentModel = null;


    // Logger
    private static Logger logger = Logger.getLogger(XMLElement.class.getName());


    public XMLElement(String elementName, int initialCapacity){
        this.elementName = elementName;
        this.attributes = new HashMap<String, XMLAttributeData>();
        this.elementContentModels = new ArrayList<ElementContentModel>();
        this.values = new ArrayList<String>(initialCapacity);
        this.occurrenceSymbols = new Stack<ArrayList<Integer>>();
        this.content = new Stack<String>();
    }


    /**
     * Adds a symbol to the top list of the stack occurrenceSymbols.
     * @param symbol
     */
    public void addSymbolToOccurrence(int symbol){
            occurrenceSymbols.peek().add(symbol);
    }


    /**
     * Appends to last entry (content of the actual element content) in stack content.
     * Ease for gradual change of a content. So at start of an element, stack content
     * gets a new (empty) entry via newOccurrence, then every change in the content
     * is appended via this method and after an element end, the last content
     * entry is popped from stack by processOccurrence.
     * @param value
     */
    public void setRecentContent(String value){
        content.push((content.pop() + value).stripLeading());
    }


    /**
     * Flags an occurence by adding a new empty ArrayList of symbol IDs.
     * Also enlarges the content stack so a new content can be added.
     */
    public void newOccurrence(){
        occurrenceSymbols.push(new ArrayList<Integer>());
        content.push("");
    }


    /**
     * Called after an occurence of this element has ended. Infers the element
     * content model from the recorded symbols, adds it to the list if it is new,
     * and processes the occurence's content.
     */
    public void processOccurrence(){
        // SAX may hand on an element's text in several pieces: trim them as a whole.
        this.content.push(this.content.pop().trim());
        // Add the constructed regular expression (list of terms) to the elementContentModels.
        try{
            //Pulls the newest entry from the top of the stack occurrenceSymbols.
            ElementContentModel ecm = ModelInferrer.inferModel(this.occurrenceSymbols.pop(), ConfigurationFactory.getInstance().getThreshold());
            if(ecm == null){
                this.hasEmptyModel = true;
            }
            if(ecm != null){
                if(!Util.containsModel(elementContentModels, ecm)){
                    this.elementContentModels.add(ecm);
                    this.setValuesToNull();
                }
            }
        }catch(TermIndexOutOfBoundsException e){
            // Inference of new element content model for current element failed.
            logger.severe("Error while inferring new model.");
        }

        // Process the element's content data
        // Elements with no content do not change the data type.
        if(!content.peek().equals("")){
            // Element has some content, so try to process recent content.
            try{
                datatype = DataTypeProcessor.process(datatype, values, content.peek());
            }catch(UnknownDataTypeException e){
                logger.severe("Error: element " + elementName + " had a data type that is not known: " + datatype.toString() + ".");
            }
        }
        if(this.values != null && !this.values.contains(content.peek())){
            if(this.values.size() < ConfigurationFactory.getInstance().getMaxSavedValues()){
                // Still below the limit, so add the current value.
                this.values.add(this.content.peek());
            }else{
                // Too many different values, so stop collecting them.
                this.setValuesToNull();
            }
        }
        this.content.pop();
    }



    /**
     * See description of attribute.
     * @return
     */
    public DataType getDatatype(){
        return this.datatype;
    }


    /**
     * See description of attribute.
     * @param datatype
     */
    public void setDatatype(DataType datatype){
        this.datatype = datatype;
    }


    /**
     * See description of attribute.
     * @return Arraylist of {@link String}s with all values. Or null if nothing was saved because too many different values were found.
     */
    public ArrayList<String> getValues(){
        return this.values;
    }


    /**
     * Sets the values reference to null,
     * so it will not be filled any further.
     */
    public void setValuesToNull(){
        this.values = null;
    }


    /**
     * Returns if an occurence of this element produced an empty model.
     */
    public boolean getHasEmptyModel(){
        return this.hasEmptyModel;
    }


    /**
     * See description of attribute.
     * @return
     */
    public HashMap<String, XMLAttributeData> getAttributes(){
        return this.attributes;
    }


    /**
     * See description of attribute.
     * @return
     */
    public String getElementName(){
        return this.elementName;
    }


    /**
     * See description of attribute.
     * @return elementsContentModels list
     */
    public ArrayList<ElementContentModel> getElementContentModels(){
        return this.elementContentModels;
    }


    /**
     * Drops the reference to the list of element content models
     * so its memory can be freed once it is no longer needed.
     */
    public void freeElementContentModels(){
        if(this.elementContentModels != null){
            this.elementContentModels = null;
        }
    }


    /**
     * See getter getContentModel of attribute.
     * @return ContentModel of this element.
     */
    public ContentModel getContentModel(){
        return this.contentModel;
    }


    /**
     * See setter setContentModel of attribute.
     * @param contentModel ContentModel of this element.
     */
    public void setContentModel(ContentModel contentModel){
        this.contentModel = contentModel;
    }
}
