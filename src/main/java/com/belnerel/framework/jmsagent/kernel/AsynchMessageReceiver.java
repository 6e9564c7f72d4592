/*
 * Receives messages by callback: the configured MessageListener is attached to the consumer during
 * MessageReceiver.init and detached again on close.
 */
package com.belnerel.framework.jmsagent.kernel;

import javax.jms.JMSException;
import javax.jms.MessageListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 异步消息接收器, 使用MessageListener的消息回调方式.
 * <p>
 * 
 */
public class AsynchMessageReceiver extends MessageReceiver {

    private static final Log logger = LogFactory.getLog(AsynchMessageReceiver.class);

    private MessageListener messageListener;

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    /**
     * Runs inside init after the consumer is created and before connection.start(), so the
     * listener is in place before delivery begins.
     */
    protected void doJmsInit() throws JMSException {
        //加入异步回调Listener
        consumer.setMessageListener(messageListener);
        logger.info("加入消息监听器.");
    }

    public void close() throws JMSException {
        // consumer is null if init never ran or close already ran.
        if(consumer != null) {
            consumer.setMessageListener(null);
        }
        super.close();
    }

    public void init() throws JMSException {
        super.init();
    }
}
