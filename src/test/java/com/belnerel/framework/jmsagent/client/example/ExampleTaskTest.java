/*
 * Runs the send-receive target of build.xml inside this JVM through Ant and captures every
 * java.util.logging record through a root handler. It then checks that the demo logged the end of
 * sending and the received body. The handler is removed in finally, so later tests don't keep
 * collecting.
 */
package com.belnerel.framework.jmsagent.client.example;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Test;

public class ExampleTaskTest {

	@Test
	public void sendAndSynchReceiveDemosDeliverTheMail() {
		final List logged = Collections.synchronizedList(new ArrayList());
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				logged.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		Logger.getLogger("").addHandler(handler);
		try {
			Project project = new Project();
			project.init();
			ProjectHelper.configureProject(project, new File("build.xml"));
			project.executeTarget("send-receive");
		} finally {
			Logger.getLogger("").removeHandler(handler);
		}
		assertTrue(logged.contains("发送测试邮件完毕."));
		// new String(getBytes()) builds the expected text with the platform default charset in
		// both directions.
		assertTrue(logged.contains("邮件正文:" + new String("测试".getBytes())));
	}
}
