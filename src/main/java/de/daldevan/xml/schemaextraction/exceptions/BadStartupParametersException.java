/*
 * Checked exception carrying a text message, so callers must catch or declare it.
 */
package de.daldevan.xml.schemaextraction.exceptions;

public class BadStartupParametersException extends Exception {
	
	public BadStartupParametersException(String errorString)
	{
		super(errorString);
	}

	/**
	 * Also keeps the underlying cause for chained stack traces.
	 */
	public BadStartupParametersException(String message, Throwable cause) {
		super(message, cause);
	}
}
