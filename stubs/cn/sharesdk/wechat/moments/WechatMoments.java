package cn.sharesdk.wechat.moments;

/** Stand-in for ShareSDK's WechatMoments platform (the Mob ShareSDK is not available here): its name. */
public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
