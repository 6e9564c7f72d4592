/*
 * Shows that the singleton keeps its first context: a later getInstance with another file name
 * returns the same object.
 */
package com.belnerel.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ApplicationContextSingletonTest {

	@Test
	public void loadsBeansFromFirstFileAndKeepsTheInstance() {
		ApplicationContextSingleton acs = ApplicationContextSingleton.getInstance("singleton-context.xml");
		assertEquals("hello", acs.getBean("greeting"));
		assertSame(acs, ApplicationContextSingleton.getInstance("other-context.xml"));
	}
}
