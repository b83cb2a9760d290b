/*
 * A lazily created singleton that hands out OkHttp clients. Each client uses the TLS socket
 * factory, trust manager and hostname verifier from AndroidOkHttp3, with 30-second connect and
 * read timeouts.
 */
package cc.cybenia.edu.zksc.utils;

import android.content.Context;

import cc.cybenia.edu.zksc.entity.ResultSave;

import com.yuanhy.library_tools.util.http.AndroidOkHttp3;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkhttpUtils {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile OkhttpUtils instance = null;
    private OkhttpUtils() {}
    private ResultSave result = null;

    public static OkhttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkhttpUtils.class) {
                if (instance == null) {
                    instance = new OkhttpUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a new client on every call; the singleton caches nothing.
     */
    public OkHttpClient  getInsten(Context context) {
        return new OkHttpClient.Builder()
                .sslSocketFactory(AndroidOkHttp3.getInstance(context).getSSLSocketFactory(),AndroidOkHttp3.getInstance(context).getTrustManager())
                .hostnameVerifier(AndroidOkHttp3.getInstance(context).getHostnameVerifier())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

    }

}
