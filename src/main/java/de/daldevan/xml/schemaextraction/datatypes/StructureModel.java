package de.daldevan.xml.schemaextraction.datatypes;

import de.daldevan.xml.schemaextraction.exceptions.ElementNotFoundException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

/**
 * Container-class that contains all desired informations about the nodes of
 * an XML document.
 *
 */
public class StructureModel {

    /**
     * Logger.
     */
    private static Logger logger = Logger.getLogger(StructureModel.class.getName());

    /**
     * HashMap that maps element names to their indexes in the xmlElements list.
     */
    private HashMap<String, Integer> elementsMap = null;

    /**
     * List of all XMLElements in the Structure Model.
     */
    private ArrayList<XMLElement> xmlElements = null;


    /**
     * initialCapacity only presizes the map and the list, and both grow beyond it.
     */
    public StructureModel(int initialCapacity){
        this.elementsMap = new HashMap<String, Integer>(initialCapacity);
        this.xmlElements = new ArrayList<XMLElement>(initialCapacity);
    }


    /**
     * Returns the XMLElement that was requested by its name. If that element
     * cannot be found, this method returns null.
     * @param elementName Name of desired element.
     * @return XMLElement with that name. But if that element does not exist, returns null.
     */
    public XMLElement getElement(String elementName){
        // The name is looked up in the map first and then the list is indexed. Map and list agree
        // only for elements added through addElement.
        Integer index = this.elementsMap.get(elementName);
        if(index == null){
            return null;
        }
        return this.xmlElements.get(index);
    }


    /**
     * Returns the XMLElement that was requested by its number.
     * If that element cannot be found, this method throws an exception.
     * @param number
     * @return XMLElement with that number. But if that element does not exist, throws an {@link ElementNotFoundException}.
     */
    public XMLElement getElement(int number)throws ElementNotFoundException{
        // A negative number also ends up here, since ArrayList.get rejects it with
        // IndexOutOfBoundsException.
        try{
            return this.xmlElements.get(number);
        }catch(IndexOutOfBoundsException e){
            logger.warning("Tried to access XMLElement that does not exist. Desired number: " + number);
            throw new ElementNotFoundException("Tried to access unknown element. Number: " + number);
        }
    }


    /**
     * Returns the number of XMLElement that was requested by its name.
     * If that element cannot be found, this method throws an exception.
     * @param elementName Name of desired element.
     * @return Number of the searched element. But if that element does not exist, throws an {@link ElementNotFoundException}.
     */
    public Integer getElementNumber(String elementName)throws ElementNotFoundException{
        Integer number = this.elementsMap.get(elementName);
        if(number == null){
            logger.warning("Tried to access XMLElement that does not exist. Desired element: " + elementName);
            throw new ElementNotFoundException("Tried to access unknown element. Number: " + elementName);
        }
        return number;
    }


    /**
     * Adds an XMLElement to this StructureModel.
     * @param xmlElement New XMLElement.
     * @return Number of this new element
     */
    public int addElement(XMLElement xmlElement){
        // The index is read before the add, so it equals the new element's position. Adding a
        // second element with an existing name points that name at the newer index. The older
        // element stays in the list but can no longer be found by name.
        int index = this.xmlElements.size();
        this.xmlElements.add(xmlElement);
        this.elementsMap.put(xmlElement.getElementName(), index);
        return index;
    }


    /**
     * Returns the root element of the structure model.
     * @return
     */
    public XMLElement getRootElement(){
        // The first element added is the root. On an empty model get(0) throws
        // IndexOutOfBoundsException, so check isEmpty first.
        return this.xmlElements.get(0);
    }


    /**
     * Returns the whole list of all {@link XMLElement}s to allow iterating over them.
     * This list's connection to this StructureModel will persist, so any changes to
     * the child elements will change them in the original StructureModel as well.
     * If an element is added to this ArrayList, then there will be an element more
     * in the StructureModel as well.
     * @return The list of all {@link XMLElement}s.
     */
    public ArrayList<XMLElement> getAllElements(){
        // Elements added straight to this list are not entered in elementsMap. They can be reached
        // by number but not by name.
        return this.xmlElements;
    }


    /**
     * Returns true if the StructureModel is empty, else false.
     * @return
     */
    public boolean isEmpty(){
        if(this.xmlElements.size() == 0){
            return true;
        }
        return false;
    }
}
