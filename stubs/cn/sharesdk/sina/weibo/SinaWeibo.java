package cn.sharesdk.sina.weibo;

/** Stand-in for ShareSDK's SinaWeibo platform (the Mob ShareSDK is not available here): its name. */
public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
