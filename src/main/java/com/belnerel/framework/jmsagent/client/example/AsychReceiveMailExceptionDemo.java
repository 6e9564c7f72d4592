/*
 * Sets up asynchronous receipt the same way as the plain demo, except that the handler counts
 * every call and throws a TransportRuntimeException on each fifth one instead of logging. run()
 * wires the handler into the injected StandardMessageListener before calling init() on the
 * injected AsynchMailReceiver.
 */
package com.belnerel.framework.jmsagent.client.example;

import com.belnerel.framework.jmsagent.client.AsynchMailReceiver;
import com.belnerel.framework.jmsagent.client.Mail;
import com.belnerel.framework.jmsagent.client.MailHandler;
import com.belnerel.framework.jmsagent.client.StandardMessageListener;
import com.belnerel.framework.jmsagent.client.TransportRuntimeException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * 异步接收邮件例子, 抛出运行时异常.
 * <p>
 *
 */
public class AsychReceiveMailExceptionDemo {

    private static final Log logger = LogFactory.getLog(AsychReceiveMailExceptionDemo.class);

    private AsynchMailReceiver asynchMailReceiver;

    private StandardMessageListener messageListener;

    /**
     * Handler call counter; it only grows, and calls that throw are counted too.
     */
    private int count;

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
                count++;
                //每接收5个消息, 则抛出一个运行时异常
                if(count % 5 == 0) {
                    // Example: calls 1 to 4 log the mail, call 5 throws before the log line, and
                    // call 6 logs again; a mail handed in again after the exception counts as a
                    // fresh call.
                    throw new TransportRuntimeException("第" + count +"个接收计数, 抛出异常, 演示出错和消息的可靠接收.");
                }
                logger.info("收到邮件: " + mail);
            }
        });
        //初始化
        asynchMailReceiver.init();
    }
}
