/*
 * Mutable holder for one game listed at exit: its name, category, icon address and download
 * address. Setters store whatever they are given, null included, and getters return it unchanged,
 * so callers check for null or empty themselves.
 */
package com.dalterio.sdk.core.model.bean;

public class ExitGameBean {
    private String appName;// 游戏名
    private String categoryName;// 游戏类型
    private String iconUrl;// 图标地址
    private String downloadUrl;// 下载地址

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
