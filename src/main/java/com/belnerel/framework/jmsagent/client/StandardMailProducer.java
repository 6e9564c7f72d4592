package com.belnerel.framework.jmsagent.client;

import com.belnerel.framework.jmsagent.kernel.MessageSender;

import java.util.ArrayList;
import java.util.List;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jms.core.MessageCreator;

/**
 * Sends mails as JMS byte messages. Every public produce variant ends in the private list loop.
 * That loop fills in missing targets with the defaults, resolves each target code to a destination
 * and sends one message per target. Each message carries the unit code, target code, a type marker
 * and the custom string properties as message properties, with the payload as the body.
 */
public class StandardMailProducer extends AbstractMailProducer
{

	private static final Log logger = LogFactory.getLog(StandardMailProducer.class);
	
	public void produce(MessageSender messageSender)
	{
		List mailHolders = mailGenerator.generate();
		produce(messageSender, mailHolders);		
	}
	
	public void produce()
	{
		List mailHolders = mailGenerator.generate();
		produce(messageSender, mailHolders);
	}
		
	public void produce(MailHolder mailHolder)
	{
		produce(messageSender, mailHolder);
	}
	
	public void produce(MessageSender messageSender, MailHolder mailHolder)
	{
		List mailHolders = new ArrayList();
		mailHolders.add(mailHolder);
		produce(messageSender, mailHolders);
	}
	
	/**
	 * Each send also logs the mail and calls finished on its holder, so a mail with three target
	 * codes is reported finished three times.
	 */
	private void produce(MessageSender messageSender, List mailHolders)
	{
		for(int i = 0; i < mailHolders.size(); i++)
		{
			final MailHolder mailHolder = (MailHolder)mailHolders.get(i);
			final Mail mail = mailHolder.getMail();
		
			//若目的地未指定，使用默认目的地
			if(mail.getTargetCodes() == null)
				mail.setTargetCodes(defaultTargetCodes);
			
			for(int j = 0; j < mail.getTargetCodes().size(); j++)
			{
				final String targetCode = (String)mail.getTargetCodes().get(j);
				// The destination is looked up three times per target, once each for the name,
				// topic and persistence flags.
				messageSender.send(getDestinationName(targetCode).getName(), 
					getDestinationName(targetCode).isTopic(), 
					getDestinationName(targetCode).isPersistent(), 
					new MessageCreator()
					{
						public Message createMessage(Session session) throws JMSException
						{
							BytesMessage message = session.createBytesMessage();
							message.setStringProperty(Messages.getString("unit.code.title"), mail.getUnitCode());
							message.setStringProperty(Messages.getString("target.name.title"), targetCode);
							message.setStringProperty(Messages.getString("message.type.identity"), Mail.class.getName());
							
							// Each custom property is stored under this prefix plus its name,
							// which is the form the receiving listener strips off again.
							String customerTitle = Messages.getString("customer.title");
							for(int i = 0; i < mail.getStringPropertyNames().size(); i++)
							{
								String name = (String)mail.getStringPropertyNames().get(i);
								message.setStringProperty(customerTitle + name, mail.getStringProperty(name));
							}
							
							// A mail without data is sent with an empty body.
							if(mail.getData() != null)
								message.writeBytes(mail.getData());
							return message;
						}
					});
				logger.info("发送邮件完毕, 邮件:" + mail);
				mailHolder.finished();
			}
		}
	}
	
	
}
