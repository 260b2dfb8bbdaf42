/*
 * Drives voice recording and playback through Cocos2dxHelper's static methods while MainActivity
 * runs against a local SdkServer. It checks where recordings are written and when the game is told
 * that playback ended. Robolectric's MediaPlayer needs media info for the file, registered before
 * playing, and the main looper clock is moved on so playback can run.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.easyndk.classes.AndroidNDKHelper;
import com.syrino.cfwm.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxSoundRecorderTest {
    private SdkServer server;
    private ActivityController<MainActivity> game;

    @Before
    public void start() {
        server = SdkServer.start();
        game = Robolectric.buildActivity(MainActivity.class).setup();
        // Cleared after setup so messages from the app's start don't count.
        AndroidNDKHelper.MESSAGES.clear();
    }

    @After
    public void end() {
        game.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void voiceIsRecordedToItsFileAndItsPlaybackEndReachesTheGame() {
        // the native game's calls through the engine's helper
        Cocos2dxHelper.setRecFolderPath("/sdcard/voice");
        Cocos2dxHelper.startRecording("v1");
        // The output file is the folder, then the name, then .amr.
        assertEquals("/sdcard/voice/v1.amr", shadowOf(Cocos2dxHelper.sRecorder.mRecorder).getOutputPath());
        assertTrue(Cocos2dxHelper.sRecorder.getIsRecording());
        Cocos2dxHelper.stopRecording();
        assertFalse(Cocos2dxHelper.sRecorder.getIsRecording());

        // The clip is 800 ms long, so one second of looper time plays it to the end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/voice/v1.amr"), new ShadowMediaPlayer.MediaInfo(800, 0));
        Cocos2dxHelper.startPlay("v1");
        // Stopping before the end tells the game nothing.
        Cocos2dxHelper.stopPlay();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(AndroidNDKHelper.MESSAGES.contains("FUNCLIB.onMediaPlayStop()"));
        Cocos2dxHelper.startPlay("v1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Played through to the end, the stop message reaches the game.
        assertTrue(AndroidNDKHelper.MESSAGES.contains("FUNCLIB.onMediaPlayStop()"));
    }
}
