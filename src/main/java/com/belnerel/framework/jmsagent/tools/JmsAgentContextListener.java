package com.belnerel.framework.jmsagent.tools;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Registered as a servlet context listener, but does no work on startup or shutdown.
 */
public final class JmsAgentContextListener implements ServletContextListener {

	public void contextDestroyed(ServletContextEvent sce) {
	}

	public void contextInitialized(ServletContextEvent sce) {
	}

}
