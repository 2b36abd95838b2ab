/*
 * Merges the attributes of one element occurrence into the attribute records kept for that element
 * across all occurrences seen so far. process runs once per start tag. It marks known attributes
 * that are missing from this tag as optional and creates records for new names. It then widens
 * each record's data type through DataTypeProcessor and collects distinct values up to the
 * configured cap.
 */
package de.daldevan.xml.schemaextraction;

import de.daldevan.xml.schemaextraction.datatypes.XMLAttributeData;
import de.daldevan.xml.schemaextraction.exceptions.UnknownDataTypeException;

import java.util.HashMap;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class AttributesProcessor {

    private static Logger logger = Logger.getLogger(AttributesProcessor.class.getName());

    private AttributesProcessor() {
    }

    public static void process(HashMap<String, XMLAttributeData> existingAtts, Attributes currentAtts, boolean firstOccurrence, int initialCapacity) {
        // Runs before new names are added, so only attributes known from earlier occurrences can
        // be marked optional here.
        for (String s : existingAtts.keySet()) {
            if (currentAtts.getIndex(s) == -1) {
                existingAtts.get(s).setOptional(true);
            }
        }

        for (int i=0; i<currentAtts.getLength(); i++) {
            if (!existingAtts.containsKey(currentAtts.getQName(i))) {
                existingAtts.put(currentAtts.getQName(i), new XMLAttributeData(initialCapacity));
            }

            if (firstOccurrence) {
                existingAtts.get(currentAtts.getQName(i)).setOptional(false);
            }

            try {
                existingAtts.get(currentAtts.getQName(i)).setDatatype(DataTypeProcessor.process(
                        existingAtts.get(currentAtts.getQName(i)).getDatatype(),
                        existingAtts.get(currentAtts.getQName(i)).getValues(),
                        currentAtts.getValue(i)));
            } catch (UnknownDataTypeException e) {
                logger.severe("Error: attribute " + currentAtts.getQName(i)
                        + " had a data type that is not known: "
                        + currentAtts.getValue(i) + ".");
            }

            if (existingAtts.get(currentAtts.getQName(i)).getValues() != null
                    && !existingAtts.get(currentAtts.getQName(i)).getValues()
                        .contains(currentAtts.getValue(i))) {

                // With the default cap of 15, a sixteenth distinct value drops the whole list;
                // once it is null, the check above skips collection for the rest of the run.
                if (existingAtts.get(currentAtts.getQName(i))
                        .getValues().size() < ConfigurationFactory.getInstance().getMaxSavedValues()) {

                    existingAtts.get(currentAtts.getQName(i)).getValues().add(currentAtts.getValue(i));
                } else {
                    existingAtts.get(currentAtts.getQName(i)).setValuesToNull();
                }
            }
        }
    }

}
