package com.zendenia.bobjdi.exceptions;

import com.zendenia.core.exceptions.AgileException;

/**
 * Base exception for Business Objects DI extension 
 *
 */
public class BobjDiException extends AgileException
{

	/**
	 * Fixed serialization id; changing it stops previously serialized instances from being read
	 * back.
	 */
	private static final long serialVersionUID = 8150614149090203451L;

	/**
	 * Default constructor
	 */
	public BobjDiException()
	{
		// Every constructor hands its arguments unchanged to AgileException, so a handler for
		// AgileException catches all exceptions of this extension.
		super();
	}

	/**
	 * Constructor with message
	 * 
	 * @param message		Exception message
	 */
	public BobjDiException(String message)
	{
		super(message);
	}

	/**
	 * Constructor with message and nested exception 
	 * 
	 * @param message		Exception message
	 * @param cause			Nested exception
	 */
	public BobjDiException(String message, Throwable cause)
	{
		super(message, cause);
	}

	/**
	 * Constructor with nested exception
	 * 
	 * @param cause			Nested exception
	 */
	public BobjDiException(Throwable cause)
	{
		super(cause);
	}

}
