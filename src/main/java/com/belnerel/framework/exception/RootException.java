/*
 * Wraps a message, a cause or both, and each constructor passes its arguments straight to
 * RuntimeException.
 */
package com.belnerel.framework.exception;

/**
 * Unchecked base of the framework's exceptions, so they pass through callbacks that declare only
 * SQLException.
 */
public class RootException extends RuntimeException
{

	private static final long serialVersionUID = 1L;

	public RootException(String text, Throwable e)
	{
		super(text, e);
	}

	public RootException(String text)
	{
		super(text);
	}

	public RootException(Throwable e)
	{
		super(e);
	}
}
