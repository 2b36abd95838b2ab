package de.daldevan.xml.schemaextraction.datatypes;

/**
 * Each constant carries the type name returned by xsdString(), for example INTEGER gives
 * "integer". UNKNOWN is the starting type of elements and attributes until content is processed.
 */
public enum DataType {
    
    /**
     * Type is unknown, this may be because no values exist (no content inside the element).
     */
    UNKNOWN ("notype:unknown"),
    
    /**
     * Data type is text
     */
    STRING ("string"),
    
    /**
     * Data type is a floating point number with possible exponent.
     */
    DOUBLE ("double"),
    
    /**
     * Data type is a decimal number without exponent.
     */
    DECIMAL ("decimal"),
    
    /**
     * Data type is an integer.
     */
    INTEGER ("integer"),
    
    /**
     * Data type is a boolean value.
     */
    BOOLEAN ("boolean"),
    
    /**
     * Data type is a date-value.
     */
    DATE ("date"),
    
    /**
     * Data type is a time-value.
     */
    TIME ("time");
    
    private final String xsdString;

    private DataType(String xsdString){
        this.xsdString = xsdString;
    }
       
    public String xsdString(){
        return xsdString;
    }
}
