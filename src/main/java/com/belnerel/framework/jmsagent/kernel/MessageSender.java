/*
 * Sends JMS messages through one injected JmsTemplate and serializes every send on the template
 * object. The four-argument send switches the template to the requested domain and persistence for
 * one call and then puts the previous settings back. close() shuts the connection factory only
 * when it is a PooledConnectionFactory.
 */
package com.belnerel.framework.jmsagent.kernel;

import com.belnerel.framework.jmsagent.pool.PooledConnectionFactory;

import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;

/**
 * 封装JMS消息发送的基础设施.
 * <p>
 * 采用注入编程模型, 由Spring底层生命周期管理.
 * <p>
 *
 */
public class MessageSender {

    //注入的JmsTemplate
    private JmsTemplate jmsTemplate;

    public void setJmsTemplate(JmsTemplate jmsTemplate) {
        this.jmsTemplate = jmsTemplate;
    }

    /**
     * 向JMS服务器发送消息.
     * <p>使用<code>MessageCreator</code>创建消息.
     */
    public void send(MessageCreator messageCreator) {
        // Holding the template's lock also keeps this send from running while the four-argument
        // send has the template switched.
        synchronized (jmsTemplate) {
            jmsTemplate.send(messageCreator);
        }
    }

    /**
     * 向JMS服务器发送消息.
     * <p>发送前修改JmsTemplate的订阅类型和持久化设置.
     * <p>使用<code>MessageCreator</code>创建消息.
     */
    public void send(String destination, boolean isTopic, boolean isDeliveryPersistent,
            MessageCreator messageCreator) {
        // The template is shared: it is held for this send, and its own settings come back after it.
        synchronized (jmsTemplate) {
            boolean pubSubDomain = jmsTemplate.isPubSubDomain();
            // The mode is saved as an int and restored with setDeliveryMode, because
            // setDeliveryPersistent overwrites that same mode.
            int deliveryMode = jmsTemplate.getDeliveryMode();
            jmsTemplate.setPubSubDomain(isTopic);
            jmsTemplate.setDeliveryPersistent(isDeliveryPersistent);
            try {
                jmsTemplate.send(destination, messageCreator);
            } finally {
                // Runs even when send throws; for example, a queue, persistent template is back to
                // queue and persistent after a topic, non-persistent send.
                jmsTemplate.setPubSubDomain(pubSubDomain);
                jmsTemplate.setDeliveryMode(deliveryMode);
            }
        }
    }

    /**
     * 关闭Sender.
     */
    public void close() {
        //释放连接
        if(jmsTemplate.getConnectionFactory() instanceof PooledConnectionFactory) {
            PooledConnectionFactory ppf = (PooledConnectionFactory)jmsTemplate.getConnectionFactory();
            ppf.close();
        }
    }
}
