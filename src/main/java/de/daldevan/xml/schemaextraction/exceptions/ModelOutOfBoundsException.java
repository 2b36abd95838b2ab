/*
 * Checked exception that only forwards its message and cause to Exception.
 */
package de.daldevan.xml.schemaextraction.exceptions;

public class ModelOutOfBoundsException extends Exception{
public ModelOutOfBoundsException(String string)
{
	super(string);
}
/**
 * The cause shows in the printed stack trace.
 */
public ModelOutOfBoundsException(String string, Throwable cause) {
	super(string,cause);
}

}
