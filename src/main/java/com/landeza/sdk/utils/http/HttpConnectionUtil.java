/*
 * Runs one HTTP request per call on a new thread. connect opens the connection, writes the form
 * made by encodeForm for POST, and reads the body only for a 2xx status. The result is then posted
 * to the main looper. A null body, whether from a failure or a non-2xx status, becomes onFault; a
 * non-null body, even "", becomes onComplete.
 */
package com.landeza.sdk.utils.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends requests on a worker thread and delivers the answer on the main looper.
 */
public class HttpConnectionUtil {
    /**
     * The value is in milliseconds and applies separately to connecting and to each read. A slow
     * but steady answer can therefore take longer than 10 seconds in total.
     */
    private static final int TIMEOUT = 10000;

    public enum HttpMethod {
        GET, POST
    }

    /**
     * Exactly one of the two methods is called per request, on the main thread.
     */
    public interface HttpConnectionCallback {
        /**
         * The body of a 2xx answer (never null) and the extra object given to asyncConnect.
         */
        void onComplete(String response, Object extra);

        /**
         * Any other status, a timeout or any other failure.
         */
        void onFault();
    }

    /**
     * POST sends params as a UTF-8 application/x-www-form-urlencoded body (entries whose value is
     * null are left out). GET uses the url as given, which already holds its query; params are not
     * appended.
     */
    public static void asyncConnect(final String url, final Map<String, Object> params,
                                    final HttpMethod method, final Object extra,
                                    final HttpConnectionCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // body stays null when connect throws, so exceptions and non-2xx answers take the
                // same onFault path.
                String body = null;
                try {
                    body = connect(url, params, method);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String response = body;
                // Posting to the main looper makes the callback run on the UI thread whatever
                // thread called asyncConnect.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null) {
                            callback.onComplete(response, extra);
                        } else {
                            callback.onFault();
                        }
                    }
                });
            }
        }, "zy-http").start();
    }

    /**
     * Returns the body of a 2xx answer, or null for any other status.
     */
    private static String connect(String url, Map<String, Object> params, HttpMethod method) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setUseCaches(false);
            if (method == HttpMethod.POST) {
                // The form is encoded before the method and headers are set, so an encoding error
                // ends the request before anything is sent.
                byte[] form = encodeForm(params).getBytes(StandardCharsets.UTF_8);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // A fixed length sends a Content-Length header and streams the body unbuffered. It
                // must be set before getOutputStream is called.
                connection.setFixedLengthStreamingMode(form.length);
                OutputStream out = connection.getOutputStream();
                out.write(form);
                out.close();
            } else {
                connection.setRequestMethod("GET");
            }
            int status = connection.getResponseCode();
            // Any status outside 200 to 299 returns null here without reading the body, so an
            // error page never reaches onComplete.
            if (status < 200 || status > 299) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // disconnect in finally frees the connection whether reading succeeds or throws.
            connection.disconnect();
        }
    }

    private static String encodeForm(Map<String, Object> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // A null value is skipped entirely, so neither "key=" nor "key=null" is sent.
                if (entry.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // For example, {name="a b", pwd=null, n=3} gives "name=a+b&n=3". URLEncoder turns
                // a space into "+", and entries appear in the map's iteration order.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        return sb.toString();
    }
}
