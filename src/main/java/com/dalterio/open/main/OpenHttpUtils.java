/*
 * Minimal HTTP client. get appends the URL-encoded parameters to the URL, post sends them as a
 * form body, and both go through request. request starts a new thread per call, opens an
 * HttpURLConnection with 15-second timeouts and reads the body as UTF-8. Results return through a
 * Handler on the main looper, so OpenCallBack methods run on the UI thread. The singleton shares
 * only that Handler; each request has its own thread and connection.
 */
package com.dalterio.open.main;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * GET/POST of a parameter map with HttpURLConnection on a background thread. The reply text, or
 * the failure, is handed to the callback on the main thread.
 */
public class OpenHttpUtils {

    /** onFail code when no HTTP status was received (connect, read or URL error) */
    public static final int ERROR_CODE_EXCEPTION = -1;
    /**
     * In milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 15000;

    private static OpenHttpUtils instance;
    /**
     * Bound to the main looper when the instance is built, so callbacks land on the UI thread
     * whichever thread called get or post.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OpenHttpUtils() {
    }

    public static synchronized OpenHttpUtils getInstance() {
        if (instance == null) {
            instance = new OpenHttpUtils();
        }
        return instance;
    }

    /** 参数拼在url后 */
    public void get(String url, HashMap<String, String> params, OpenCallBack callBack) {
        String query = encodeParams(params);
        if (query.length() > 0) {
            // For example, "/a?x=1" with {y: "2 3"} becomes "/a?x=1&y=2+3", and a URL without '?'
            // gets '?' instead of '&'. An empty map leaves the URL unchanged.
            url += (url.contains("?") ? "&" : "?") + query;
        }
        request(url, null, callBack);
    }

    /** 参数作为表单提交 */
    public void post(String url, HashMap<String, String> params, OpenCallBack callBack) {
        // An empty map still makes a POST with an empty body, since only a null body selects GET.
        request(url, encodeParams(params), callBack);
    }

    private void request(final String url, final String body, final OpenCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    // A null body keeps the default GET. Otherwise the form body is written before
                    // getResponseCode, which sends the request and waits for the status.
                    if (body != null) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    int code = conn.getResponseCode();
                    // Any status outside 2xx is a failure carrying that status.
                    if (code < 200 || code >= 300) {
                        // For example, a 404 gives onFail(404, "404 " plus the server's reason
                        // phrase); the error body is not read.
                        deliverFail(callBack, code, code + " " + conn.getResponseMessage());
                    } else {
                        deliverSuccess(callBack, readText(conn.getInputStream()));
                    }
                } catch (Exception e) {
                    // Any Exception in this thread, including I/O and timeout errors, becomes an
                    // onFail, so a started request does not end silently.
                    deliverFail(callBack, ERROR_CODE_EXCEPTION, e.toString());
                } finally {
                    if (conn != null) {
                        // Runs on success and failure alike, after the body has been fully read.
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    private void deliverSuccess(final OpenCallBack callBack, final String result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(result);
            }
        });
    }

    private void deliverFail(final OpenCallBack callBack, final int code, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFail(code, error);
            }
        });
    }

    /**
     * Entries come out in HashMap iteration order, which is unspecified. Null values become empty
     * strings, and keys and values are UTF-8 form-encoded. A null map throws NullPointerException
     * on the caller's thread.
     */
    private static String encodeParams(HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this rethrow is not expected to fire.
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    /** 读取整个流为UTF-8文本并关闭它 */
    public static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads in 4 KB chunks and decodes only once the whole body is buffered, so multi-byte
        // characters split across chunks still decode correctly.
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        in.close();
        return bos.toString("UTF-8");
    }

    /**
     * Implemented by callers; errorCode is the HTTP status, or ERROR_CODE_EXCEPTION when no status
     * was received.
     */
    public interface OpenCallBack {
        void onSuccess(String result);

        void onFail(int errorCode, String error);
    }
}
