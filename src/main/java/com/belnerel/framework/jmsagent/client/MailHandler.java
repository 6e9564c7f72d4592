/*
 * Callback that receives each Mail rebuilt from an incoming message.
 */
package com.belnerel.framework.jmsagent.client;

public interface MailHandler
{
	public void onMail(Mail mail);
}
