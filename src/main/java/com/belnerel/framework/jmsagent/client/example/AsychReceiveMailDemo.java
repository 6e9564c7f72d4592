/*
 * Demonstrates asynchronous mail receipt: run() installs a handler on the injected
 * StandardMessageListener that logs each Mail it is given, then calls init() on the injected
 * AsynchMailReceiver. Both setters must have been called before run(), since run uses both fields
 * without a null check.
 */
package com.belnerel.framework.jmsagent.client.example;

import com.belnerel.framework.jmsagent.client.AsynchMailReceiver;
import com.belnerel.framework.jmsagent.client.Mail;
import com.belnerel.framework.jmsagent.client.MailHandler;
import com.belnerel.framework.jmsagent.client.StandardMessageListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * 异步接收邮件例子.
 * <p>
 *
 */
public class AsychReceiveMailDemo {

    private static final Log logger = LogFactory.getLog(AsychReceiveMailDemo.class);

    private AsynchMailReceiver asynchMailReceiver;

    private StandardMessageListener messageListener;

    /**
     * 设置AsynchMailReceiver实现类.
     */
    public void setAsynchMailReceiver(AsynchMailReceiver asynchMailReceiver) {
        this.asynchMailReceiver = asynchMailReceiver;
    }

    /**
     * 设置注入StandardMessageListener.
     */
    public void setMessageListener(StandardMessageListener messageListener) {
        this.messageListener = messageListener;
    }

    public void run() {
        //注入邮件处理器
        messageListener.setMailHandler(new MailHandler() {
            public void onMail(Mail mail) {
                // The logged text comes from Mail's string conversion through concatenation.
                logger.info("收到邮件: " + mail);
            }
        });
        //初始化
        asynchMailReceiver.init();
    }
}
