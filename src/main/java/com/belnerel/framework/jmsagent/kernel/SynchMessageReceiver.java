package com.belnerel.framework.jmsagent.kernel;

import javax.jms.JMSException;
import javax.jms.Message;

/**
 * 同步消息接收器, 阻塞轮询.
 * 
 *
 */
public class SynchMessageReceiver extends MessageReceiver {

    /**
     * 实时阻塞同步接收.
     * <p>
     * 阻塞直到有消息为止.
     * 
     * @return  收到的消息, 为null表示Consumer已关闭.
     * @throws JMSException
     */
    public Message receive() throws JMSException {
        //对外声明JMSException, 交由客户端处理
        return consumer.receive();
    }
    
    /**
     * 有等待的同步接收.
     * <p>
     * 注意: 
     * <p>
     * 超时时间为0代表永不超时, 等待直到接收到消息为止. 
     * <p>
     * @param timeoutSeconds 超时时间, 单位为秒
     * @return  收到的消息, 为null表示超时内未收到消息.
     * @throws JMSException
     */
    public Message receive(int timeoutSeconds) throws JMSException {
        // Seconds become milliseconds in int arithmetic: 30 gives 30000, and 0 waits forever.
        // Values above 2147483 overflow.
        return consumer.receive(timeoutSeconds * 1000);
    }

    /**
     * 不等待式的同步接收.
     * <p>
     * 没有消息立即返回.
     * 
     * @return  收到的消息, 为null表示当前没有消息.
     * @throws JMSException
     */
    public Message receiveNoWait() throws JMSException {
        // Every receive method needs init() to have created the consumer first.
        return consumer.receiveNoWait();
    }
}
