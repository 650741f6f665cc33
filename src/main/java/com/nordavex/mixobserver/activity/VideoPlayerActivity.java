/*
 * Plays a video full screen from the "play_url" extra and passes the "position" extra to the view,
 * with the orientation taken from the "orientation" extra. onCreate sets up the view and
 * listeners, and playback starts through a handler message rather than directly. onPause records
 * whether the video was playing, and window focus changes then pause or resume it only in that
 * case. The activity finishes when the video reports it has ended.
 */
package com.nordavex.mixobserver.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.ui.CustomMediaController;
import com.nordavex.mixobserver.ui.VideoView;
import com.nordavex.mixobserver.util.Util;

public class VideoPlayerActivity extends Activity {
	private VideoView mPlayVideoView;
	private boolean bInterrupt = false;
	private int mPosition = 0;
	/**
	 * Runs on the thread that created the activity. The null check matters because onDestroy sets
	 * the view to null.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				if (mPlayVideoView != null) {
					mPlayVideoView.setVideoDuration(mPosition);
					mPlayVideoView.start();
				}
			} catch (Exception e) {
				Util.printExceptionInfo(e);
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// 用于判断进程是否死掉而进行数据重新组织
			if (Util.checkAppDead(VideoPlayerActivity.this)) {
				return;
			}			
			// 设置为无标题栏、全屏
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(Util.getResourceValueByName(this, "play_video_activity_layout", "layout"));
			//动态设置横竖屏
			if ("landscape".equals(getIntent().getStringExtra("orientation"))) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
			//获取view
			mPlayVideoView = (VideoView) findViewById(Util.getResourceValueByName(this, "play_video", "id"));
			//获取播放路径	
			String playUrl = this.getIntent().getExtras().getString("play_url");
			// Defaults to 0 when the extra is absent.
			mPosition =this.getIntent().getExtras().getInt("position");
			//设置路径
			mPlayVideoView.setVideoPath(playUrl);
			// 设置自定义媒体控制器
			mPlayVideoView.setCustomMediaController(
					new CustomMediaController(this, true));
			mPlayVideoView.setVideoMode(true);
			mPlayVideoView.requestFocus();
			// 设置视频播放完成之后的监听器
			mPlayVideoView.setVideoFinishLinstener(new VideoView.VideoFinishLinstener() {

				@Override
				public void doFinishThings() {
					finish();
				}
			});
			// 设置视频显示大小发生变化监听器
			mPlayVideoView.setMySizeChangeLinstener(
					new VideoView.MySizeChangeLinstener() {

				@Override
				public void doMyThings() {
					// Rescales the video to the stored screen size whenever the view reports a
					// size change.
					mPlayVideoView.setVideoScale(Constant.SCREEN_W,
							Constant.SCREEN_H);

				}
			});
			// 开始播放
			mHandler.sendEmptyMessage(0);
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	@Override
	protected void onPause() {
		try {
			if (mPlayVideoView.isPlaying()) {
				// The flag is set only if the video was playing at pause time, so a video the user
				// had already paused stays paused.
				bInterrupt = true;
			}
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		try {
			// Playback stops before the reference is dropped. The handler's null check then skips
			// any start message still queued.
			mPlayVideoView.setVideoMode(false);
			mPlayVideoView.requestFocus();

			if (mPlayVideoView.isPlaying()) {
				mPlayVideoView.stopPlayback();
			}
			mPlayVideoView = null;
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}

		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		try {
			// Regaining focus restarts playback and clears the flag. Losing focus pauses but keeps
			// the flag, so the next focus gain resumes.
			if (bInterrupt) {
				if (hasFocus) {
					bInterrupt = false;
					mPlayVideoView.start();
				} else {
					mPlayVideoView.pause();
				}
			}
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

}
