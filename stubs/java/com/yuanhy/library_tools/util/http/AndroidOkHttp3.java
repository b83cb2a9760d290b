/*
 * Stand-in for library_tools' com.yuanhy.library_tools.util.http.AndroidOkHttp3 (no Maven registry
 * serves that library): the TLS parts the app hands to OkHttp, taken from the platform's default
 * trust store and host name check.
 */
package com.yuanhy.library_tools.util.http;

import android.content.Context;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class AndroidOkHttp3 {

    private static AndroidOkHttp3 instance;
    private final X509TrustManager trustManager;
    private final SSLSocketFactory sslSocketFactory;

    private AndroidOkHttp3() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            X509TrustManager found = null;
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    found = (X509TrustManager) tm;
                }
            }
            trustManager = found;
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, new TrustManager[]{trustManager}, null);
            sslSocketFactory = ssl.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized AndroidOkHttp3 getInstance(Context context) {
        if (instance == null) {
            instance = new AndroidOkHttp3();
        }
        return instance;
    }

    public SSLSocketFactory getSSLSocketFactory() {
        return sslSocketFactory;
    }

    public X509TrustManager getTrustManager() {
        return trustManager;
    }

    public HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
