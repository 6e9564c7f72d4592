/*
 * Sends generated mails, or one given holder, through its own or a supplied sender; close releases
 * the sender.
 */
package com.belnerel.framework.jmsagent.client;

import com.belnerel.framework.jmsagent.kernel.MessageSender;

public interface MailProducer
{
	public void produce(MessageSender messageSender);
	
	public void produce();
	
	public void produce(MailHolder mailHolder);
	
	public void produce(MessageSender messageSender, MailHolder mailHolder);
	
	public void close();
}
