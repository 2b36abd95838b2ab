/*
 * Checked exception with a message and an optional chained cause.
 */
package de.daldevan.xml.schemaextraction.exceptions;

public class IllegalOperationException extends Exception{
public IllegalOperationException(String string)
{
	super(string);
}
/**
 * Passes both values straight to Exception.
 */
public IllegalOperationException(String string, Throwable cause) {
	super(string,cause);
}
}
