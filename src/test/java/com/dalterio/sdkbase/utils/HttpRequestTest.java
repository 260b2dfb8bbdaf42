/*
 * Sends real requests through HttpRequest to an HttpServer on a free loopback port and checks what
 * comes back to the HttpCallBack. The server replies with the method, the raw query and the body
 * joined into one string, and answers 500 for the path /err, so the reply shows how parameters
 * were encoded and where they went. Requests complete off the calling thread; await idles the main
 * looper until the callback has set result.
 */
package com.dalterio.sdkbase.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalterio.sdk.core.interfaces.HttpCallBack;
import com.dalterio.sdk.core.model.bean.HttpBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;

/** HttpRequest over OpenHttpUtils against a loopback server that echoes method, query and body. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private HttpServer server;
    private String base;
    private String result;
    private int failCode;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            // The reply is the method, a space, the raw query (empty when absent) and then the
            // body, with nothing between query and body; a POST without a query therefore gives
            // "POST " followed by the form body.
            byte[] reply = (exchange.getRequestMethod() + " " + (query == null ? "" : query)
                    + new String(exchange.getRequestBody().readAllBytes(), "UTF-8")).getBytes("UTF-8");
            // The exact byte length of the reply is sent as its content length.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/err") ? 500 : 200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // A delay of 0 frees the port at once for the next test.
        server.stop(0);
    }

    private HttpBean bean(String path) {
        HttpBean bean = new HttpBean();
        bean.setReqUrl(base + path);
        HashMap<String, String> params = new HashMap<>();
        // A space and an ampersand show that values are form-encoded: "a b&c" becomes a+b%26c.
        params.put("name", "a b&c");
        bean.setParams(params);
        return bean;
    }

    private final HttpCallBack callBack = new HttpCallBack() {
        @Override
        public void onSuccess(String content) {
            result = content;
        }

        @Override
        public void onFail(int code, String msg) {
            failCode = code;
            result = msg;
        }
    };

    private void await() throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; each round idles the main looper so a
        // callback posted to it can run.
        for (int i = 0; i < 500 && result == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void postSendsFormBodyAndHandsOnTheReply() throws Exception {
        new HttpRequest(RuntimeEnvironment.getApplication()).post2(bean("/ok"), callBack);
        await();
        // The params travel only in the body, so the query part of the echo is empty.
        assertEquals("POST name=a+b%26c", result);
    }

    @Test
    public void getErrorStatusReachesOnFailWithItsCode() throws Exception {
        new HttpRequest(RuntimeEnvironment.getApplication()).get2(bean("/err"), callBack);
        await();
        assertEquals(500, failCode);
        // The 500 status reaches onFail as the code, and the message starts with the fixed prefix.
        assertTrue(result, result.startsWith("网络请求失败:"));
    }
}
