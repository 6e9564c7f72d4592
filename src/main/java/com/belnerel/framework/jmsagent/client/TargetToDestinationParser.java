/*
 * Resolves a target code to its destination name, topic and persistence settings.
 */
package com.belnerel.framework.jmsagent.client;

public interface TargetToDestinationParser
{
	public DestinationInfo getDestinationName(String name);
}
