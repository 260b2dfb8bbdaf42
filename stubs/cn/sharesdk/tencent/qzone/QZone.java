package cn.sharesdk.tencent.qzone;

/** Stand-in for ShareSDK's QZone platform (the Mob ShareSDK is not available here): its name. */
public class QZone {
	public static final String NAME = "QZone";
}
