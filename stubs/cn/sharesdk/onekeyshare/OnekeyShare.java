package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Stand-in for ShareSDK's one-key share panel (the Mob ShareSDK is not available here): a list of the
 * platforms; the one picked shares the text and image, backing out of the list is a cancel.
 */
public class OnekeyShare {
	private static final String[] PLATFORMS = { Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME, SinaWeibo.NAME };
	private String text;
	private String imagePath;
	private PlatformActionListener callback;

	/**
	 * This is an empty body here; in ShareSDK it makes authorisation use the web page rather than
	 * the platform client's own SSO sign-in.
	 */
	public void disableSSOWhenAuthorize() {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		new AlertDialog.Builder(context).setItems(PLATFORMS, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Platform platform = ShareSDK.getPlatform(PLATFORMS[which]);
				Platform.ShareParams params = new Platform.ShareParams();
				params.setText(text);
				params.setImagePath(imagePath);
				platform.setPlatformActionListener(callback);
				platform.share(params);
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				callback.onCancel(null, Platform.ACTION_SHARE);
			}
		}).show();
	}
}
