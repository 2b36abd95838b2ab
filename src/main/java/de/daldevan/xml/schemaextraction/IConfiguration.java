/*
 * Declares the settings an implementation supplies: load plus one getter per setting, with a
 * default value and a lookup key name for each.
 */
package de.daldevan.xml.schemaextraction;

/**
 * Interface for providing a standard for the configuration system.
 */
public interface IConfiguration {
    // Standard values
    static final int DEFAULT_THRESHOLD = 2;
    static final int DEFAULT_OCCURRENCES_TO_UNBOUNDNESS = 10;
    static final int DEFAULT_MAX_VALUES_ENUMERATION = 10;
    /**
     * The saved-values default of 15 is above the enumeration default of 10, the order
     * MemoryConfiguration's setters enforce.
     */
    static final int DEFAULT_MAX_SAVED_VALUES = 15;
    static final String DEFAULT_SCHEMA_NAMESPACE = "xsd";

    // Configuration values
    static final String KEY_THRESHOLD = "Threshold";
    static final String KEY_OCCURRENCES_TO_UNBOUNDNESS = "LimitUnboundness";
    static final String KEY_MAX_VALUES_ENUMERATION = "MaxValuesEnumeration";
    static final String KEY_MAX_SAVED_VALUES = "MaxSavedValues";
    static final String KEY_SCHEMA_NAMESPACE = "SchemaNamespace";

    void load();

    int getThreshold();

    int getOccurrencesToUnboundness();

    int getMaxValuesForEnumeration();

    int getMaxSavedValues();

    String getSchemaNamespace();
}
