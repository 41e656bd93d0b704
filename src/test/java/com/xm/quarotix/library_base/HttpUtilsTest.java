/*
 * Unit tests of HttpUtils: format builds a URL-encoded form string from a map, and
 * parseHttpResponse joins a stream's lines without their line breaks.
 */
package com.xm.quarotix.library_base;

import com.xm.quarotix.library_base.http.utils.HttpUtils;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** HttpUtils: form parameters in key order, URL-encoded, and a response body read without line breaks. */
public class HttpUtilsTest {

    @Test
    public void formatsParametersAndReadsResponses() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("name", "a b&c");
        params.put("empty", null);
        params.put("ü", "=");
        // Entries keep LinkedHashMap insertion order. "a b&c" becomes a+b%26c, the null value
        // becomes an empty value, "ü" is its UTF-8 bytes C3 BC as %C3%BC, and "=" becomes %3D.
        assertEquals("name=a+b%26c&empty=&%C3%BC=%3D", HttpUtils.format(params, "UTF-8"));
        assertNull(HttpUtils.format(null, "UTF-8"));
        // The two lines come back joined, with both newlines dropped.
        assertEquals("{\"a\":1}{\"b\":2}", HttpUtils.parseHttpResponse(new ByteArrayInputStream("{\"a\":1}\n{\"b\":2}\n".getBytes("UTF-8"))));
        assertNull(HttpUtils.parseHttpResponse(null));
    }
}
