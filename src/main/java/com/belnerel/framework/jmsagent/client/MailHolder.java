/*
 * Wraps a mail for sending; the producer calls finished after sending it.
 */
package com.belnerel.framework.jmsagent.client;

public interface MailHolder
{
	
	public Mail getMail();
	
	public void finished();
}
