package cn.sharesdk.framework;

/** Stand-in for ShareSDK's entry (the Mob ShareSDK is not available here): a share platform by name. */
public class ShareSDK {
	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
