/*
 * Turns incoming byte messages that carry the mail type property back into Mail objects and hands
 * them to the mail handler, acknowledging each one only after the handler returns. Other messages
 * are skipped without acknowledgement. Any failure invalidates an asynchronous receiver and is
 * rethrown unchecked.
 */
package com.belnerel.framework.jmsagent.client;

import com.belnerel.framework.jmsagent.kernel.AsynchMessageReceiver;
import com.belnerel.framework.jmsagent.kernel.MessageReceiver;

import java.util.Arrays;
import java.util.Enumeration;

import javax.jms.BytesMessage;
import javax.jms.Message;
import javax.jms.MessageListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StandardMessageListener implements MessageListener
{

	private static final Log logger = LogFactory.getLog(StandardMessageListener.class);
	private MailHandler mailHandler;
	private MessageReceiver messageReceiver;
	
	public void setMessageReceiver(MessageReceiver messageReceiver)
	{
		this.messageReceiver = messageReceiver;
	}
	
	public void onMessage(Message message)
	{
		try
		{
			if(message instanceof BytesMessage &&
					(message.getStringProperty(Messages.getString("message.type.identity")) != null))
			{
				Mail mail = new Mail();
				mail.setUnitCode(message.getStringProperty(Messages.getString("unit.code.title")));
				// A message carries one target code, so the rebuilt mail gets a one-element list.
				mail.setTargetCodes(Arrays.asList(new String[]{message.getStringProperty(Messages.getString("target.name.title"))}));
				mail.setTimeStamp(message.getJMSTimestamp());
				
				String customerTitle = Messages.getString("customer.title");
				
				for(Enumeration enumeration = message.getPropertyNames(); enumeration.hasMoreElements();)
				{
					String name = (String)enumeration.nextElement();
					// Only prefixed properties with string values are copied, with the prefix
					// removed, which undoes how the producer stored them.
					if(name.startsWith(customerTitle) && message.getStringProperty(name) != null)
					{
						mail.addStringProperty(name.substring(customerTitle.length()), message.getStringProperty(name));
					}
				}
					
				BytesMessage bytesMessage = (BytesMessage)message;
				
				// The body length is read as a long and cast to int to size a buffer that holds
				// the whole payload.
				byte[] data = new byte[(int)bytesMessage.getBodyLength()];
				bytesMessage.readBytes(data);
				mail.setData(data);
				
				mailHandler.onMail(mail);
				
				// Reached only when the handler returns normally; an exception skips the
				// acknowledgement.
				message.acknowledge();
			}
		}
		catch(Throwable e)
		{
			logger.error("接收消息异常: " + e.getMessage());
			
			if(messageReceiver instanceof AsynchMessageReceiver)
			{
				messageReceiver.invalid();
			}
			
			throw new TransportRuntimeException(e);
		}
	}
	
	public void setMailHandler(MailHandler mailHandler)
	{
		this.mailHandler = mailHandler;
	}

}
