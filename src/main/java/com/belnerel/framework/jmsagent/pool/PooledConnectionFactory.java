/*
 * Adds a close method that delegates to the inherited stop, so the pool can be shut through close.
 */
package com.belnerel.framework.jmsagent.pool;

/**
 * The agent's pooled JMS connection factory, over ActiveMQ's pool.
 */
public class PooledConnectionFactory extends org.apache.activemq.pool.PooledConnectionFactory {

    /**
     * Stops the pool and closes its connections.
     */
    public void close() {
        stop();
    }
}
