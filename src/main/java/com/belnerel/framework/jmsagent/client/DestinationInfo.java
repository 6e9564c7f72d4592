/*
 * Plain mutable bean with no validation; both flags default to false, so an unset instance
 * describes a non-topic, non-persistent destination with a null name.
 */
package com.belnerel.framework.jmsagent.client;

/**
 * A destination's name and whether it is a topic and takes persistent delivery.
 */
public class DestinationInfo
{
	private String name;
	private boolean topic;
	private boolean persistent;
	
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public boolean isTopic()
	{
		return topic;
	}
	public void setTopic(boolean topic)
	{
		this.topic = topic;
	}
	public boolean isPersistent()
	{
		return persistent;
	}
	public void setPersistent(boolean persistent)
	{
		this.persistent = persistent;
	}
}
