/*
 * Holds the string "Certificate" as one shared named constant.
 */
package com.belnerel.framework.util;

public class Constant {

	public static final String CERTIFICATE = "Certificate";

}
