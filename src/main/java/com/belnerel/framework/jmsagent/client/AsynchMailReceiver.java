/*
 * A receiver variant that hands its own listener to an asynchronous receiver before the shared
 * init resolves the destination and starts it.
 */
package com.belnerel.framework.jmsagent.client;

import com.belnerel.framework.jmsagent.kernel.AsynchMessageReceiver;
import com.belnerel.framework.jmsagent.kernel.MessageReceiver;

import javax.jms.MessageListener;

public class AsynchMailReceiver extends AbstractMailReceiver
{

	/**
	 * Kept apart from the inherited messageListener, which this class never fills; the receiver
	 * must be an AsynchMessageReceiver for the cast in init.
	 */
	private MessageListener messageListener;
	
	public void init()
	{
		((AsynchMessageReceiver)messageReceiver).setMessageListener(messageListener);
		super.init();
	}
	
	public void setMessageListener(MessageListener messageListener)
	{
		this.messageListener = messageListener;
	}
	
	public void setMessageReceiver(MessageReceiver messageReceiver)
	{
		super.setMessageReceiver(messageReceiver);
	}
	
}
