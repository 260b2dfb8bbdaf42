/*
 * Reads single keys of a JSONObject, giving an empty string or 0 when the key is absent; a null
 * json throws.
 */
package com.dalterio.sdkbase.utils;

import org.json.JSONObject;

/**
 * Reads one key of a JSONObject, with a default when it is absent.
 */
public class JsonObjUtils {

    /** 不存在时返回"" */
    public static String getJsonStr(JSONObject json, String key) {
        return json.optString(key, "");
    }

    /** 不存在时返回0 */
    public static int getJsonInt(JSONObject json, String key) {
        return json.optInt(key, 0);
    }
}
