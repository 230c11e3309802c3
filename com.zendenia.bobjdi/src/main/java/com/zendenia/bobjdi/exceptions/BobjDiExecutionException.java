package com.zendenia.bobjdi.exceptions;

/**
 * Exception indicating an execution problem 
 *
 */
public class BobjDiExecutionException extends BobjDiFailureException
{

	/**
	 * Fixed serialization id. This class extends BobjDiFailureException, so handlers for failures
	 * or BobjDiException also catch execution problems.
	 */
	private static final long serialVersionUID = 9202276742003165365L;

	/**
	 * Default constructor 
	 */
	public BobjDiExecutionException()
	{
		super();
	}

	/**
	 * Constructor with message 
	 * @param message	Exception message 
	 */
	public BobjDiExecutionException(String message)
	{
		super(message);
	}

	/**
	 * Constructor with message and nested exception 
	 * @param message		Exception message 
	 * @param cause			Nested exception 
	 */
	public BobjDiExecutionException(String message, Throwable cause)
	{
		super(message, cause);
	}

	/**
	 * Constructor with nested exception 
	 * @param cause			Nested exception 
	 */
	public BobjDiExecutionException(Throwable cause)
	{
		super(cause);
	}

}
