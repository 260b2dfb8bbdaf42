/*
 * Keeps the float window's display state: static per-section times and message strings shared by
 * every instance, plus flags and timestamps stored in the private preferences file named by
 * prefsName. Values arrive in a Bundle and the save and put methods copy them into preferences
 * under the same key; the getters read them back with defaults of "" or false. shouldShow compares
 * the bundle's display flags with the stored viewed flags. An instance built with the two-argument
 * constructor has no preferences until setup runs, so setup must come before any preference read
 * or write.
 */
package com.dalterio.sdk.app.floatwindow;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

public class FloatWindowSettings {
    /**
     * Static, so a setter called on any instance changes the value seen by every other instance
     * and by getUcTime.
     */
    public static int ucTime = 0;
    public static int ltTime = 0;
    public static int gfTime = 0;
    public static int kfTime = 0;
    public static int ext1Time = 0;
    public static int ext2Time = 0;
    public static int getUcTime() {
        return ucTime;
    }
    public void setUcTime(int ucTime) {
        this.ucTime = ucTime;
    }
    /**
     * Reinitialises context and bundle, and opens the preferences plus one editor that every later
     * write reuses.
     */
    public void setup(Context context, Bundle bundle) {
        this.context = context;
        this.bundle = bundle;
        this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        this.editor = prefs.edit();
    }
    public void markTouched() {
        // Commits at once, so a following isTouched call reads true; before any mark it reads the
        // default false.
        editor.putBoolean(touchFlagKey, true);
        editor.commit();
    }
    public Boolean isTouched() {
        return prefs.getBoolean(touchFlagKey, false);
    }
    public int getGfTime() {
        return gfTime;
    }
    public void setGfTime(int gfTime) {
        this.gfTime = gfTime;
    }
    public int getLtTime() {
        return ltTime;
    }
    public void setLtTime(int ltTime) {
        this.ltTime = ltTime;
    }
    public int getKfTime() {
        return kfTime;
    }
    public void setKfTime(int kfTime) {
        this.kfTime = kfTime;
    }
    public int getExt1Time() {  return ext1Time; }
    public void setExt1Time(int ext1Time) {
        this.ext1Time = ext1Time;
    }
    public int getExt2Time() {
        return ext2Time;
    }
    public void setExt2Time(int ext2Time) {
        this.ext2Time = ext2Time;
    }
    private Context context;
    private Bundle bundle;
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    private String prefsName = "sjoy_fw_sp";
    private String touchFlagKey = "isTouchFW";

    /**
     * Opens preferences at once but leaves bundle null, so saveMessage, the save…DisplayTime
     * methods, putString, shouldShow and isSameValue need setup first.
     */
    public FloatWindowSettings(Context applicationContext) {
        this.context = applicationContext;
        this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        this.editor = prefs.edit();
    }

    /**
     * Stores only context and bundle; prefs and editor stay null until setup.
     */
    public FloatWindowSettings(Context context, Bundle bundle) {
        this.context = context;
        this.bundle = bundle;
    }
    public static String ucMessage = "";

    public void saveMessage() {
        // Copies the bundle value under the same key. A key missing from the bundle yields null,
        // and putting null removes the stored entry, so getMessage then returns "".
        editor.putString(isShowMessageKey, bundle.getString(isShowMessageKey));
        editor.commit();
    }
    public String getMessage() {
        return prefs.getString(isShowMessageKey, "");
    }
    public static String ltMessage = "";
    public static String gfMessage = "";
    public static String kfMessage = "";
    public String ucDisplayTimeKey = "uc_display_time";
    public String ltDisplayTimeKey = "lt_display_time";
    public String gfDisplayTimeKey = "gf_display_time";
    public String kfDisplayTimeKey = "kf_display_time";
    public String ext1DisplayTimeKey = "ext1_display_time";
    public String ext2DisplayTimeKey = "ext2_display_time";
    public String ucDisplayIsShowKey = "uc_display_isShow";
    public String ltDisplayIsShowKey = "lt_display_isShow";
    public String gfDisplayIsShowKey = "gf_display_isShow";
    public String kfDisplayIsShowKey = "kf_display_isShow";
    public String ext1DisplayIsShowKey = "ext1_display_isShow";
    public String ext2DisplayIsShowKey = "ext2_display_isShow";
    public  String isShowMessageKey = "IsShowMessage";
     // True when a displayed section has not been viewed yet.
     public Boolean shouldShow(){
         Boolean flag = false;
         // A branch is taken only when its bundle flag is true and its stored viewed flag is
         // false; a missing bundle flag reads false, and a false branch falls through to the next.
         // Example: uc_display true with uc already viewed falls through, then gf_display true
         // with gf not viewed gives true, so the result is true whenever any section qualifies.
         if(bundle.getBoolean("uc_display") && !getUcIsShow()){
             flag = true;
         }else if(bundle.getBoolean("gf_display") && !getGfIsShow()){
             flag = true;
         }else if(bundle.getBoolean("lt_display") && !getLtIsShow()){
             flag = true;
         }else if(bundle.getBoolean("kf_display") && !getKfIsShow()){
             flag = true;
         }else if(bundle.getBoolean("ext1_display") && !getExt1IsShow()){
             flag = true;
         }else if(bundle.getBoolean("ext2_display") && !getExt2IsShow()){
             flag = true;
         }
         return flag;
     }

    /**
     * Defaults to false, so a section never marked reads as not yet viewed.
     */
    public Boolean getUcIsShow(){
        return prefs.getBoolean(ucDisplayIsShowKey, false);
    }

    public void setUcIsShow(Boolean isShow) {
        // Each of these setters commits at once, so shouldShow sees the new flag on its next call.
        editor.putBoolean(ucDisplayIsShowKey, isShow);
        editor.commit();

    }
    public Boolean getLtIsShow(){
        return prefs.getBoolean(ltDisplayIsShowKey, false);
    }

    public void setLtIsShow(Boolean isShow) {
        editor.putBoolean(ltDisplayIsShowKey, isShow);
        editor.commit();

    }
    public Boolean getGfIsShow(){
        return prefs.getBoolean(gfDisplayIsShowKey, false);
    }

    public void setGfIsShow(Boolean isShow) {
        editor.putBoolean(gfDisplayIsShowKey, isShow);
        editor.commit();
    }
     public Boolean getKfIsShow(){
         return prefs.getBoolean(kfDisplayIsShowKey, false);
    }
    public void setKfIsShow(Boolean isShow) {
        editor.putBoolean(kfDisplayIsShowKey, isShow);
        editor.commit();
    }
    public Boolean getExt1IsShow(){
        return prefs.getBoolean(ext1DisplayIsShowKey, false);
    }
    public void setExt1IsShow(Boolean isShow) {
        editor.putBoolean(ext1DisplayIsShowKey, isShow);
        editor.commit();
    }
    public Boolean getExt2IsShow(){
        return prefs.getBoolean(ext2DisplayIsShowKey, false);
    }
    public void setExt2IsShow(Boolean isShow) {
        editor.putBoolean(ext2DisplayIsShowKey, isShow);
        editor.commit();
    }

    public void saveUcDisplayTime() {
        // Same copy rule as saveMessage: the bundle string under ucDisplayTimeKey replaces the
        // stored one, and an absent bundle value clears it so getUcDisplayTime returns "".
        editor.putString(ucDisplayTimeKey, bundle.getString(ucDisplayTimeKey));
        editor.commit();
    }
    public String getUcDisplayTime() {
        return prefs.getString(ucDisplayTimeKey, "");
    }
    public void saveLtDisplayTime() {
        editor.putString(ltDisplayTimeKey, bundle.getString(ltDisplayTimeKey));
        editor.commit();
    }
    public String getLtDisplayTime() {
        return prefs.getString(ltDisplayTimeKey, "");
    }
    public void saveGfDisplayTime() {
        editor.putString(gfDisplayTimeKey, bundle.getString(gfDisplayTimeKey));
        editor.commit();
    }
    public String getGfDisplayTime() {
        return prefs.getString(gfDisplayTimeKey, "");
    }
    public void saveKfDisplayTime() {
        editor.putString(kfDisplayTimeKey, bundle.getString(kfDisplayTimeKey));
        editor.commit();
    }
    public String getKfDisplayTime() {
        return prefs.getString(kfDisplayTimeKey, "");
    }

    public void saveExt1DisplayTime() {
        editor.putString(ext1DisplayTimeKey, bundle.getString(ext1DisplayTimeKey));
        editor.commit();
    }
    public String getExt1DisplayTime() {
        return prefs.getString(ext1DisplayTimeKey, "");
    }

    public void saveExt2DisplayTime() {
        editor.putString(ext2DisplayTimeKey, bundle.getString(ext2DisplayTimeKey));
        editor.commit();
    }
    public String getExt2DisplayTime() {
        return prefs.getString(ext2DisplayTimeKey, "");
    }

    /**
     * Writes whatever putString and putBoolean staged; those two only stage on the shared editor
     * and persist nothing until this runs.
     */
    public void commit() {
        editor.commit();
    }
    public void putString( String key) {
        // Stages the bundle's value for key without committing; call commit afterwards.
        editor.putString(key, bundle.getString(key));
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putBoolean( String key, Boolean value) {
        editor.putBoolean(key, value);
    }

    public Boolean getBoolean(String key) {
        // A missing key reads false.
        return prefs.getBoolean(key, false);
    }
    /**
     * True when the app may draw over other apps. Before Android 6 that needs no grant.
     */
    public boolean hasPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
    public Boolean isSameValue(String key){
         // The reference check runs first, then a content compare. A key missing from the
         // preferences compares as ""; one missing from the bundle matches nothing.
         return bundle.getString(key) == prefs.getString(key, "") || prefs.getString(key, "").equals(bundle.getString(key));
    }

}
