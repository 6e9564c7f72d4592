/*
 * Tests the agent's producer and sender inside the JmsAgentUtil context, built once per class.
 * Every produce overload sends one message per target code and calls finished, the sender's plain
 * send keeps the template's own settings, and a received mail keeps its unit, targets, properties,
 * timestamp and body. Receiving uses the shared synchronous receiver in no-wait mode.
 */
package com.belnerel.framework.jmsagent.client;

import static com.belnerel.framework.jmsagent.client.MailCollector.holder;
import static com.belnerel.framework.jmsagent.client.MailCollector.mail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belnerel.framework.jmsagent.kernel.MessageSender;
import com.belnerel.framework.jmsagent.tools.JmsAgentUtil;

import java.util.Arrays;
import java.util.List;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jms.connection.SingleConnectionFactory;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;

public class StandardMailProducerTest {

	@BeforeClass
	public static void start() {
		JmsAgentUtil.initializeContext();
	}

	@AfterClass
	public static void stop() {
		JmsAgentUtil.destroy();
	}

	private static MailCollector receiveNoWait() throws InterruptedException {
		// Mails on a non-persistent target are sent asynchronously: let them reach the broker.
		Thread.sleep(300);
		MailCollector collector = new MailCollector();
		SynchMailReceiver receiver = JmsAgentUtil.getSynchMailReceiver();
		receiver.setMailHandler(collector);
		// Drains the waiting messages into the fresh collector without blocking, so the count
		// reflects only what is already on the broker.
		receiver.receiveNoWait();
		return collector;
	}

	@Test
	public void sendsOneMessagePerTargetThroughEveryOverload() throws Exception {
		StandardMailProducer producer = (StandardMailProducer) JmsAgentUtil.getMailProducer();
		int[] finished = {0};
		// The first holder targets test twice. The second has no target and is still sent to one
		// destination.
		final MailHolder twoTargets = holder(mail("two", new String[]{"test", "test"}), finished);
		final MailHolder noTarget = holder(mail("default", null), finished);
		producer.setMailGenerator(new MailGenerator() {
			public List generate() {
				return Arrays.asList(new MailHolder[]{twoTargets, noTarget});
			}
		});
		MessageSender given = new MessageSender();
		given.setJmsTemplate(new JmsTemplate(new ActiveMQConnectionFactory("vm://localhost?create=false")));

		producer.produce(twoTargets);
		producer.produce();
		producer.produce(given);
		producer.produce(given, noTarget);

		// Finished calls and received messages both total 9: 2 for twoTargets alone, 3 for each of
		// the two generator runs, and 1 for noTarget through the given sender.
		assertEquals(9, finished[0]);
		assertEquals(9, receiveNoWait().mails.size());
	}

	@Test
	public void plainSendKeepsTheTemplatesOwnDomainAndPersistence() throws Exception {
		// One connection held open keeps the embedded broker up between the sends and the receive.
		SingleConnectionFactory factory = new SingleConnectionFactory(new ActiveMQConnectionFactory("vm://localhost?broker.persistent=false&broker.useJmx=false"));
		JmsTemplate template = new JmsTemplate(factory);
		template.setDefaultDestinationName("demo.plain.queue");
		template.setExplicitQosEnabled(true);
		template.setReceiveTimeout(2000);
		MessageSender sender = new MessageSender();
		sender.setJmsTemplate(template);
		MessageCreator creator = new MessageCreator() {
			public Message createMessage(Session session) throws JMSException {
				return session.createTextMessage("plain");
			}
		};
		// The first send goes to the named topic. Only the plain send reaches demo.plain.queue,
		// and it arrives persistent because the template has explicit QoS on with its default
		// delivery mode.
		sender.send("demo.mail.topic", true, false, creator);
		sender.send(creator);

		Message received = template.receive();
		assertEquals("plain", ((TextMessage) received).getText());
		assertEquals(DeliveryMode.PERSISTENT, received.getJMSDeliveryMode());
		// Destroying the single shared connection lets the embedded broker shut down.
		factory.destroy();
	}

	@Test
	public void receivesWaitingMailWithItsPropertiesAndBody() throws Exception {
		// Taken before producing, so it bounds the mail's timestamp from below.
		long before = System.currentTimeMillis();
		JmsAgentUtil.getMailProducer().produce(holder(mail("body", null), new int[1]));

		List mails = receiveNoWait().mails;
		assertEquals(1, mails.size());
		Mail mail = (Mail) mails.get(0);
		assertEquals("unit", mail.getUnitCode());
		// A mail produced with no targets arrives carrying the target test.
		assertEquals(Arrays.asList(new String[]{"test"}), mail.getTargetCodes());
		assertEquals("42", mail.getStringProperty("id"));
		// Properties come back under their own names, not under the prefixed JMS property name.
		assertNull(mail.getStringProperty(Messages.getString("customer.title") + "id"));
		assertTrue(mail.getTimeStamp() >= before);
		assertEquals("body", new String(mail.getData()));
	}
}
