/*
 * Abstract base that owns one JMS connection and consumer: init() creates the connection, sets the
 * client ID, opens a client-acknowledge session, resolves the destination by name when none was
 * injected, creates a durable or plain consumer, lets subclasses finish through doJmsInit, and
 * then starts delivery. Reconnectable reads the started and active flags and the protected
 * connection and consumer fields directly, and it treats started false with active true as a
 * receiver to rebuild. close() releases the consumer, then the connection, and clears both flags.
 */
package com.belnerel.framework.jmsagent.kernel;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.Topic;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jms.support.JmsUtils;
import org.springframework.jms.support.destination.DynamicDestinationResolver;

/**
 * 消息接收抽象类.
 * <p>
 * 实际接收JMS消息的基础设施, 支持订阅方式(持久订阅)的配置
 * <p>
 * 支持直接指定Destination, 也支持名称指定, 名称在初始化时解析为具体订阅目标类型.
 * <p>
 * 接收模块无业务相关的数据处理, 全权交由上层
 * <p>
 * 
 */
public abstract class MessageReceiver {

    private static final Log logger = LogFactory.getLog(MessageReceiver.class);

    //ConnectionFactory
    protected String username;

    protected String password;

    protected ConnectionFactory connectionFactory;

    protected Destination destination;

    //消息接收器
    protected MessageConsumer consumer;

    //连接
    protected Connection connection;

    //服务器端是否已经启动了JMS通道
    protected boolean started;

    //接收器的名字
    protected String name;

    //Consumer必须属性
    private String destinationName;
    
    /**
     * Used to resolve destinationName as a topic or a queue and, together with durableSubscriber,
     * to decide whether the subscription is durable.
     */
    private boolean topic;

    //Consumer非必须属性
    private boolean local = true;

    private String selector;

    /**
     * Takes effect only when topic is true as well; on a queue a plain consumer is created.
     */
    private boolean durableSubscriber;

    //持久订阅时需要指定, connection创建成功后显式设置
    private String subscriberID;

    //消息处理方式: 默认是手动反馈模式
    protected boolean clientAck = true;

    //是否已经初始化过
    protected boolean active;

    public MessageReceiver() {

    }

    public void setSubscriberID(String subscriberID) {
        this.subscriberID = subscriberID;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public void setSelector(String selector) {
        this.selector = selector;
    }

    /**
     * 使当前Receiver失效, 中断接收.
     */
    public void invalid() {
        // active is left as it is, so an initialized receiver then looks failed to Reconnectable
        // and is rebuilt at its next check.
        this.started = false;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 初始化连接. 
     */
    public void init() throws JMSException {
        //创建Connection
        connection = connectionFactory.createConnection(username.trim(), password.trim());
        // username and password are trimmed, so both must be non-null; if connection creation
        // fails, nothing is open yet and the exception leaves before this try.
        try {
            if(subscriberID != null) {
                // JMS allows the client ID only right after the connection is created and before
                // the session below; a durable subscription is keyed by this ID together with its
                // name.
                connection.setClientID(subscriberID);
            }
            //创建Session
            Session session = connection.createSession(false, Session.CLIENT_ACKNOWLEDGE);
            //未指定Destination时按名称解析
            if(destination == null) {
                // Resolution runs only when no Destination was injected, and the result stays in
                // the field, so a later re-init reuses it.
                DynamicDestinationResolver resolver = new DynamicDestinationResolver();
                destination = resolver.resolveDestinationName(session, destinationName, topic);
            }
            //创建Consumer
            if(durableSubscriber && topic) {
                logger.info("使用持久订阅; 用户ID:" + subscriberID);
                // The subscription name is fixed, so only the client ID tells the durable
                // subscriptions of different receivers apart.
                consumer = session.createDurableSubscriber((Topic)destination, "user", selector, local);
            }
            else {
                consumer = session.createConsumer(destination, selector, local);
            }
            //执行Consumer特定式的初始化
            doJmsInit();
            //监听异常
            connection.setExceptionListener(new ExceptionListener() {
                // Only started is cleared and active stays true, which is the state Reconnectable
                // treats as a broken connection.
                public void onException(JMSException exception) {
                    logger.warn("JMS连接发生异常:" + exception.getMessage());
                    //标记为未启动, 等待重建连接
                    started = false;
                }
            });
            //开始接收JMS消息
            connection.start();
            started = true;
            active = true;
        } catch (JMSException e) {
            // The connection is closed when the rest of the setup fails, so it does not leak.
            JmsUtils.closeConnection(connection);
            // started and active keep their earlier values: after a failed first init both are
            // false and Reconnectable ignores the receiver, but after a failed rebuild active
            // stays true and the next check retries.
            throw e;
        }
        logger.info("JMS监听器初始化完毕.");
    }

    /**
     * 子类扩展初始化.
     */
    protected void doJmsInit() throws JMSException {
    }

    public void setConnectionFactory(ConnectionFactory connectionFactory) {
        this.connectionFactory = connectionFactory;
    }

    public void setConsumer(MessageConsumer consumer) {
        this.consumer = consumer;
    }

    public void setDestination(Destination destination) {
        this.destination = destination;
    }

    /**
     * 关闭连接.
     */
    public void close() throws JMSException {
        // The consumer is closed before the connection, and both fields are nulled so that a
        // second close does nothing.
        if(consumer != null) {
            consumer.close();
            consumer = null;
        }
        if(connection != null) {
            connection.close();
            connection = null;
            logger.info("关闭Connection");
        }
        // active is cleared too, so a monitoring Reconnectable leaves a receiver closed on purpose.
        this.started = false;
        this.active = false;
    }

    public void setDurableSubscriber(boolean durableSubscriber) {
        this.durableSubscriber = durableSubscriber;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public void setTopic(boolean topic) {
        this.topic = topic;
    }

    public boolean isActive() {
        return this.active;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isStarted() {
        return started;
    }
}
