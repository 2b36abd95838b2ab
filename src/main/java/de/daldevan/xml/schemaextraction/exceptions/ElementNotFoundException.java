/*
 * Checked exception holding a message and, if given, a wrapped cause.
 */
package de.daldevan.xml.schemaextraction.exceptions;

public class ElementNotFoundException extends Exception{
	public ElementNotFoundException(String string) {
		super(string);
	}

	/**
	 * The wrapped cause stays reachable through getCause().
	 */
	public ElementNotFoundException(String string, Throwable cause) {
		super(string, cause);
	}
}
