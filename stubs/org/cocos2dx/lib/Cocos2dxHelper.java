package org.cocos2dx.lib;

import android.app.Activity;

import com.easyndk.classes.AndroidNDKHelper;

/**
 * Stand-in for the cocos2d-x engine's Cocos2dxHelper (the engine is not part of this project). It holds
 * what the game layer uses: gameRoleId (set by the native game once a role is in), the voice entry points
 * the native game calls through JNI, delegating to Cocos2dxSoundRecorder, and onMediaPlayStop telling the
 * native game that playback ended.
 */
public class Cocos2dxHelper {
	public static String gameRoleId = null;
	static Cocos2dxSoundRecorder sRecorder = null;

	/** Called by the game's activity when it is created, as the engine's activity does. */
	public static void init(Activity activity) {
		sRecorder = new Cocos2dxSoundRecorder(activity);
	}

	public static void setRecFolderPath(String path) {
		sRecorder.setRecFolderPath(path);
	}

	public static void startRecording(String fileName) {
		sRecorder.startRecording(fileName);
	}

	public static void stopRecording() {
		sRecorder.stopRecording();
	}

	public static void startPlay(String fileName) {
		sRecorder.startPlay(fileName);
	}

	public static void stopPlay() {
		sRecorder.stopPlay();
	}

	public static void onMediaPlayStop() {
		AndroidNDKHelper.SendMessage("FUNCLIB.onMediaPlayStop()");
	}
}
