/*
 * Records microphone audio to AMR-NB files and plays them back, with one recorder and one player
 * at a time. File names become paths under the folder given to setRecFolderPath, so that must be
 * called before recording or playback. Starting either again first stops the current one. Playback
 * reports its end to native code through Cocos2dxHelper.onMediaPlayStop, both when it completes
 * and when it fails to start.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

class Cocos2dxSoundRecorder {
	private final Activity mContext;
	private static final String LOG_TAG = "soundRecord";

	String recFolderPath;
	String recName;
	boolean isRecording;
	MediaRecorder mRecorder = null;
	MediaPlayer mMediaPlayer = null;
	public Cocos2dxSoundRecorder(Activity context) {
		this.mContext = context;
	}
	
	public void setRecFolderPath(String path) {
		recFolderPath = path;
	}
	//开始录音
	public void startRecording(final String fileName) {
		if (mRecorder != null)
		{
			stopRecording();
		}
		isRecording = true;
		mRecorder = new MediaRecorder();
		// MediaRecorder needs the source set before the format and the format before the encoder.
		// AMR-NB is an 8 kHz narrowband codec, which matches the sampling rate below.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setAudioEncodingBitRate(16);
		mRecorder.setAudioSamplingRate(8000);
		mRecorder.setOutputFile(newFileName(fileName));
		Log.e(LOG_TAG, "orifileName:" + fileName);
		Log.e(LOG_TAG, "fileName:" + newFileName(fileName));
		try {
			mRecorder.prepare();
		} catch (IOException e) {
			Log.e(LOG_TAG, "prepare() failed IOException");
			e.printStackTrace();
		}catch (IllegalStateException e) {
			Log.e(LOG_TAG, "prepare() failed IllegalStateException");
			e.printStackTrace();
		}
		
		// A failed prepare makes start throw too; either failure stops and releases the recorder,
		// so isRecording is false again.
		recName = fileName;
		try {
			mRecorder.start();
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "start() failed IllegalStateException");
				e.printStackTrace();
				stopRecording();
			}catch (RuntimeException e) {
				e.printStackTrace();
				stopRecording();
			}	
	}
	
	//获取当前录音名字
	public String getCurRecName()
	{
		return recName;
	}
	
	public Boolean getIsRecording()
	{
		return isRecording;
	}
	
	public void stopRecording() {
		if (mRecorder != null){
			try {
				// stop throws when almost nothing was recorded; it is caught so release still runs
				// and the recorder is dropped.
				mRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}			
			mRecorder.release();
			mRecorder = null;
		}
		
		// Cleared even when no recorder existed.
		isRecording = false;
		
	}
	
	/**
	 * With folder "/sdcard/rec" and name "a1" this gives "/sdcard/rec/a1.amr".
	 */
	public String newFileName(String fileName) {
		return recFolderPath + "/" + fileName + ".amr";
	}
	
	//播放声音
	public void startPlay(final String fileName) {
		if (mMediaPlayer != null)
		{
			stopPlay();
		}
			
		mMediaPlayer = new MediaPlayer();
		Log.e(LOG_TAG, "play orifileName:" + fileName);
		Log.e(LOG_TAG, "play fileName:" + newFileName(fileName));
		try {
			mMediaPlayer.setDataSource(newFileName(fileName));
			mMediaPlayer.prepare();
			mMediaPlayer.start();	
			
		} catch (IOException e) {
			Log.e(LOG_TAG, "play failed IOException");
			mMediaPlayer.release();
			mMediaPlayer = null;
			Cocos2dxHelper.onMediaPlayStop();
			return;
		}catch (IllegalStateException e) {
			Log.e(LOG_TAG, "play failed IllegalStateException");
			mMediaPlayer.release();
			mMediaPlayer = null;
			Cocos2dxHelper.onMediaPlayStop();
			return;
		}
		
		// A failed start releases the player and tells native code at once; otherwise native code
		// is notified on completion.
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				Cocos2dxHelper.onMediaPlayStop();
			}
		});
	}
	
	//停止播放
	public void stopPlay() {
		// Does not call onMediaPlayStop, so a manual stop, or a replacement by startPlay, is not
		// reported to native code.
		if(mMediaPlayer != null)
        {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
	}

	//获取录音时音量
	public int getMaxAmplitude()
	{
		int amplitude = 0;
		// 0 when not recording; otherwise the peak amplitude since the previous call.
		if (mRecorder != null)
		{
			amplitude = mRecorder.getMaxAmplitude();
		}
		return amplitude;
	}
}
