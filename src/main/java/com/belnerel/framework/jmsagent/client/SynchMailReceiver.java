/*
 * Drains a synchronous receiver without blocking, passes each message to the listener, and closes
 * the receiver when done.
 */
package com.belnerel.framework.jmsagent.client;

import com.belnerel.framework.jmsagent.kernel.MessageReceiver;
import com.belnerel.framework.jmsagent.kernel.SynchMessageReceiver;

import javax.jms.JMSException;
import javax.jms.Message;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SynchMailReceiver extends AbstractMailReceiver
{

	private static final Log logger = LogFactory.getLog(SynchMailReceiver.class);
	
	/**
	 * 目的地参数在调用init方法前设置
	 */
	public void receiveNoWait()
	{
		try
		{
			// The loop stops at the first null, meaning no message is waiting. The finally block
			// closes the receiver even after a failure, so every call ends with the receiver
			// closed.
			for(Message message = getMessageReceiver().receiveNoWait(); message != null; message = getMessageReceiver().receiveNoWait())
				messageListener.onMessage(message);
		}
		catch (JMSException e)
		{
			logger.error("接收消息时异常: " + e.getMessage());
			throw new TransportRuntimeException(e);
		}
		finally
		{
			close();
		}
	}
	
	/**
	 * Requires the listener to be a StandardMessageListener; any other type fails the cast.
	 */
	public void setMailHandler(MailHandler mailHandler)
	{
		((StandardMessageListener)messageListener).setMailHandler(mailHandler);
	}
	
	private SynchMessageReceiver getMessageReceiver()
	{
		return (SynchMessageReceiver)messageReceiver;
	}
	
	public void setMessageReceiver(MessageReceiver messageReceiver)
	{
		super.setMessageReceiver(messageReceiver);
	}
}
