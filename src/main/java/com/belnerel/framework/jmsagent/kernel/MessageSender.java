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
        jmsTemplate.send(messageCreator);
    }

    /**
     * 向JMS服务器发送消息.
     * <p>发送前修改JmsTemplate的订阅类型和持久化设置.
     * <p>使用<code>MessageCreator</code>创建消息.
     */
    public void send(String desctination, boolean isTopic, boolean isDeliveryPersistent,
            MessageCreator messageCreator) {
        // These setters change the shared template, so the topic and persistence choice stays in
        // effect for later sends, including send(MessageCreator).
        jmsTemplate.setPubSubDomain(isTopic);
        jmsTemplate.setDeliveryPersistent(isDeliveryPersistent);
        jmsTemplate.send(desctination, messageCreator);
    }

    /**
     * 关闭Sender.
     */
    public void close() {
        //释放连接
        if(jmsTemplate.getConnectionFactory() instanceof PooledConnectionFactory) {
            // Only a PooledConnectionFactory is closed; any other factory is left open.
            PooledConnectionFactory ppf = (PooledConnectionFactory)jmsTemplate.getConnectionFactory();
            ppf.close();
        }
    }
}
