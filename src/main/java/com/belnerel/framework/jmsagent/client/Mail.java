/*
 * Carries one mail: the sender's unit code, target codes, send time, a byte payload and named
 * custom string properties. Producers copy each field onto a JMS message, and listeners rebuild a
 * Mail from received messages. Each property is wrapped in a PropertyPair keyed by its name.
 */
package com.belnerel.framework.jmsagent.client;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Mail
{
	private long timeStamp;
	private String unitCode;
	private List targetCodes;
	private byte[] data;
	
	/**
	 * Keyed by property name, so adding a name that already exists replaces the earlier pair.
	 */
	private Map customerProperties = new HashMap();
	
	public void addStringProperty(String name, String value)
	{
		PropertyPair pair = new PropertyPair();
		pair.setName(name);
		pair.setValue(value);
		customerProperties.put(name, pair);
	}
	
	/**
	 * Collects the names whose values are strings, in the map's unspecified iteration order; a new
	 * list is built on each call.
	 */
	public List getStringPropertyNames()
	{
		List list = new ArrayList();
		for(Iterator iterator = customerProperties.values().iterator(); iterator.hasNext();)
		{
			PropertyPair pair = (PropertyPair)iterator.next();
			if(pair.getValue() instanceof String)
				list.add(pair.getName());
		}
		return list;
	}
	
	/**
	 * Returns null both when the name is absent and when its value is not a string.
	 */
	public String getStringProperty(String name)
	{
		PropertyPair pair = (PropertyPair)customerProperties.get(name);
		if(pair != null && pair.getValue() instanceof String)
			return (String)pair.getValue();
		return null;
	}
		
	public byte[] getData()
	{
		return data;
	}
	public void setData(byte[] data)
	{
		this.data = data;
	}
	public List getTargetCodes()
	{
		return targetCodes;
	}
	public void setTargetCodes(List targetCodes)
	{
		this.targetCodes = targetCodes;
	}
	public String getUnitCode()
	{
		return unitCode;
	}
	public void setUnitCode(String unitCode)
	{
		this.unitCode = unitCode;
	}
	public long getTimeStamp()
	{
		return timeStamp;
	}
	
	public void setTimeStamp(long timeStamp)
	{
		this.timeStamp = timeStamp;
	}
	
	/**
	 * Pairs a name with an untyped value; its toString prints only the value.
	 */
	private static class PropertyPair
	{
		private String name;
		private Object value;
		public String getName()
		{
			return name;
		}
		public void setName(String name)
		{
			this.name = name;
		}
		public Object getValue()
		{
			return value;
		}
		public void setValue(Object value)
		{
			this.value = value;
		}
		public String toString()
		{
			StringBuffer buffer = new StringBuffer();
			buffer.append(value);
			return buffer.toString();
		}
		
	}
	
	
	/**
	 * Builds a readable summary. A zero timestamp prints as --, missing data prints as length 0
	 * with content --, and the payload is decoded with the platform default charset.
	 */
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("\n").append("==邮件摘要==").append("\n");
		buffer.append("发送单位: ").append(unitCode).append("\n");
		buffer.append("发送目的地: ").append(targetCodes).append("\n");
		buffer.append("发送时间: ").append(timeStamp != 0 ? new Date(timeStamp).toString() : "--").append("\n");
		buffer.append("邮件长度：").append(data != null ? data.length : 0).append("\n");
		buffer.append("邮件内容：").append(data != null ? new String(getData()) : "--").append("\n");
		buffer.append("用户自定义属性:").append("\n");
		buffer.append(customerProperties);
		return buffer.toString();
	}
	
}
