package cc.cybenia.android.im.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET requests of the chat and login code.
 */
public class HttpUtils {
    private static final int TIMEOUT = 30 * 1000;

    /**
     * GETs url, with the "user" and "session" headers when they are given, and returns the body.
     * A failed request or an answer other than 2xx throws IllegalStateException.
     */
    public static byte[] HttpLogin(String url, String user, String session) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (user != null)
                conn.setRequestProperty("user", user);
            if (session != null)
                conn.setRequestProperty("session", session);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300)
                throw new IOException("HTTP " + code + " for " + url);
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0)
                    out.write(buf, 0, n);
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }
}
