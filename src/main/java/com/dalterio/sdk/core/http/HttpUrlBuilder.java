/*
 * Merges the common request parameters into a copy of the caller's map and turns maps into URL
 * query strings. buildParams is the base: buildEncodedParams encodes its values, and the two build
 * methods append a map to a page address. A caller key that clashes with a common one is
 * overwritten, except tm, which a caller may preset.
 */
package com.dalterio.sdk.core.http;

import android.content.Context;

import com.dalterio.sdk.core.model.CommonDataConfig;
import com.dalterio.sdk.core.model.bean.PayInfoBean;
import com.dalterio.sdk.core.utils.SdkHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Adds the parameters every request and page carries: the game's ids, SDK version, OS, device id
 * and time.
 */
public class HttpUrlBuilder {

    public HashMap<String, String> buildParams(Context context, HashMap<String, String> params) {
        // Copied, so the caller's map is left unchanged.
        HashMap<String, String> all = new HashMap<String, String>(params);
        all.put("app_id", CommonDataConfig.getGameId(context));
        all.put("cch_id", CommonDataConfig.getGameCchId(context));
        all.put("md_id", CommonDataConfig.getGameMdId(context));
        all.put("sdk_ver", CommonDataConfig.getSdkVersion(context));
        all.put("os", "android");
        all.put("dev_id", new SdkHelper(context).getDeviceId());
        // The division turns milliseconds into whole seconds, and a tm supplied by the caller is
        // kept.
        if (!all.containsKey("tm")) {
            all.put("tm", System.currentTimeMillis() / 1000 + "");
        }
        return all;
    }

    /**
     * The same parameters with each value URL-encoded.
     */
    public HashMap<String, String> buildEncodedParams(Context context, HashMap<String, String> params) {
        HashMap<String, String> all = buildParams(context, params);
        for (Map.Entry<String, String> entry : all.entrySet()) {
            // HashMap allows setValue while iterating its entries because no key changes; a null
            // value becomes an empty string.
            entry.setValue(encode(entry.getValue()));
        }
        return all;
    }

    /**
     * A web page address with the common parameters as its query.
     */
    public String build(Context context, String url) {
        return appendQuery(url, buildParams(context, new HashMap<String, String>()));
    }

    /**
     * The pay page address with the server's order, the amount and the user's token; with
     * withCommonParams the common parameters join them.
     */
    public String build(Context context, String url, PayInfoBean payInfo, boolean withCommonParams) {
        // Without withCommonParams, only the four pay values are sent.
        HashMap<String, String> params = new HashMap<String, String>();
        if (withCommonParams) {
            params = buildParams(context, params);
        }
        // Put after the common parameters, so these four keys win over any common key of the same
        // name.
        params.put("order_no", payInfo.getOrder_no_m());
        params.put("order_ext", payInfo.getOrder_ext_m());
        params.put("money", payInfo.getMoney());
        params.put("access_token", CommonDataConfig.getUserToken(context));
        return appendQuery(url, params);
    }

    private String appendQuery(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        // An address that already has a query gets & before its first new pair, so "p?a=1" becomes
        // "p?a=1&k=v".
        char sep = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Keys are written unencoded and only values pass through encode. HashMap order makes
            // the order of the pairs unpredictable.
            sb.append(sep).append(entry.getKey()).append('=').append(encode(entry.getValue()));
            sep = '&';
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            // null becomes an empty value. Every Java platform must support UTF-8, so the catch
            // branch is not reached in practice.
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
