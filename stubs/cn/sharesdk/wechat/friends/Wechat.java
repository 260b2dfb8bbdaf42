package cn.sharesdk.wechat.friends;

/** Stand-in for ShareSDK's Wechat platform (the Mob ShareSDK is not available here): its name. */
public class Wechat {
	public static final String NAME = "Wechat";
}
