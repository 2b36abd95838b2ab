package de.daldevan.xml.schemaextraction;

import de.daldevan.xml.schemaextraction.exceptions.BadStartupParametersException;

/**
 * This implementation simply stores the settings in memory,
 * default values.
 */
public class MemoryConfiguration implements IConfiguration{

    /**
     * Fields start at the interface defaults. Only the setters below change them.
     */
    private int threshold = DEFAULT_THRESHOLD;
    private int occurrencesToUnboundness = DEFAULT_OCCURRENCES_TO_UNBOUNDNESS;
    private int maxValuesForEnumeration = DEFAULT_MAX_VALUES_ENUMERATION;
    private int maxSavedValues = DEFAULT_MAX_SAVED_VALUES;
    private String schemaNamespace = DEFAULT_SCHEMA_NAMESPACE;

    /**
     * Does nothing, so calling it never resets values changed by the setters.
     */
    public void load() {
        // Does nothing. All parameters already set to default or overridable by set* methods.
    }

    public int getThreshold() {
        return threshold;
    }

    public int getOccurrencesToUnboundness() {
        return occurrencesToUnboundness;
    }

    public int getMaxValuesForEnumeration() {
        return maxValuesForEnumeration;
    }

    public int getMaxSavedValues() {
        return maxSavedValues;
    }

    public String getSchemaNamespace() {
        return schemaNamespace;
    }

    /**
     * Sets the maximum number of values for attribute/elements
     * to be stored in memory.
     * @param maxSavedValues An integer, never lower than maxValuesForEnumeration.
     * @throws BadStartupParametersException If the value maxSavedValues is invalid.
     */
    public void setMaxSavedValues(int maxSavedValues) throws BadStartupParametersException {
        // maxSavedValues must be at least the current maxValuesForEnumeration. The check uses the
        // other field's present value, so the order of calls matters. To raise both above the
        // defaults, set saved values first. To lower both, set enumeration first.
        if (maxSavedValues < maxValuesForEnumeration) {
            throw new BadStartupParametersException("MaxSavedValues always has to be greater than " +
                    "or equal to 10.");
        } else {
            this.maxSavedValues = maxSavedValues;
        }
    }

    /**
     * Sets the maximum number of values for attribute/elements
     * to be listed in an enumeration.
     * @param maxValuesForEnumeration An integer, never greater than maxSavedValues
     * @throws BadStartupParametersException If the maxValuesForEnumeration argument is invalid.
     */
    public void setMaxValuesForEnumeration(int maxValuesForEnumeration) throws BadStartupParametersException {
        // With the defaults 15 and 10, setting 20 here fails until maxSavedValues is at least 20.
        if (maxValuesForEnumeration > maxSavedValues) {
            throw new BadStartupParametersException("MaxSavedValues always has to be greater than " +
                    "or equal to 10.");
        } else {
            this.maxValuesForEnumeration = maxValuesForEnumeration;
        }
    }

    /**
     * These setters take any value, including zero or negatives.
     */
    public void setOccurrencesToUnboundness(int occurrencesToUnboundness) {
        this.occurrencesToUnboundness = occurrencesToUnboundness;
    }

    public void setSchemaNamespace(String schemaNamespace) {
        this.schemaNamespace = schemaNamespace;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

}
