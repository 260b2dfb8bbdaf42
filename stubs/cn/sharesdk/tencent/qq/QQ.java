package cn.sharesdk.tencent.qq;

/** Stand-in for ShareSDK's QQ platform (the Mob ShareSDK is not available here): its name. */
public class QQ {
	public static final String NAME = "QQ";
}
