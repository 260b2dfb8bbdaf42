/*
 * Reads this app's icon and display label from its own ApplicationInfo through the PackageManager,
 * and returns both together in an AppInfo.
 */
package com.dalterio.open.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * 本应用的信息(图标、名称)
 */
public class AppUtils {

    public static AppInfo getAppInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info = context.getApplicationInfo();
        // loadLabel returns a CharSequence, converted to a String here. Both values are loaded
        // through the package manager again on every call; nothing is cached.
        return new AppInfo(info.loadIcon(pm), info.loadLabel(pm).toString());
    }

    /**
     * Holds the icon and name with no setters, so they stay as they were read.
     */
    public static class AppInfo {
        private Drawable icon;
        private String name;

        public AppInfo(Drawable icon, String name) {
            this.icon = icon;
            this.name = name;
        }

        public Drawable getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }
    }
}
