/*
 * Checked exception storing a message and, in one form, a causing throwable.
 */
package de.daldevan.xml.schemaextraction.exceptions;

public class UnknownDataTypeException extends Exception{

	public UnknownDataTypeException(String string) {
		super(string);
	}

	/**
	 * Chains the cause so the original failure is not lost.
	 */
	public UnknownDataTypeException(String string, Throwable cause) {
		super(string,cause);
	}
	
}
