/*
 * Turns server reply text into callbacks and stored state. checkResponse is the first stage every
 * request uses: it unwraps the envelope and passes only the inner data text on, which callers feed
 * to parseLoginResult, parseResult or their own parsing. parseLoginResult and parseInitData write
 * to CommonDataConfig, SkinConfig, ReqUrls and the saved-account store, so the order they run in
 * decides what later code reads. Malformed input ends in a failure callback with one fixed message
 * instead of an exception.
 */
package com.dalterio.sdk.core.http;

import android.content.Context;
import android.os.Bundle;

import com.dalterio.sdk.core.interfaces.HttpCallBack;
import com.dalterio.sdk.core.interfaces.ResultCallback;
import com.dalterio.sdk.core.model.CommonDataConfig;
import com.dalterio.sdk.core.model.SkinConfig;
import com.dalterio.sdk.core.model.UserAccountManager;
import com.dalterio.sdk.core.model.bean.UserInfoBean;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's replies, {"code":0,"msg":"…","data":{…}}, and the init data.
 */
public class ApiClient {
    private static final String MSG_BAD_DATA = "服务器数据格式错误";
    private Context context;

    public ApiClient(Context context) {
        this.context = context;
    }

    /**
     * code 0 hands the "data" object's text (or "{}") to onSuccess; any other code goes to onFail
     * with the server's message. A reply that is not JSON fails with code -1.
     */
    public void checkResponse(String response, HttpCallBack callBack) {
        JSONObject reply;
        try {
            reply = new JSONObject(response);
        } catch (JSONException e) {
            callBack.onFail(-1, MSG_BAD_DATA);
            return;
        }
        // A missing or non-numeric code defaults to -1 and so counts as a failure.
        int code = reply.optInt("code", -1);
        if (code == 0) {
            JSONObject data = reply.optJSONObject("data");
            // If a code-0 reply has no data, or its data is not an object, optJSONObject returns
            // null and "{}" is passed on, so callers always get parseable JSON.
            callBack.onSuccess(data == null ? "{}" : data.toString());
        } else {
            // A missing msg reaches onFail as an empty string.
            callBack.onFail(code, reply.optString("msg"));
        }
    }

    /**
     * Stores the logged-in user (token, names, password, visitor flag, self-login) and saves the
     * account for auto-login and the account chooser. The Bundle carries "uid", "token" and
     * "is_reg".
     */
    public void parseLoginResult(String data, String pwd, boolean isVisitor, ResultCallback callback) {
        JSONObject json;
        try {
            json = new JSONObject(data);
        } catch (JSONException e) {
            callback.onFail(MSG_BAD_DATA);
            return;
        }
        // Missing fields become empty strings, so the token, names and uid are then stored empty
        // without raising an error.
        String token = json.optString("token");
        CommonDataConfig.setUserToken(context, token);
        CommonDataConfig.setUserName(context, json.optString("uname"));
        CommonDataConfig.setUserVname(context, json.optString("vname"));
        CommonDataConfig.setUserPassword(context, pwd);
        CommonDataConfig.setUserIsVisitor(context, isVisitor);
        // Set to true on every successful parse, for visitors and named accounts alike.
        CommonDataConfig.setSdkSelfLogin(context, true);

        UserInfoBean user = new UserInfoBean();
        user.setUname(json.optString("uname"));
        user.setVname(json.optString("vname"));
        user.setPwd(pwd);
        user.setVisitor(isVisitor);
        // Saves the same names and the password passed in, not anything from the reply, so
        // auto-login and the chooser reuse that password.
        new UserAccountManager(context).saveUserInfo(context, user);

        Bundle bundle = new Bundle();
        bundle.putString("uid", json.optString("uid"));
        bundle.putString("token", token);
        // is_reg is false unless the reply sets it.
        bundle.putBoolean("is_reg", json.optBoolean("is_reg", false));
        // The callback runs only after every store has been written, so its receiver already sees
        // the new user.
        callback.onSuccess(bundle);
    }

    /**
     * Every top-level string value of the data object under its own key, e.g. "no", "ext" and
     * "url" of an order, "vname" of a name suggestion.
     */
    public void parseResult(String data, ResultCallback callback) {
        try {
            JSONObject json = new JSONObject(data);
            Bundle bundle = new Bundle();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.get(key);
                // Numbers, booleans, nested objects and JSON null are skipped;
                // {"no":"A1","money":6} gives a Bundle holding only "no".
                if (value instanceof String) {
                    bundle.putString(key, (String) value);
                }
            }
            // An object with no string values still succeeds, with an empty Bundle.
            callback.onSuccess(bundle);
        } catch (JSONException e) {
            callback.onFail(MSG_BAD_DATA);
        }
    }

    /**
     * Init data: "web" page addresses into ReqUrls, "skin" into SkinConfig, "exit_game" (kept as
     * text for CoreSdk.parseExitGames) and "float_switch". The data is cached for the next start.
     */
    public void parseInitData(String initData, HttpCallBack callBack) {
        try {
            JSONObject json = new JSONObject(initData);
            JSONObject web = json.optJSONObject("web");
            // Without a "web" object, the ReqUrls values stay as they were; with one, each missing
            // key overwrites its address with an empty string.
            if (web != null) {
                ReqUrls.WEB_USER_CENTER = web.optString("user_center");
                ReqUrls.WEB_BBS = web.optString("bbs");
                ReqUrls.WEB_GIFT = web.optString("gift");
                ReqUrls.WEB_KEFU = web.optString("kefu");
                ReqUrls.WEB_FORGET_PASSWORD = web.optString("forget_password");
                ReqUrls.WEB_REG_GREEPAGE = web.optString("reg_agreement");
                ReqUrls.WEB_VISITOR_SETTING = web.optString("visitor_setting");
            }
            JSONObject skin = json.optJSONObject("skin");
            if (skin != null) {
                SkinConfig.setLoginBgUrl(context, skin.optString("login_bg_url"));
                SkinConfig.setLoginBgStartTime(context, skin.optString("login_bg_starttime"));
                SkinConfig.setLoginLogoUrl(context, skin.optString("login_logo_url"));
                // The two display flags default to true when absent, unlike the address fields,
                // which default to empty.
                SkinConfig.setLoginLogoDisplay(context, skin.optBoolean("login_logo_display", true));
                SkinConfig.setFloatLogoIconFull(context, skin.optString("float_logo_icon_full"));
                SkinConfig.setFloatLogoIconLeft(context, skin.optString("float_logo_icon_left"));
                SkinConfig.setFloatLogoIconRight(context, skin.optString("float_logo_icon_right"));
                SkinConfig.setFloatLogoDisplay(context, skin.optBoolean("float_logo_display", true));
                SkinConfig.setScrollMessageText(context, skin.optString("scroll_message_text"));
                SkinConfig.setScrollMessageUrl(context, skin.optString("scroll_message_url"));
            }
            // A missing exit_game or float_switch is stored as an empty string each time.
            SkinConfig.setExitGameData(context, json.optString("exit_game"));
            CommonDataConfig.setSdkFloatSwitch(context, json.optString("float_switch"));
            // Only text that parsed as a JSON object reaches the cache.
            CommonDataConfig.setInitGameData(context, initData);
            callBack.onSuccess(initData);
        } catch (JSONException e) {
            // Reached when the outer parse fails, which happens before anything has been stored.
            callBack.onFail(-1, MSG_BAD_DATA);
        }
    }
}
