/*
 * Loads the asset settings file, copies its ids into CommonDataConfig, then points ReqUrls at the
 * file's host or the built-in default. The ids are overwritten on every call, even when absent: a
 * missing or unreadable file sets each of them to "" rather than keeping an older value.
 */
package com.dalterio.sdk.core.model;

import android.content.Context;
import android.text.TextUtils;

import com.dalterio.msdk.model.constant.MsdkConstant;
import com.dalterio.sdk.core.http.ReqUrls;
import com.dalterio.sdkbase.utils.CommonUtil;

import java.util.Properties;
import java.util.UUID;

/**
 * Reads the game's settings file sjoys_app.ini into CommonDataConfig and points ReqUrls at its
 * host. Each init also gets a new run id.
 */
public class LocalDataInitializer {
    public static final String CONFIG_FILE = "sjoys_app.ini";

    public static void init(Context context) {
        Properties props = CommonUtil.readPropertites(context, CONFIG_FILE);
        // readPropertites returns null when the asset cannot be opened or read. An empty
        // Properties makes every lookup below fall back to its default.
        if (props == null) {
            props = new Properties();
        }
        CommonDataConfig.setGameId(context, props.getProperty("app_id", ""));
        CommonDataConfig.setGameCchId(context, props.getProperty("cch_id", ""));
        CommonDataConfig.setGameMdId(context, props.getProperty("md_id", ""));
        CommonDataConfig.setSdkId(context, props.getProperty("sdk_id", ""));
        CommonDataConfig.setOtherSdkReyunAppkey(context, props.getProperty("reyun_appkey", ""));
        // The key handed to CoreSdk.init wins; the file's key is used when none was given.
        if (TextUtils.isEmpty(CommonDataConfig.getGameKey(context))) {
            CommonDataConfig.setGameKey(context, props.getProperty("game_key", ""));
        }
        // A file without a host sends ReqUrls back to the default and replaces any earlier
        // setHost.
        ReqUrls.setHost(props.getProperty("host", MsdkConstant.SDK_HOST));
        CommonDataConfig.setSdkVersion(context, MsdkConstant.SDK_VERSION_NAME);
        // The UUID text is 36 characters; removing its four dashes leaves 32.
        CommonDataConfig.setSdkRunID(context, UUID.randomUUID().toString().replace("-", ""));
    }
}
