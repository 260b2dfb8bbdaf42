package com.dalterio.msdk.model;

import android.content.Context;

import com.dalterio.msdk.model.constant.MsdkConstant;
import com.dalterio.msdk.utils.MCommonUtil;

import java.util.Properties;

/*
 * Config加载器，初始化MacBean
 */
public class ConfigLoader {

	/**
	 * Settings come from the sjoys_com.ini file named here; changing the value changes which file
	 * is read.
	 */
	public static String configFileName = "sjoys_com.ini";

	public static MacBean loadMacBean(Context context) {
		Properties prop = MCommonUtil.readPropertites(context, configFileName);
		MacBean macBean = MacBean.inflactBean(context, prop);
		// If the ini gives no bean, fall back to the own SDK with both the splash and the exit dialog
		// enabled.
		if (macBean == null) {
			macBean = new MacBean();
			macBean.setSdk(MsdkConstant.Platform_Default);
			macBean.setShowSplash(1);
			macBean.setShowExit(1);
		}

		// Push is on only when pushDelay is exactly 1; any other value turns it off.
		if (macBean.getPushDelay() == 1) {
			PushSwitch.setPushEnabled(context, true);
		} else {
			PushSwitch.setPushEnabled(context, false);
		}
		
		return macBean;
	}
}
