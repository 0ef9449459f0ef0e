package com.evvotia.ihtg.data;

public class IHTGException extends Exception
{
	private static final long	serialVersionUID	= 1L;
	/**
	 * Held here instead of in Throwable; getCause and initCause below read and write only this
	 * field.
	 */
	private Throwable			cause				= null;

	/**
	 * Creates a new IHTGException.
	 */
	public IHTGException()
	{
		super();
	}

	/**
	 * Creates a new IHTGException.
	 * @param	message	the detail message
	 */
	public IHTGException(String message)
	{
		super(message);
	}

	/**
	 * Creates a new IHTGException.
	 * @param	cause the cause
	 */
	public IHTGException(Throwable cause)
	{
		// A null cause throws here, because its message is read first.
		super(cause.getMessage());
		initCause(cause);
	}

	/**
	 * Creates a new IHTGException.
	 * @param	message	the detail message 
	 * @param	cause	the cause
	 */
	public IHTGException(String message, Throwable cause)
	{
		super(message);
		initCause(cause);
	}

	/**
	 * Gets the cause.
	 * @return the cause
	 */
	public Throwable getCause()
	{
		return cause;
	}

	/**
	 * Initializes the cause.
	 * @param	cause	the cause
	 */
	public Throwable initCause(Throwable cause)
	{
		// Only the first cause is kept; later calls are ignored instead of throwing.
		if (this.cause == null)
		{
			this.cause = cause;
		}

		return this;
	}
}
