/*
 * Wraps data-access failures in RootException, passing a message, a cause, or both to its
 * constructors.
 */
package com.belnerel.framework.exception;

public class DaoRuntimeException extends RootException
{

	private static final long serialVersionUID = 1L;

	public DaoRuntimeException(String text, Throwable e)
	{
		super(text, e);
	}

	public DaoRuntimeException(String text)
	{
		super(text);
	}

	public DaoRuntimeException(Throwable e)
	{
		super(e);
	}
}
