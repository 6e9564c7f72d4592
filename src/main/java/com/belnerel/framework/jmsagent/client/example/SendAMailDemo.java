/*
 * Sends one test mail: run() hands the injected MailProducer a MailHolder whose getMail() builds
 * the message and whose finished() logs completion. The producer decides when, or whether, each
 * callback is invoked.
 */
package com.belnerel.framework.jmsagent.client.example;

import com.belnerel.framework.jmsagent.client.Mail;
import com.belnerel.framework.jmsagent.client.MailHolder;
import com.belnerel.framework.jmsagent.client.MailProducer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * 发送邮件例子.
 * <p>
 *
 */
public class SendAMailDemo {

    private static final Log logger = LogFactory.getLog(SendAMailDemo.class);

    private MailProducer mailProducer;

    private String targetCode;

    /**
     * 设置MailProducer实现类.
     */
    public void setMailProducer(MailProducer mailProducer) {
        this.mailProducer = mailProducer;
    }

    public void run() {
        logger.info("发送测试邮件...");
        mailProducer.produce(new MailHolder() {
            public Mail getMail() {
                Mail mail = new Mail();
                mail.setUnitCode("test.unit");
                mail.addStringProperty("test", "TEST");
                // The body bytes use the platform default charset, so a receiver has to decode
                // with that same charset to get the text back.
                mail.setData("测试".getBytes());
                return mail;
            }

            public void finished() {
                logger.info("发送测试邮件完毕.");
            }
        });
    }

    public String getTargetCode() {
        return targetCode;
    }

    public void setTargetCode(String targetCode) {
        this.targetCode = targetCode;
    }
}
