/*
 * Posts a JSON body to a path on one fixed HTTPS host, with user and session headers, and parses
 * the reply into a GetOfflineBean. A single shared instance is handed out by the double-checked
 * accessor. getJsonParent does the network work on a new thread but joins it, so the caller still
 * waits for the result. The thread builds a fresh client through initHttpClient and shuts it down
 * afterwards. When any step fails, nothing is stored and null is returned.
 */
package cc.cybenia.edu.zksc.utils;

import cc.cybenia.edu.zksc.entity.GetOfflineBean;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 留言提交的工具类，为而工具类使用的是单例模式
 */
public class GetLeaveMesaageUtils {
    /**
     * Set to each parsed reply. Because the instance is shared, the latest call overwrites it.
     */
    private GetOfflineBean result = null;

    private GetLeaveMesaageUtils() {
    }

    /**
     * volatile makes other threads see the fully constructed instance once the reference is
     * published by the locked block below.
     */
    private static volatile GetLeaveMesaageUtils getLeaveMesaageUtils = null;

    public static GetLeaveMesaageUtils getLeaveMesaageUtils() {
        // The first check avoids taking the lock once the instance exists. The second check,
        // inside the lock, stops two racing threads from each creating one.
        if (getLeaveMesaageUtils == null) {
            synchronized (GetLeaveMesaageUtils.class) {
                if (getLeaveMesaageUtils == null) {
                    getLeaveMesaageUtils = new GetLeaveMesaageUtils();
                }
            }
        }
        return getLeaveMesaageUtils;

    }


    /**
     * 解析父类的json
     */
    public GetOfflineBean getJsonParent(final String json, final String url, String userId, String seesion) {

        // The anonymous Runnable can only capture effectively final locals, so it hands its result
        // back through this one-slot array.
        final GetOfflineBean[] reply = new GetOfflineBean[1];
        try {
            // Final copies of the header values so the Runnable can capture them.
            final String userid = userId;
            final String session = seesion;
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {

                    HttpResponse httpResponse = null;
                    URI uri = null;
                    try {
                        // url is appended directly after the host name, so a path such as "/a/b"
                        // yields host + "/a/b". On a syntax error uri stays null.
                        uri = new URI("https://edu.school.example" + url);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    HttpParams basicParams = new BasicHttpParams();
                    // Both the connect and the read timeout are 100000 ms, which is 100 seconds.
                    basicParams.setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 100000);
                    basicParams.setParameter(HttpConnectionParams.SO_TIMEOUT, 100000);


                    HttpClient httpClient = initHttpClient(basicParams);
                    HttpPost httpPost = new HttpPost(uri);
                    // Identity travels in the custom "user" and "session" request headers.
                    httpPost.setHeader("user", userid);
                    httpPost.setHeader("session", session);

                    StringEntity stringEntity = null;
                    try {
                        // The body is sent encoded as UTF-8.
                        stringEntity = new StringEntity(json, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    httpPost.setEntity(stringEntity);

                    try {
                        httpResponse = httpClient.execute(httpPost);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        // A null response means execute failed. The return still runs the finally
                        // block, so the connection manager is shut down either way.
                        if (httpResponse == null) {
                            return;
                        }
                        // This local json shadows the request-body parameter of the same name.
                        String json = EntityUtils.toString(httpResponse.getEntity());
                        Gson gson = new Gson();
                        GetOfflineBean userBack = gson.fromJson(json, GetOfflineBean.class);
                        reply[0] = userBack;
                        result = userBack;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Each call builds its own client, so its connection manager is released
                        // here after every request.
                        httpClient.getConnectionManager().shutdown();
                    }

                }
            });
            thread.start();
            // join blocks the calling thread until the request thread finishes.
            thread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag. The slot may still be empty, giving a null return.
            Thread.currentThread().interrupt();
        } catch (Exception e) {

        }

        // Null when no response arrived, parsing failed, or the wait was interrupted.
        return reply[0];
    }

    /**
     * 创建HttpClient
     */
    public HttpClient initHttpClient(HttpParams params) {
        try {
            // Uses the library's default SSL socket factory with the browser-compatible host name
            // verifier.
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            // 校验主机名
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            // 设置http https支持
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            // Sets HTTP/1.1 and UTF-8 as the content charset on the same params that get passed to
            // the client.
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            SchemeRegistry schReg = new SchemeRegistry();
            // Maps http to port 80 with plain sockets and https to port 443 with the SSL factory.
            schReg.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            schReg.register(new Scheme("https", sf, 443));

            // The thread-safe manager is built on this registry, and shutting it down in
            // getJsonParent frees its connections.
            ThreadSafeClientConnManager conManager = new ThreadSafeClientConnManager(params, schReg);

            return new DefaultHttpClient(conManager, params);
        } catch (Exception e) {
            // If any setup step throws, falls back to a default client with the same params but
            // without the custom scheme registry.
            return new DefaultHttpClient(params);
        }

    }
}
