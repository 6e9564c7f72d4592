/*
 * Holds one Spring application context loaded from demo.config.xml and hands out the mail
 * producer, receivers and message listeners as beans looked up by name. initializeContext must run
 * before any getter or destroy, since all of them read the static field it sets; the servlet
 * listener in this package calls it on startup and destroy on shutdown.
 */
package com.belnerel.framework.jmsagent.tools;

import com.belnerel.framework.jmsagent.client.AsynchMailReceiver;
import com.belnerel.framework.jmsagent.client.MailProducer;
import com.belnerel.framework.jmsagent.client.StandardMessageListener;
import com.belnerel.framework.jmsagent.client.SynchMailReceiver;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public final class JmsAgentUtil {
    private static ApplicationContext applicationContext;
    
    public static void initializeContext(){
        // Sets the thread's context class loader to this class's loader before loading, so the new
        // context resolves classpath resources and classes through that loader.
        Thread.currentThread().setContextClassLoader(JmsAgentUtil.class.getClassLoader());
        applicationContext=new ClassPathXmlApplicationContext("demo.config.xml");
    }
    public static void destroy(){
        ((ClassPathXmlApplicationContext)applicationContext).destroy();
    }

    private JmsAgentUtil() {
    }

    public static MailProducer getMailProducer() {
        return (MailProducer)applicationContext.getBean("mailProducer");
    }
    public static SynchMailReceiver getSynchMailReceiver() {
        return (SynchMailReceiver)applicationContext.getBean("synchMailReceiver");
    }
    public static AsynchMailReceiver getAsynchMailReceiver() {
        return (AsynchMailReceiver)applicationContext.getBean("asynchMailReceiver");
    }
    public static StandardMessageListener getAsynchMessageListener() {
        return (StandardMessageListener)applicationContext.getBean("asynchMessageListener");
    }
    public static StandardMessageListener getSynchMessageListener() {
        return (StandardMessageListener)applicationContext.getBean("synchMessageListener");
    }
    
    }
