package de.daldevan.xml.schemaextraction.exceptions;

/**
 * Checked exception: callers must handle it or list it in throws.
 */
public class InitializationException extends Exception {
	
	/**Constructs a InitializationException, which is thrown to indicate a problem like that 
	 * description say s is occured.
	 */
	
	public InitializationException(String s)
	{
		super(s);
	}
	
	public InitializationException(String s, Throwable cause) {
		super(s, cause);
	}
	
}
