/*
 * Supplies a list of MailHolder objects for a producer to send.
 */
package com.belnerel.framework.jmsagent.client;

import java.util.List;

public interface MailGenerator
{
	public List generate();
}
