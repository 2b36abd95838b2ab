/*
 * Checked exception; both constructors just hand their arguments to Exception.
 */
package de.daldevan.xml.schemaextraction.exceptions;

public class TermIndexOutOfBoundsException  extends Exception {
	public TermIndexOutOfBoundsException(String string)
	{
		super(string);
	}
	/**
	 * Use this form to keep the original throwable attached.
	 */
	public TermIndexOutOfBoundsException(String string, Throwable cause) {
		super(string,cause);
	}
}
