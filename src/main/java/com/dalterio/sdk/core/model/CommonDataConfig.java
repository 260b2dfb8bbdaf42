/*
 * Typed accessors over PrefsStore with one fixed preference key per value, so a setter and its
 * getter must use the same key string. Renaming a key leaves values already stored under the old
 * key unread. Because the values live in the preferences file, they survive app restarts.
 * LocalDataInitializer rewrites the game ids, SDK version and run id on every init.
 * UserAccountManager.deleteAccount clears the stored display name and password.
 */
package com.dalterio.sdk.core.model;

import android.content.Context;

/**
 * Static accessors for the game's ids and key (from sjoys_app.ini), the init data, the logged-in
 * user and the role, all stored through PrefsStore. Missing strings default to "".
 */
public class CommonDataConfig extends PrefsStore
{
    /**
     * The key stored here persists across starts. LocalDataInitializer only reads the file's
     * game_key while this is empty, so once a key is stored, the file's key is never used again.
     */
    public static void setGameKey(Context context, String value) {
        setStringData(context, "game_key", value);
    }

    public static String getGameKey(Context context) {
        return getStringData(context, "game_key", "");
    }

    /**
     * Stored under game_app_id and overwritten on every init from the file's app_id, or with ""
     * when the file lacks it.
     */
    public static void setGameId(Context context, String value) {
        setStringData(context, "game_app_id", value);
    }

    public static String getGameId(Context context) {
        return getStringData(context, "game_app_id", "");
    }

    public static void setGameCchId(Context context, String value) {
        setStringData(context, "game_cch_id", value);
    }

    public static String getGameCchId(Context context) {
        return getStringData(context, "game_cch_id", "");
    }

    public static void setGameMdId(Context context, String value) {
        setStringData(context, "game_md_id", value);
    }

    public static String getGameMdId(Context context) {
        return getStringData(context, "game_md_id", "");
    }

    public static void setSdkId(Context context, String value) {
        setStringData(context, "sdk_id", value);
    }

    public static String getSdkId(Context context) {
        return getStringData(context, "sdk_id", "");
    }

    /**
     * LocalDataInitializer overwrites this with the built-in version constant on every init.
     */
    public static void setSdkVersion(Context context, String value) {
        setStringData(context, "sdk_version", value);
    }

    public static String getSdkVersion(Context context) {
        return getStringData(context, "sdk_version", "");
    }

    /**
     * Holds a fresh 32-character value after each init, so it tells one run apart from the next.
     */
    public static void setSdkRunID(Context context, String value) {
        setStringData(context, "sdk_run_id", value);
    }

    public static String getSdkRunID(Context context) {
        return getStringData(context, "sdk_run_id", "");
    }

    public static void setOtherSdkReyunAppkey(Context context, String value) {
        setStringData(context, "reyun_appkey", value);
    }

    public static String getOtherSdkReyunAppkey(Context context) {
        return getStringData(context, "reyun_appkey", "");
    }

    /**
     * The init data last parsed, used instead of the asset on the next start.
     */
    public static void setInitGameData(Context context, String value) {
        setStringData(context, "init_game_data", value);
    }

    public static String getInitGameData(Context context) {
        return getStringData(context, "init_game_data", "");
    }

    /**
     * Kept as text, not as a boolean; "" means it was never set.
     */
    public static void setSdkFloatSwitch(Context context, String value) {
        setStringData(context, "sdk_float_switch", value);
    }

    public static String getSdkFloatSwitch(Context context) {
        return getStringData(context, "sdk_float_switch", "");
    }

    /**
     * Unlike setSdkInitFirstTime, a missing value reads as false.
     */
    public static void setSdkSelfLogin(Context context, boolean value) {
        setBooleanData(context, "sdk_self_login", value);
    }

    public static boolean getSdkSelfLogin(Context context) {
        return getBooleanData(context, "sdk_self_login", false);
    }

    /**
     * Defaults to true until the first float-permission check clears it.
     */
    public static void setSdkInitFirstTime(Context context, boolean value) {
        setBooleanData(context, "sdk_init_first_time", value);
    }

    public static boolean getSdkInitFirstTime(Context context) {
        return getBooleanData(context, "sdk_init_first_time", true);
    }

    public static void setMobileDevid(Context context, String value) {
        setStringData(context, "mobile_devid", value);
    }

    /**
     * "" means no id has been stored yet.
     */
    public static String getMobileDevid(Context context) {
        return getStringData(context, "mobile_devid", "");
    }

    public static void setUserToken(Context context, String value) {
        setStringData(context, "user_token", value);
    }

    /**
     * "" means no token is stored.
     */
    public static String getUserToken(Context context) {
        return getStringData(context, "user_token", "");
    }

    /**
     * UserAccountManager.deleteAccount compares the uname it deletes against this value.
     */
    public static void setUserName(Context context, String value) {
        setStringData(context, "user_uname", value);
    }

    public static String getUserName(Context context) {
        return getStringData(context, "user_uname", "");
    }

    public static void setUserVname(Context context, String value) {
        setStringData(context, "user_vname", value);
    }

    public static String getUserVname(Context context) {
        return getStringData(context, "user_vname", "");
    }

    /**
     * UserAccountManager.deleteAccount sets this to "" when the current account is deleted.
     */
    public static void setUserPassword(Context context, String value) {
        setStringData(context, "user_pwd", value);
    }

    public static String getUserPassword(Context context) {
        return getStringData(context, "user_pwd", "");
    }

    /**
     * A missing value reads as false, so an account counts as formal until marked otherwise.
     */
    public static void setUserIsVisitor(Context context, boolean value) {
        setBooleanData(context, "user_is_visitor", value);
    }

    public static boolean getUserIsVisitor(Context context) {
        return getBooleanData(context, "user_is_visitor", false);
    }

    /**
     * The role values are write-only here: this class has no getters for them, so reading one back
     * needs getStringData with the same key.
     */
    public static void setRoleId(Context context, String value) {
        setStringData(context, "role_id", value);
    }

    public static void setRoleName(Context context, String value) {
        setStringData(context, "role_name", value);
    }

    public static void setRoleLevel(Context context, String value) {
        setStringData(context, "role_level", value);
    }

    public static void setRoleServerId(Context context, String value) {
        setStringData(context, "role_server_id", value);
    }

    public static void setRoleServerName(Context context, String value) {
        setStringData(context, "role_server_name", value);
    }

    public static void setRoleVip(Context context, String value) {
        setStringData(context, "role_vip", value);
    }

    public static void setRolePartyName(Context context, String value) {
        setStringData(context, "role_party_name", value);
    }

    public static void setRoleBalance(Context context, String value) {
        setStringData(context, "role_balance", value);
    }

    public static void setRoleExtra(Context context, String value) {
        setStringData(context, "role_extra", value);
    }
}
