/*
 * Maps target codes to destinations using a properties file loaded by init. Each value has the
 * form name, name:topic or name:topic:persistent. At lookup the value is split on colons and
 * turned into a DestinationInfo.
 */
package com.belnerel.framework.jmsagent.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 最简化实现消息的目的地名称与消息目的地关系解析类
 */
public class SimpleTargetToDestinationParser implements TargetToDestinationParser
{
	private static final Log log = LogFactory.getLog(SimpleTargetToDestinationParser.class);
	private Properties properties;
	private String fileName;
	
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
	
	/**
	 * Reads the mapping from fileName on disk, or from the classpath when no such file exists. An
	 * IOException is printed and thrown as TransportRuntimeException.
	 */
	public void init() 
	{
		properties = new Properties();
		try
		{
			// A relative fileName resolves against the working directory first, and the same name
			// is tried as a classpath resource only when no file is there.
			File file = new File(fileName);
			if(!file.exists())
			{
				log.warn("工程目录下配置文件不存在，使用classpath下配置文件");
				InputStream inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(fileName);
				properties.load(inputStream);
				inputStream.close();
			}
			else
			{
				InputStream inputStream = new FileInputStream(file);
				properties.load(inputStream);
				inputStream.close();
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
			throw new TransportRuntimeException(e);
		}
	}
	
	
	
	/**
	 * init must run first. For a value such as orders:true:false, the name is orders, topic is
	 * true and persistent is false; any flag text other than true, ignoring case, reads as false.
	 */
	public DestinationInfo getDestinationName(String name)
	{
		String value = properties.getProperty(name);
		String values [] = value.split(":");
		
		DestinationInfo destinationInfo = new DestinationInfo();
		destinationInfo.setName(values[0]);
		
		if(values.length > 1)
		{
			destinationInfo.setTopic(Boolean.valueOf(values[1]).booleanValue());
		}
		if(values.length > 2)
		{
			destinationInfo.setPersistent(Boolean.valueOf(values[2]).booleanValue());
		}
			
		return destinationInfo;
	}
	

	
}
