/*
 * Hostname verifier that hands every check to the platform's default verifier, which is captured
 * once when the class loads, so hostname matching stays exactly as the platform does it.
 */
package com.xm.quarotix.library_base.http.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class NullHostNameVerifier implements HostnameVerifier {  

    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
  
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return PLATFORM_VERIFIER.verify(hostname, session);  
    }  
}
