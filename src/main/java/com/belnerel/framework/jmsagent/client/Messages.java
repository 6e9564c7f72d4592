/*
 * Loads the bundle once, when the class initialises; getString looks a key up in it, and
 * ResourceBundle throws MissingResourceException for an unknown key.
 */
package com.belnerel.framework.jmsagent.client;

import java.util.ResourceBundle;

/**
 * The JMS property names of a mail, read from messages.properties beside this class.
 */
public class Messages
{
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("com.belnerel.framework.jmsagent.client.messages");

	private Messages()
	{
	}

	public static String getString(String key)
	{
		return RESOURCE_BUNDLE.getString(key);
	}
}
