package com.zendenia.bobjdi.exceptions;

/**
 * Shared parent of the execution and task failure exceptions; catching it handles both, while
 * direct BobjDiException instances are not caught.
 */
public class BobjDiFailureException extends BobjDiException
{

	private static final long serialVersionUID = 1727878632639433573L;

	/**
	 * Default constructor
	 */
	public BobjDiFailureException()
	{
		super();
	}

	/**
	 * Constructor with message
	 * @param message	Exception message
	 */
	public BobjDiFailureException(String message)
	{
		super(message);
	}

	/**
	 * Constructor with message and nested exception
	 * @param message		Exception message
	 * @param cause			Nested exception
	 */
	public BobjDiFailureException(String message, Throwable cause)
	{
		super(message, cause);
	}

	/**
	 * Constructor with Nested exception
	 * @param cause			Nested exception
	 */
	public BobjDiFailureException(Throwable cause)
	{
		super(cause);
	}

}
