/*
 * Plays one file at a time. setVideoPath releases any earlier player, builds a new MediaPlayer and
 * prepares it synchronously, and every control method does nothing while no player exists. The
 * surface callbacks and setVideoPath meet through mSurfaceHolder, so the display is attached
 * whichever comes first and detached when the surface goes. The controller gets this view as its
 * player and is refreshed on pause, stop and completion. Detaching from the window releases the
 * player, so a view added again needs setVideoPath before it can play.
 */
package com.nordavex.mixobserver.ui;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nordavex.mixobserver.util.Util;

/**
 * Video player view: a MediaPlayer drawing into a SurfaceView, with its CustomMediaController laid
 * over the bottom edge. Used inline by VideoObject and full screen by VideoPlayerActivity.
 */
public class VideoView extends FrameLayout implements SurfaceHolder.Callback {

	/**
	 * Told when playback reaches the end.
	 */
	public interface VideoFinishLinstener {
		public void doFinishThings();
	}

	/**
	 * Told when the video size is known or changes.
	 */
	public interface MySizeChangeLinstener {
		public void doMyThings();
	}

	private SurfaceView mSurfaceView;
	/**
	 * Holder of a live surface; null before surfaceCreated and after surfaceDestroyed.
	 */
	private SurfaceHolder mSurfaceHolder;
	private MediaPlayer mMediaPlayer;
	/**
	 * Kept even when opening fails, so getVideoPath returns the last path asked for.
	 */
	private String mPath;
	private CustomMediaController mMediaController;
	private VideoFinishLinstener mVideoFinishLinstener;
	private MySizeChangeLinstener mMySizeChangeLinstener;

	public VideoView(Context context) {
		this(context, null);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		mSurfaceView = new SurfaceView(context);
		// Registered at construction, so surface events arrive whether the path is set before or
		// after the view is shown.
		mSurfaceView.getHolder().addCallback(this);
		addView(mSurfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	/**
	 * Opens the file and prepares it at once, so the position and start calls that follow act on
	 * a prepared player.
	 */
	public void setVideoPath(String path) {
		mPath = path;
		// The old player goes first, so a failure below leaves no player rather than the previous
		// video.
		release();
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					if (mMediaController != null) {
						mMediaController.updatePausePlay();
					}
					if (mVideoFinishLinstener != null) {
						mVideoFinishLinstener.doFinishThings();
					}
				}
			});
			mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

				@Override
				public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
					onSizeKnown();
				}
			});
			mMediaPlayer.setDataSource(path);
			// The surface may not exist yet; surfaceCreated attaches the display later.
			if (mSurfaceHolder != null) {
				mMediaPlayer.setDisplay(mSurfaceHolder);
			}
			// prepare() is synchronous and blocks until the file is ready.
			mMediaPlayer.prepare();
			// The size is known once the player is prepared.
			onSizeKnown();
		} catch (Exception e) {
			// A file that cannot be opened leaves no player, so start does nothing.
			release();
			Util.printExceptionInfo(e);
		}
	}

	public String getVideoPath() {
		return mPath;
	}

	/**
	 * Despite its name, moves playback to msec: the activity gives the start position here, and
	 * the controller's progress bar seeks with it.
	 */
	public void setVideoDuration(int msec) {
		if (mMediaPlayer != null) {
			// With no player the seek is dropped.
			mMediaPlayer.seekTo(msec);
		}
	}

	public void start() {
		if (mMediaPlayer != null) {
			mMediaPlayer.start();
			if (mMediaController != null) {
				// The controller appears whenever playback starts, including when the activity
				// starts it.
				mMediaController.show();
			}
		}
	}

	public void pause() {
		// Pauses only while playing, but the controller is refreshed either way so its button
		// matches the state.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
		if (mMediaController != null) {
			mMediaController.updatePausePlay();
		}
	}

	public boolean isPlaying() {
		return mMediaPlayer != null && mMediaPlayer.isPlaying();
	}

	public int getCurrentPosition() {
		// 0 when no player exists, e.g. after a failed open or stopPlayback.
		return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
	}

	public int getDuration() {
		return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
	}

	public void stopPlayback() {
		release();
		if (mMediaController != null) {
			mMediaController.updatePausePlay();
		}
	}

	private void release() {
		if (mMediaPlayer != null) {
			// release() also stops playback, in whatever state the player is.
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * Lays the controller over the bottom edge of the video; it shows when playback starts.
	 */
	public void setCustomMediaController(CustomMediaController controller) {
		if (mMediaController != null) {
			// The previous controller is removed first, so only one is ever laid over the video.
			removeView(mMediaController);
		}
		mMediaController = controller;
		mMediaController.setMediaPlayer(this);
		mMediaController.hide();
		addView(mMediaController, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	/**
	 * True while the full-screen player owns the view: it then takes key focus and keeps the
	 * screen on.
	 */
	public void setVideoMode(boolean fullScreen) {
		setFocusable(fullScreen);
		setFocusableInTouchMode(fullScreen);
		setKeepScreenOn(fullScreen);
	}

	/**
	 * Sizes the view to width x height px; the video fills it.
	 */
	public void setVideoScale(int width, int height) {
		// getLayoutParams is dereferenced, so the view must already have been added to a parent.
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);
	}

	public void setVideoFinishLinstener(VideoFinishLinstener l) {
		mVideoFinishLinstener = l;
	}

	public void setMySizeChangeLinstener(MySizeChangeLinstener l) {
		mMySizeChangeLinstener = l;
		// A video opened before the listener was set already has its size, so it is told at once.
		if (mMediaPlayer != null) {
			onSizeKnown();
		}
	}

	private void onSizeKnown() {
		if (mMySizeChangeLinstener != null) {
			mMySizeChangeLinstener.doMyThings();
		}
	}

	/**
	 * A tap shows or hides the controller.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the up toggles; returning true for every event also claims the down, which is
		// needed for the up to arrive here.
		if (event.getAction() == MotionEvent.ACTION_UP && mMediaController != null) {
			if (mMediaController.isShowing()) {
				mMediaController.hide();
			} else {
				mMediaController.show();
			}
		}
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceHolder = null;
		// The display is dropped with the surface; surfaceCreated attaches the new one when it
		// returns.
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(null);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The activity stops only a playing video, so a paused one is released here.
		release();
		super.onDetachedFromWindow();
	}
}
