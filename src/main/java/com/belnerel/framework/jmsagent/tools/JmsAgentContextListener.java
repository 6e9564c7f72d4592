package com.belnerel.framework.jmsagent.tools;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Starts the agent's context (demo.config.xml) with the web application and destroys it on shutdown.
 */
public final class JmsAgentContextListener implements ServletContextListener {

	public void contextDestroyed(ServletContextEvent sce) {
		JmsAgentUtil.destroy();
	}

	public void contextInitialized(ServletContextEvent sce) {
		JmsAgentUtil.initializeContext();
	}

}
