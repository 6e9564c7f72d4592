/*
 * Test double for MailHandler, plus helpers that build a sample mail and its holder. The receiver
 * thread calls onMail while the test thread polls await, so the mail list is synchronized. calls
 * counts every invocation, and failFirst must be set before mails arrive.
 */
package com.belnerel.framework.jmsagent.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Test handler: keeps the mails it gets, after failing the first calls it is told to.
 */
public class MailCollector implements MailHandler {

	final List mails = Collections.synchronizedList(new ArrayList());

	int calls;

	private int failures;

	MailCollector failFirst(int count) {
		failures = count;
		return this;
	}

	public void onMail(Mail mail) {
		// With failures set to 1 the first call throws and later calls are kept; calls increases
		// even when the call throws.
		if (calls++ < failures) {
			throw new IllegalStateException("handler failure " + calls);
		}
		mails.add(mail);
	}

	boolean await(int count, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (mails.size() < count && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		// True only when exactly count mails arrived; a surplus also returns false.
		return mails.size() == count;
	}

	static Mail mail(String body, String[] targets) {
		Mail mail = new Mail();
		mail.setUnitCode("unit");
		mail.setTargetCodes(targets == null ? null : Arrays.asList(targets));
		mail.addStringProperty("id", "42");
		mail.setData(body.getBytes());
		return mail;
	}

	static MailHolder holder(final Mail mail, final int[] finished) {
		return new MailHolder() {
			public Mail getMail() {
				return mail;
			}

			public void finished() {
				// Counts how many times the producer reports the holder done.
				finished[0]++;
			}
		};
	}
}
