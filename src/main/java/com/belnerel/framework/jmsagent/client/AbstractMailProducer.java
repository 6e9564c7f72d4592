/*
 * Holds the collaborators a mail producer needs: a generator that supplies mail holders, a sender
 * that delivers messages, and a parser that turns a target code into a destination name with topic
 * and persistence flags. Subclasses use the protected fields and getDestinationName while sending,
 * and close shuts the sender down.
 */
package com.belnerel.framework.jmsagent.client;

import com.belnerel.framework.jmsagent.kernel.MessageSender;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractMailProducer implements MailProducer
{

	private static final Log logger = LogFactory.getLog(AbstractMailProducer.class);
	private TargetToDestinationParser targetToDestinationParser;
	protected MailGenerator mailGenerator;
	protected MessageSender messageSender;
	protected List defaultTargetCodes;
	
	public void setMessageSender(MessageSender messageSender)
	{
		this.messageSender = messageSender;
	}
	
	public void setTargetToDestinationParser(TargetToDestinationParser targetToDestinationParser)
	{
		this.targetToDestinationParser = targetToDestinationParser;
	}
	
	public void setMailGenerator(MailGenerator mailGenerator)
	{		
		this.mailGenerator = mailGenerator;
	}
	
	protected DestinationInfo getDestinationName(String name)
	{
		return targetToDestinationParser.getDestinationName(name);
	}
	
	/**
	 * Stores the single code as a one-element fixed-size list, which is used for any mail sent
	 * without its own target codes.
	 */
	public void setDefaultTargetCode(String defaultTargetCode)
	{
		defaultTargetCodes = Arrays.asList(new String[]{defaultTargetCode});
	}

	public void close()
	{ 
		logger.info("关闭MailProducer.");
		messageSender.close();
	}
}
