/*
 * Checks the lifecycle of the static agent context. The servlet listener builds it, which makes
 * the producer available, and tears it down, after which lookups throw IllegalStateException. A
 * producer closed by hand refuses to send. destroy runs in finally so the static context does not
 * leak into other tests.
 */
package com.belnerel.framework.jmsagent.tools;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belnerel.framework.jmsagent.client.Mail;
import com.belnerel.framework.jmsagent.client.MailHolder;
import com.belnerel.framework.jmsagent.client.MailProducer;
import com.belnerel.framework.jmsagent.client.StandardMailProducer;

import javax.servlet.ServletContextEvent;

import org.junit.Test;
import org.springframework.mock.web.MockServletContext;

public class JmsAgentContextListenerTest {

	@Test
	public void startsAgentContextAndDestroysIt() {
		JmsAgentContextListener listener = new JmsAgentContextListener();
		ServletContextEvent event = new ServletContextEvent(new MockServletContext());
		listener.contextInitialized(event);
		assertTrue(JmsAgentUtil.getMailProducer() instanceof StandardMailProducer);
		listener.contextDestroyed(event);
		try {
			JmsAgentUtil.getMailProducer();
			fail();
		} catch (IllegalStateException e) {
		}
	}

	@Test
	public void closedProducerSendsNoMore() {
		JmsAgentUtil.initializeContext();
		MailProducer producer = JmsAgentUtil.getMailProducer();
		producer.close();
		try {
			producer.produce(new MailHolder() {
				public Mail getMail() {
					return new Mail();
				}

				public void finished() {
				}
			});
			// Reaching this line means the closed producer sent; any RuntimeException counts as a
			// refusal.
			fail();
		} catch (RuntimeException e) {
		} finally {
			JmsAgentUtil.destroy();
		}
	}
}
