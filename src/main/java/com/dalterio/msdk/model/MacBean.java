/*
 * Holds the msdk settings that inflactBean parses once from sjoys_com.ini properties. SJoyMSDK
 * keeps the bean, reads sdk to choose the adapter and reads showExit to choose the exit dialog.
 * Numeric keys are parsed leniently and string keys default to empty, so a partial ini still
 * yields a complete bean. Only a null Properties gives no bean at all.
 */
package com.dalterio.msdk.model;

import android.content.Context;

import com.dalterio.msdk.model.constant.MsdkConstant;

import java.util.Properties;

/*
 * msdk配置(sjoys_com.ini): 平台类型、闪屏、退出框、推送，渠道参数与游戏的ids
 */
public class MacBean {

	private int sdk;
	private int showSplash;
	private int showExit;
	private int pushDelay;
	/* 渠道参数 */
	private String mAppId;
	private String gameId;
	private String extra1;
	private int gameLand;
	private String app_id;
	private String cch_id;

	/**
	 * Null when the ini could not be read. A missing or non-numeric sdk gives Platform_Default;
	 * the other numbers give 0.
	 */
	public static MacBean inflactBean(Context context, Properties prop) {
		if (prop == null) {
			return null;
		}
		MacBean bean = new MacBean();
		// For example, sdk=abc or no sdk line gives Platform_Default, while sdk=2 gives 2.
		bean.sdk = toInt(prop.getProperty("sdk"), MsdkConstant.Platform_Default);
		bean.showSplash = toInt(prop.getProperty("showSplash"), 0);
		bean.showExit = toInt(prop.getProperty("showExit"), 0);
		bean.pushDelay = toInt(prop.getProperty("pushDelay"), 0);
		bean.mAppId = prop.getProperty("mAppId", "");
		bean.gameId = prop.getProperty("gameId", "");
		bean.extra1 = prop.getProperty("extra1", "");
		bean.gameLand = toInt(prop.getProperty("gameLand"), 0);
		bean.app_id = prop.getProperty("app_id", "");
		bean.cch_id = prop.getProperty("cch_id", "");
		return bean;
	}

	private static int toInt(String value, int def) {
		try {
			// parseInt(null) also throws NumberFormatException, which is how a missing key reaches
			// the default value.
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public int getSdk() {
		return sdk;
	}

	public void setSdk(int sdk) {
		this.sdk = sdk;
	}

	public void setShowSplash(int showSplash) {
		this.showSplash = showSplash;
	}

	public int getShowExit() {
		return showExit;
	}

	public void setShowExit(int showExit) {
		this.showExit = showExit;
	}

	public int getPushDelay() {
		return pushDelay;
	}

	public String getmAppId() {
		return mAppId;
	}

	public String getGameId() {
		return gameId;
	}

	public String getExtra1() {
		return extra1;
	}

	public int getGameLand() {
		return gameLand;
	}

	public String getApp_id() {
		return app_id;
	}

	public String getCch_id() {
		return cch_id;
	}
}
