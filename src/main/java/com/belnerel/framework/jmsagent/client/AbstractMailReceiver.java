/*
 * Configures a message receiver from a target code and manages its lifecycle. The target code,
 * parser and receiver must be set before init. init resolves the destination, copies its name,
 * topic and durable-subscriber flags onto the receiver, and then starts it; close stops it.
 */
package com.belnerel.framework.jmsagent.client;

import com.belnerel.framework.jmsagent.kernel.MessageReceiver;

import javax.jms.JMSException;
import javax.jms.MessageListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractMailReceiver
{

	private static final Log logger = LogFactory.getLog(AbstractMailReceiver.class);
	protected MessageReceiver messageReceiver;
	protected MessageListener messageListener;
	private TargetToDestinationParser targetToDestinationParser;
	private String targetCode;
	
	public void setTargetCode(String targetCode)
	{
		this.targetCode = targetCode;
	}
	
	public void setTargetToDestinationParser(TargetToDestinationParser targetToDestinationParser)
	{
		this.targetToDestinationParser = targetToDestinationParser;
	}
	
	public void setMessageListener(MessageListener messageListener)
	{
		this.messageListener =  messageListener;
	}
	
	public void setMessageReceiver(MessageReceiver messageReceiver)
	{
		this.messageReceiver = messageReceiver;
	}
	
	
	
	public void init()
	{
		// The destination is resolved anew for each of the three settings, and all three are set
		// before messageReceiver.init runs.
		messageReceiver.setDestinationName(targetToDestinationParser.getDestinationName(targetCode).getName());
		messageReceiver.setTopic(targetToDestinationParser.getDestinationName(targetCode).isTopic());
		messageReceiver.setDurableSubscriber(targetToDestinationParser.getDestinationName(targetCode).isPersistent());
		try
		{
			messageReceiver.init();
			logger.info("初始化邮件接收器完毕");
		}
		catch(JMSException e)
		{
			logger.error("初始化邮件接收器异常: " + e.getMessage());
			// A start failure is logged and rethrown unchecked, so callers never see the
			// JMSException itself.
			throw new TransportRuntimeException(e);
		} 	
	}
	
	public void close()
	{
		try
		{
			messageReceiver.close();
			logger.info("邮件接收器已经关闭");
		}
		catch (JMSException e)
		{
			// A failure while closing is only logged, so close never throws JMSException.
			logger.warn("关闭邮件接收器异常: " + e.getMessage());
		}
	}
	
	
}
