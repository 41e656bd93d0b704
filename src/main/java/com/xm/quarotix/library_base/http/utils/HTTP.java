/*
 * Shared HTTP constants, including a 30-second timeout given in milliseconds and common content
 * types.
 */
package com.xm.quarotix.library_base.http.utils;

public class HTTP {
	public static final int TIMEOUT_MILLIS = 30 * 1000;
	/**
	 * Goes between a content type and a charset name, e.g. PLAIN_TEXT_TYPE + CHARSET_PARAM + UTF8
	 * gives "text/plain; charset=UTF-8".
	 */
	public static final String CHARSET_PARAM = "; charset=";
	public static final String PLAIN_TEXT_TYPE = "text/plain";
	public static final String URLENCODED_FORM_TYPE = "application/x-www-form-urlencoded";
	public static final String UTF8 = "UTF-8";
}
