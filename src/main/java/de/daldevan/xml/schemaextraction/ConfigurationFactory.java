package de.daldevan.xml.schemaextraction;

/**
 * Returns an instance of the IConfiguration Interface.
 * Uses the MemoryConfiguration Implementation by default.
 */
public class ConfigurationFactory {

    /**
     * Created on first use. setConfiguration may replace it at any time. Both accessors
     * synchronize on the class.
     */
    private static IConfiguration configuration = null;

    private ConfigurationFactory() {
    }

    /**
     *
     * @return IConfiguration
     */
    public synchronized static IConfiguration getInstance() {
        // Falls back to MemoryConfiguration defaults when nothing was set. Setting null brings the
        // defaults back on the next call.
        if (configuration == null) {
            configuration = new MemoryConfiguration();
        }

        return configuration;
    }

    /**
     * Sets the configuration.
     * @param configuration Any class implementing the IConfiguration Interface.
     */
    public synchronized static void setConfiguration(IConfiguration configuration) {
        ConfigurationFactory.configuration = configuration;
    }
}
