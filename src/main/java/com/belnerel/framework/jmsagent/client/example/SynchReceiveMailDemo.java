/*
 * Shows synchronous receipt: run() sets a logging handler on the injected SynchMailReceiver and
 * then makes a single non-blocking receive call, with no loop.
 */
package com.belnerel.framework.jmsagent.client.example;

import com.belnerel.framework.jmsagent.client.Mail;
import com.belnerel.framework.jmsagent.client.MailHandler;
import com.belnerel.framework.jmsagent.client.SynchMailReceiver;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 同步接收邮件例子.
 */
public class SynchReceiveMailDemo {

    private static final Log logger = LogFactory.getLog(SynchReceiveMailDemo.class);

    private SynchMailReceiver mailReceiver;

    public void run() {
        mailReceiver.setMailHandler(new MailHandler() {
            public void onMail(Mail mail) {
                logger.info("收到邮件: " + mail);
                // The body is decoded with the platform default charset, which matches how the
                // send demo encodes it.
                logger.info("邮件正文:" + new String(mail.getData()));
            }
        });
        mailReceiver.receiveNoWait();
    }

    public void setMailReceiver(SynchMailReceiver mailReceiver) {
        this.mailReceiver = mailReceiver;
    }
}
