/*
 * Checks which replies to an order query make QueryOrderCallback ask its RequestManager for
 * another query. A RequestManager subclass replaces queryOrder with a counter, so each callback
 * built by retriesAfter reports how many follow-up queries one reply or failure caused. The shared
 * OrderStore holds order A1 throughout, so the test can also see what the replies leave stored.
 */
package com.dalterio.sdk.core.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dalterio.sdk.core.http.RequestManager;
import com.dalterio.sdk.core.interfaces.HttpCallBack;
import com.dalterio.sdk.core.model.bean.PayInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QueryOrderCallbackTest {

    /** Counts the queries the chain would send next. */
    static class Queries extends RequestManager {
        /**
         * Number of queryOrder calls the callback made: 0 when it stops, 1 when it retries.
         */
        int sent;

        Queries(Context context) {
            super(context);
        }

        @Override
        public void queryOrder(String url, PayInfoBean order, HttpCallBack httpCallBack) {
            // Only counts; no request goes out, so the chain ends after one step and nothing
            // further reaches the callback.
            sent++;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final OrderStore store = new OrderStore(context);
    private final PayInfoBean order = new PayInfoBean();

    private int retriesAfter(String reply, int retriesLeft) {
        Queries queries = new Queries(context);
        QueryOrderCallback callback = new QueryOrderCallback(store, retriesLeft, queries, order, "A1");
        // A null reply is taken as a network failure and goes through onFail with code -1.
        if (reply == null) {
            callback.onFail(-1, "timeout");
        } else {
            callback.onSuccess(reply);
        }
        return queries.sent;
    }

    @Test
    public void retriesUnreadableOrFailedRepliesAndStopsOnAnswers() {
        order.setOrder_no("A1");
        order.setMoney("6.00");
        store.addOrder(context, order);

        String[] retried = {null, "", "{\"data\":{}}", "{\"data\":{\"trans_info\":\"\"}}",
                "{\"data\":{\"trans_info\":null}}", "{\"data\":{\"trans_info\":{\"amt\":\"6.00\"}}}"};
        for (String reply : retried) {
            // Empty text, data without trans_info, an empty or null trans_info, and a trans_info
            // lacking notify_state all count as no answer, so one more query follows while the
            // budget of 3 allows it.
            assertEquals(reply, 1, retriesAfter(reply, 3));
        }
        // With 0 retries left, even a failure sends nothing.
        assertEquals("budget used up", 0, retriesAfter(null, 0));

        // An error code, data that is not an object, and a trans_info with notify_state 0 are
        // final answers that end the chain without a retry.
        String[] ended = {"{\"code\":1005,\"msg\":\"订单不存在\"}", "{\"data\":\"none\"}",
                "{\"data\":{\"trans_info\":{\"notify_state\":0}}}"};
        for (String reply : ended) {
            assertEquals(reply, 0, retriesAfter(reply, 3));
        }
        // None of the replies above removes A1, so the single order stored at the start is still
        // there.
        assertEquals(1, store.loadOrders(context).size()); // a paid one goes: CoreSdkTest's retry chain
    }
}
