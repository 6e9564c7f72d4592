/*
 * Static, non-instantiable helper that drops underscores from a name and upper-cases the character
 * that follows each one.
 */
package com.belnerel.framework.util;

/**
 * 字段名转换工具
 */
public final class ConvertUtil {

	/**
	 * Turns a lower-case column name into a bean property: user_name gives userName.
	 */
	public static String dealField(String field) {
		StringBuffer buffer = new StringBuffer(field.length());
		boolean upper = false;
		for (int i = 0; i < field.length(); i++) {
			char c = field.charAt(i);
			// Repeated or trailing underscores only set the flag again, so user__name gives
			// userName and name_ gives name; other characters keep their case.
			if (c == '_') {
				upper = true;
			} else {
				buffer.append(upper ? Character.toUpperCase(c) : c);
				upper = false;
			}
		}
		return buffer.toString();
	}

	private ConvertUtil() {
	}
}
