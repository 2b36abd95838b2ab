package de.daldevan.xml.schemaextraction.datatypes;

import java.util.ArrayList;

/**
 * Container for read values from a given XML-Attribute-field in a document.
 *
 */
public class XMLAttributeData {

    /**
     * See getter getDatatype() and setter setDatatype(DataType).
     */
    private DataType datatype = DataType.UNKNOWN;


    /**
     * See getter isOptional() and setter setOptional(boolean).
     */
    private boolean optional = true;


    /**
     * ArrayList with all possible values of this attribute.
     */
    private ArrayList<String> values = null;


    /**
     * A new attribute starts as optional with type UNKNOWN, unless the other constructor sets
     * optional.
     */
    public XMLAttributeData(int initialCapacity){
        this.values = new ArrayList<String>(initialCapacity);
    }


    public XMLAttributeData(boolean optional, int initialCapacity){
        this.optional = optional;
        this.values = new ArrayList<String>(initialCapacity);
    }


    /**
     * Returns datatype of this field. If the datatype was never set before, unknown is returned.
     * @return
     */
    public DataType getDatatype(){
        return this.datatype;
    }


    public void setDatatype(DataType datatype){
        this.datatype = datatype;
    }


    /**
     * Returns if this field has the optional-property.
     * @return
     */
    public boolean isOptional(){
        return this.optional;
    }


    public void setOptional(boolean optional){
        this.optional = optional;
    }



    /**
     * Returns the list of values of this attribute, or null after setValuesToNull was called.
     * @return
     */
    public ArrayList<String> getValues(){
        return this.values;
    }


    /**
     * Sets the values reference to null,
     * so it will not be filled any further.
     */
    public void setValuesToNull(){
        // After this call getValues returns null, so callers must check for null before adding
        // values.
        this.values = null;
    }
}
