/*
 * Static HTTP helpers that install a TLS socket factory as the default for HttpsURLConnection,
 * build form-urlencoded strings from a map, and read a response stream into one string.
 */
package com.xm.quarotix.library_base.http.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpUtils {

	private static final String PARAMETER_SEPARATOR = "&";
	private static final String NAME_VALUE_SEPARATOR = "=";

	/**
	 * Replaces the process-wide default factory, so it only affects HttpsURLConnection objects
	 * created after this call.
	 */
	public static void appendDefaultSSLConfig() throws NoSuchAlgorithmException, KeyManagementException {
		SSLContext sc = SSLContext.getInstance("TLS");
		SecureRandom random = new SecureRandom();
		// platform trust managers and hostname verifier keep certificate checks in place
		sc.init(null, null, random);
		HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
	}

	/**
	 * Pairs follow the map's iteration order and a null value becomes empty, e.g. {a:"1 2",
	 * b:null} with UTF-8 gives "a=1+2&b="; an empty map gives "" while a null map gives null.
	 */
	public static String format(final Map<String, String> parameters, String charset) throws UnsupportedEncodingException {
		if (parameters == null) {
			return null;
		}
		StringBuilder result = new StringBuilder();
		for (final String key : parameters.keySet()) {
			final String encodedName = URLEncoder.encode(key, charset);
			final String encodedValue = parameters.get(key) != null ? URLEncoder.encode(parameters.get(key), charset) : "";
			// The separator goes only between pairs, so the result never starts with "&".
			if (result.length() > 0) {
				result.append(PARAMETER_SEPARATOR);
			}
			result.append(encodedName).append(NAME_VALUE_SEPARATOR).append(encodedValue);
		}
		return result.toString();
	}

	public static String parseHttpResponse(InputStream urlConnInStream) {
		if (urlConnInStream ==null){
			return  null;
		}
		String result=null;
		InputStreamReader reader = null;
		try {
			reader = new InputStreamReader(urlConnInStream);
			BufferedReader in = new BufferedReader(reader);

			String readStr = null;
			StringBuffer buffer = new StringBuffer();
			// readLine strips line terminators, so a multi-line body comes back joined with no
			// newlines; bytes are decoded with the platform default charset.
			while ((readStr = in.readLine()) != null) {
				buffer.append(readStr);
			}
			result = buffer.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
