/*
 * Passes either a cause or a message to RuntimeException and adds no fields or behaviour of its
 * own.
 */
package com.belnerel.framework.jmsagent.client;

/**
 * Unchecked failure of sending or receiving a mail.
 */
public class TransportRuntimeException extends RuntimeException
{

	private static final long serialVersionUID = 1L;

	public TransportRuntimeException(Throwable e)
	{
		super(e);
	}

	public TransportRuntimeException(String text)
	{
		super(text);
	}
}
