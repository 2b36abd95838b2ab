package de.daldevan.xml.schemaextraction.exceptions;

public class IllegalUsageException extends Exception
{
	//*****************************************************************************
	//INIT
	
	/**Constructs a IllegalUsageException, which is thrown to indicate a problem like that 
	 * description say s is occured.
	 */
	public IllegalUsageException(String s)
	{
		super(s);
	}
	
	/**
	 * Same message as the one-argument form, plus the cause, which printStackTrace reports under
	 * "Caused by".
	 */
	public IllegalUsageException(String s, Throwable cause) {
		super(s, cause);
	}
	
}
