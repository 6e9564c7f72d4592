/*
 * Monitors a list of MessageReceivers in the background: init() starts a daemon thread running
 * run(), which waits 2 seconds and then checks every 2 seconds for a receiver with started false
 * and active true. When it finds one, it waits delay seconds, closes the consumer and connection
 * of each receiver with started false, and calls init() on it again, logging failures and going
 * on. close() ends the loop through a volatile flag.
 */
package com.belnerel.framework.jmsagent.kernel;

import java.util.List;

import javax.jms.JMSException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 主动断线重连检测.
 * <p>
 * 每2秒监测一次, 发现异常后默认延时5秒重连.
 * <p>
 * 注意: 只监测Receiver, Sender不提供断线重连.
 * 
 */
public class Reconnectable implements Runnable {

    private static final Log logger = LogFactory.getLog(Reconnectable.class);

    //延时5秒重连
    private int delay = 5;

    //主动断开
    private volatile boolean close;
    
    //关联的接受器
    private List messageReceivers;

    //ConnectionFactory
    private String username;

    private String password;
    
    /**
     * Must be set before init, because every element is cast to MessageReceiver on each check.
     */
    public void setMessageReceivers(List messageReceivers) {
        this.messageReceivers = messageReceivers;
    }

    /**
     * Seconds to wait before rebuilding; zero or less means no wait.
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * 启动后台监测线程.
     */
    public void init() {
        Thread thread = new Thread(this);
        // A daemon thread does not keep the JVM alive, and each call to init starts one more
        // monitor thread.
        thread.setDaemon(true);
        thread.start();
        logger.info("连接监控器启动完毕.");
    }

    /**
     * 每两秒监测一次, 若是遇到异常, 等待delay秒后重连.
     */
    public void run() {
        try {
            //启动两秒后检测
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }
        // The flag is read once per round, so after close() the thread may still finish a sleep,
        // the delay and a rebuild pass.
        while(!close) {
            //如果发生JMS异常，则重建连接
            if(hasExceptionReceiver()) {
                logger.warn("监控到异常的连接.");
                // The wait is made of delay one-second sleeps, so the default of 5 gives about 5
                // seconds; an interrupt cuts only a single sleep short.
                for(int i = 0; i < delay; i ++) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                }
                // Only started is tested here, so once any receiver triggers a round, every
                // receiver with started false is re-initialized, whatever its active value.
                for(int i = 0; i < messageReceivers.size(); i ++) {
                    MessageReceiver messageReceiver = (MessageReceiver)messageReceivers.get(i);
                    //如果接收处于未启动状态, 则重建连接
                    if(!messageReceiver.started) {
                        //首先关闭并清除Consumer
                        if(messageReceiver.consumer != null) {
                            try {
                                // The listener is detached before the consumer is closed, as
                                // AsynchMessageReceiver.close does; close errors are logged and
                                // the rebuild goes on.
                                messageReceiver.consumer.setMessageListener(null);
                                messageReceiver.consumer.close();
                            } catch (JMSException e) {
                                logger.warn("Consumer关闭异常:" + e.getMessage());
                            }
                            logger.warn("消息接收器失效, Consumer已经关闭.");
                        }
                        //其次关闭并清除Connection
                        if(messageReceiver.connection != null) {
                            try {
                                messageReceiver.connection.close();
                                logger.warn("消息接收器失效, JMS连接已经关闭.");
                            } catch (JMSException e) {
                                logger.warn("Connection关闭异常:" + e.getMessage());
                            }
                        }
                        try {
                            // init reuses the destination resolved earlier; if it fails, an active
                            // receiver keeps started false and is retried about 2 plus delay
                            // seconds later.
                            messageReceiver.init();
                            logger.info(messageReceiver.getName() + "-重建连接成功.");
                        } catch (JMSException e) {
                            //不影响对整体的继续监测
                            logger.warn(messageReceiver.getName() + "-重建连接异常:" + e.getMessage());
                        }
                    }
                }
            }
            //监测休息
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * 检测是否发生了异常.
     */
    private boolean hasExceptionReceiver() {
        boolean exception = false;
        for(int i = 0; i < messageReceivers.size(); i ++) {
            MessageReceiver messageReceiver = (MessageReceiver)messageReceivers.get(i);
            // A receiver that was never initialized, or that was closed through close(), has
            // active false and does not trigger a rebuild.
            if(!messageReceiver.started && messageReceiver.active) {
                exception = true;
                break;
            }
        }
        return exception;
    }

    public void close() {
        this.close = true;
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
}
