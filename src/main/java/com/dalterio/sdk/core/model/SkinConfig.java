/*
 * Reads and writes skin and UI settings through the string and boolean helpers inherited from
 * PrefsStore, each under a fixed key. The settings cover the login background and logo, the float
 * logo icons and visibility, the scroll message and the exit-game data. The setter and getter for
 * one setting share a key, so renaming a key makes earlier saved values read back as the default.
 * String getters default to an empty string, and both display flags default to true.
 */
package com.dalterio.sdk.core.model;

import android.content.Context;

public class SkinConfig extends PrefsStore
{
    public static void setLoginBgUrl(Context context, String value)
    {
        // The value is stored as given; no URL check is made here.
        setStringData(context, "skin_login_bg_url", value); 
    }

    public static String getLoginBgUrl(Context context){
        return getStringData(context, "skin_login_bg_url", "");
    }
    
    public static void setLoginBgStartTime(Context context, String value)
    {
        // The start time is kept as an opaque string; nothing here parses it.
        setStringData(context, "skin_login_bg_starttime", value);  
    }

    public static String getLoginBgStartTime(Context context)
    {
        return getStringData(context, "skin_login_bg_starttime", "");  
    }
    
    public static void setLoginLogoUrl(Context context, String value)
    {
        setStringData(context, "skin_login_logo_url", value);
    }

    public static String getLoginLogoUrl(Context context)
    {
        return getStringData(context, "skin_login_logo_url", "");
    }

    public static void setLoginLogoDisplay(Context context, boolean display)
    {
        setBooleanData(context, "skin_login_logo_display", display);
    }

    public static boolean isLoginLogoDisplay(Context context)
    {
        // Defaults to true, so the logo shows until display is explicitly set to false.
        return getBooleanData(context, "skin_login_logo_display", true);
    }
    
    public static void setFloatLogoIconFull(Context context, String value)
    {
        setStringData(context, "skin_float_logo_icon_full", value);
    }

    public static String getFloatLogoIconFull(Context context)
    {
        return getStringData(context, "skin_float_logo_icon_full", "");
    }

    public static void setFloatLogoIconLeft(Context context, String value)
    {
        setStringData(context, "skin_float_logo_icon_left", value);
    }

    public static String getFloatLogoIconLeft(Context context)
    {
        return getStringData(context, "skin_float_logo_icon_left", "");
    }

    public static void setFloatLogoIconRight(Context context, String value)
    {
        setStringData(context, "skin_float_logo_icon_right",value);
    }

    public static String getFloatLogoIconRight(Context context)
    {
        return getStringData(context, "skin_float_logo_icon_right", "");
    }

    public static void setFloatLogoDisplay(Context context, boolean display)
    {
        setBooleanData(context, "skin_float_logo_display", display);
    }

    public static boolean isFloatLogoDisplay(Context context)
    {
        return getBooleanData(context, "skin_float_logo_display", true);
    }
    
    /**
     * Always returns false, without reading any stored value.
     */
    public static boolean isSkinDisabled(Context context){
    	return false;
    }
    
    public static void setScrollMessageText(Context context, String value)
    {
        setStringData(context, "scroll_message_text", value);  
    }

    public static String getScrollMessageText(Context context)
    {
        return getStringData(context, "scroll_message_text", "");  
    }
    
    public static void setScrollMessageUrl(Context context, String value)
    {
        setStringData(context, "scroll_message_url", value);  
    }

    public static String getScrollMessageUrl(Context context)
    {
        return getStringData(context, "scroll_message_url", "");  
    }
    
    public static void setExitGameData(Context context, String value){
        // Kept as a plain string; any structure in it is up to the caller.
        setStringData(context, "data_exitgame", value);  
    }
    
    public static String getExitGameData(Context context){
        return getStringData(context, "data_exitgame", "");
    }
}
