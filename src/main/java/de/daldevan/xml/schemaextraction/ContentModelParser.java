/*
 * Streams one XML file through SAX and folds its element structure into a StructureModel that may
 * already hold data from earlier files. parse stores the model and a fresh stack, then the reader
 * calls back. startElement registers the element, opens a new occurrence, merges its attributes
 * and appends its number to the parent's open occurrence. characters hands text to the element on
 * top of the stack, and endElement closes the occurrence and pops. Elements are looked up by local
 * name only.
 */
package de.daldevan.xml.schemaextraction;

import de.daldevan.xml.schemaextraction.datatypes.StructureModel;
import de.daldevan.xml.schemaextraction.datatypes.XMLElement;
import de.daldevan.xml.schemaextraction.exceptions.ElementNotFoundException;

import java.io.FileReader;
import java.io.IOException;
import java.util.Stack;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Parses and extracts the content model information from a XML document.
 */
public class ContentModelParser extends DefaultHandler {

    private static Logger logger = Logger.getLogger(ContentModelParser.class.getName());

    private FileReader inputFile = null;

    private StructureModel structureModel = null;

    /**
     * True only until the first start tag handled by this object; parse does not set it back, so
     * the root check runs once per ContentModelParser instance.
     */
    private boolean rootElement = true;

    /**
     * Numbers of the currently open elements, innermost on top; the top is both the parent of the
     * next start tag and the receiver of character data.
     */
    private Stack<Integer> previousElements = null;

    private int initialCapacity;

    public ContentModelParser(FileReader inputFile, int initialCapacity) {
        this.inputFile = inputFile;
        this.initialCapacity = initialCapacity;
    }

    /**
     *
     * @param inputFile a FileReader for the XML input file.
     */
    public void setInputFile(FileReader inputFile) {
        this.inputFile = inputFile;
    }

    /**
     * Parses the input file and updates the data in the given
     * StructureModel object.
     * @param structureModel The StructureModel to update.
     */
    public void parse(StructureModel structureModel) {
        XMLReader reader = null;

        this.structureModel = structureModel;

        // Start parsing
        try {
            reader = XMLReaderFactory.createXMLReader();
            // Do not resolve external entities
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setContentHandler(this);
            reader.setErrorHandler(this);
        } catch (SAXException e) {
            logger.severe("Unable to create XMLReaderFactory.");
            System.exit(-1);
        }

        // Set error handling
        reader.setErrorHandler(this);

        // A new stack per parse, so a document aborted midway leaves no open elements behind for
        // the next one.
        previousElements = new Stack<Integer>();

        // Read the input XML document
        try {
            // error and fatalError rethrow as SAXException, which lands in the catch below;
            // whatever the callbacks already added to the model stays there.
            reader.parse(new InputSource(inputFile));
        } catch (IOException e) {
            System.err.println("Unable to read from input XML data. Skipping source.");
        } catch (SAXException e) {
            System.err.println("Unable to parse input XML data. Skipping source.");
        }

    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        XMLElement element;
        Integer elementNumber = 0;
        boolean firstOccurrence = false;

        if (rootElement) {
            // Only an already filled model is checked: the first document fixes the root, and a
            // later document rooted at another name ends the program.
            if (!structureModel.isEmpty()) {
                element = structureModel.getRootElement();

                if (!element.getElementName().equals(localName)) {
                    System.err.println("Bad root element. Expected " + element.getElementName() +
                            ", but found " + localName + ". Note that all processed XML documents must have " +
                            "the same root element.");
                    System.exit(-1);
                }
            }

            rootElement = false;
        }


        // If the element is not in the model, add it
        element = structureModel.getElement(localName);

        // firstOccurrence is true only the first time this name enters the model, across all
        // documents; addElement returns the number used on the stack and in parent occurrences.
        if (element == null) {
            elementNumber = structureModel.addElement(new XMLElement(localName,initialCapacity));
            element = structureModel.getElement(localName);
            firstOccurrence = true;
        } else {
            try {
                elementNumber = structureModel.getElementNumber(localName);
                firstOccurrence = false;
            } catch (ElementNotFoundException e) {
                logger.severe("Element not found in content model although it should be there.");
                System.exit(-1);
            }
        }

        // Opens the occurrence that child symbols and text go into until endElement calls
        // processOccurrence.
        element.newOccurrence();
        
        AttributesProcessor.process(element.getAttributes(), atts, 
                firstOccurrence, initialCapacity);

        // If there are earlier entries in the stack,
        // this element is a child of the entry at the top
        // of the stack. Therefore, add the recent occurrence to
        // the parent.
        if (!previousElements.empty()) {
            try {
            // Appends this element to the parent's open occurrence, so the recorded child order
            // follows document order.
            structureModel.getElement(previousElements.peek().intValue()).addSymbolToOccurrence(elementNumber);
            } catch (ElementNotFoundException e) {
                logger.severe("Element not found in model although it is on the stack.");
                System.exit(-1);
            }
        }

        // Pushed only after linking to the parent, so peek above still returned the parent.
        previousElements.push(elementNumber);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        XMLElement element = structureModel.getElement(localName);

        element.processOccurrence();

        previousElements.pop();
    }

    @Override
    public void characters(char chars[], int start, int length) throws SAXException {
        String s = new String(chars,start, length);

        // SAX may split one text run into several calls, and whitespace between tags arrives here
        // too, so every nonempty chunk, whitespace-only ones included, reaches the open element.
        if (!s.equals("")) {
            try {
                structureModel.getElement(previousElements.peek().intValue()).setRecentContent(s);
            } catch (ElementNotFoundException e) {
                logger.severe("Error: element on top of stack is not in the structure model.");
                System.exit(-1);
            }
        }
    }

    @Override
    public void startDocument() throws SAXException {
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void warning(SAXParseException e) throws SAXException {
        System.err.println("The input XML file contains a possible problem in line "
                + e.getLineNumber() + ": "
                + e.getMessage());
    }

    @Override
    public void error(SAXParseException e) throws SAXException {
        System.err.println("The input XML file contains an error in line "
                + e.getLineNumber() + " and is most probably not well-formed: "
                + e.getMessage());
        // Rethrowing stops the reader, and parse then prints the skipping message.
        throw new SAXException(e);
    }

    @Override
    public void fatalError(SAXParseException e) throws SAXException {
        System.err.println("The input XML file contains a fatal error in line "
                + e.getLineNumber() + " and is most probably not well-formed: "
                + e.getMessage());
        throw new SAXException(e);
    }
}
