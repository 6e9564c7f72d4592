/*
 * Tests asynchronous mail reception through the agent context in JmsAgentUtil, which is built and
 * has its receiver started once per class and is destroyed at the end. Mails go out through the
 * shared producer and arrive at MailCollector handlers set on the shared listener. The tests also
 * parse target codes into destinations and drive a durable topic subscriber built by hand.
 */
package com.belnerel.framework.jmsagent.client;

import static com.belnerel.framework.jmsagent.client.MailCollector.holder;
import static com.belnerel.framework.jmsagent.client.MailCollector.mail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belnerel.framework.jmsagent.kernel.AsynchMessageReceiver;
import com.belnerel.framework.jmsagent.tools.JmsAgentUtil;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class AsynchMailReceiverTest {

	@BeforeClass
	public static void start() {
		JmsAgentUtil.initializeContext();
		JmsAgentUtil.getAsynchMailReceiver().init();
	}

	@AfterClass
	public static void stop() {
		JmsAgentUtil.destroy();
	}

	/**
	 * Sends one mail through the shared producer; the one-element array only absorbs the holder's
	 * finished calls.
	 */
	private static void send(String body, String[] targets) {
		JmsAgentUtil.getMailProducer().produce(holder(mail(body, targets), new int[1]));
	}

	@Test
	public void handsEachMailSentToTheHandler() throws Exception {
		MailCollector collector = new MailCollector();
		// Setting the handler on the shared listener routes later mails to this test's collector.
		JmsAgentUtil.getAsynchMessageListener().setMailHandler(collector);
		send("one", null);
		send("two", null);
		assertTrue(collector.await(2, 5000));
	}

	@Test
	public void rebuildsReceiverAndGetsUnacknowledgedMailAgain() throws Exception {
		// The handler throws on its first call. The unacknowledged mail comes back after the
		// receiver is rebuilt, so the handler runs twice and keeps one mail.
		MailCollector collector = new MailCollector().failFirst(1);
		JmsAgentUtil.getAsynchMessageListener().setMailHandler(collector);
		send("again", null);
		assertTrue(collector.await(1, 20000));
		assertEquals(2, collector.calls);
		assertEquals("again", new String(((Mail) collector.mails.get(0)).getData()));
	}

	@Test
	public void parsesTopicAndPersistentFlags() {
		SimpleTargetToDestinationParser parser = parser();
		// From target-destination.properties, topic maps to demo.mail.topic flagged as topic and
		// persistent, and test maps to a destination with neither flag.
		DestinationInfo topic = parser.getDestinationName("topic");
		assertEquals("demo.mail.topic", topic.getName());
		assertTrue(topic.isTopic() && topic.isPersistent());
		DestinationInfo queue = parser.getDestinationName("test");
		assertFalse(queue.isTopic() || queue.isPersistent());
	}

	private static SimpleTargetToDestinationParser parser() {
		SimpleTargetToDestinationParser parser = new SimpleTargetToDestinationParser();
		parser.setFileName("target-destination.properties");
		parser.init();
		return parser;
	}

	@Test
	public void durableSubscriberGetsMailsSentWhileClosed() throws Exception {
		// Builds its own receiver against the running in-VM broker (create=false) with the
		// subscriber id durable, set up outside the shared context.
		AsynchMessageReceiver kernel = new AsynchMessageReceiver();
		kernel.setConnectionFactory(new ActiveMQConnectionFactory("vm://localhost?create=false"));
		kernel.setUsername("agent");
		kernel.setPassword("agent");
		kernel.setSubscriberID("durable");
		MailCollector collector = new MailCollector();
		StandardMessageListener listener = new StandardMessageListener();
		listener.setMailHandler(collector);
		AsynchMailReceiver receiver = new AsynchMailReceiver();
		receiver.setMessageReceiver(kernel);
		receiver.setMessageListener(listener);
		receiver.setTargetToDestinationParser(parser());
		receiver.setTargetCode("topic");

		// Opening and closing once registers the subscription. The mail sent while the receiver is
		// closed is not delivered within 500 ms, and reopening delivers it.
		receiver.init();
		receiver.close();
		send("while closed", new String[]{"topic"});
		Thread.sleep(500);
		assertEquals(0, collector.mails.size());
		receiver.init();
		assertTrue(collector.await(1, 5000));
		receiver.close();
	}
}
