package com.zendenia.bobjdi.exceptions;

/**
 * Exception indicating a Sap Business Objects DI Task failure 
 *
 */
public class BobjDiTaskFailureException extends BobjDiFailureException
{

	/**
	 * Fixed serialization id. As a BobjDiFailureException subclass, task failures reach any
	 * handler for failures or for BobjDiException.
	 */
	private static final long serialVersionUID = -6348559222173899869L;

	/**
	 * Default constructor 
	 */
	public BobjDiTaskFailureException()
	{
		super();
	}

	/**
	 * Constructor with message 
	 * @param message		Exception message
	 */
	public BobjDiTaskFailureException(String message)
	{
		super(message);
	}

	/**
	 * Constructor with message and nested exception 
	 * @param message		Exception message
	 * @param cause			Nested exception 
	 */
	public BobjDiTaskFailureException(String message, Throwable cause)
	{
		super(message, cause);
	}

	/**
	 * Constructor with nested exception 
	 * @param cause			Nested exception 
	 */
	public BobjDiTaskFailureException(Throwable cause)
	{
		super(cause);
	}

}
