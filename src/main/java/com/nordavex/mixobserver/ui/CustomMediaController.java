/*
 * Builds the control bar in code in a fixed left-to-right order and drives one VideoView given
 * through setMediaPlayer; until a player is set, every control does nothing. A posted Runnable
 * reads the player's position and duration once a second while the bar is visible and the video
 * plays, and show, hide, seek touches and detachment start or cancel that loop. The fullScreen
 * flag chosen at construction decides whether the last button closes the full-screen activity or
 * opens it, passing the video path, position and orientation in the intent.
 */
package com.nordavex.mixobserver.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nordavex.mixobserver.activity.VideoPlayerActivity;
import com.nordavex.mixobserver.util.Util;

import java.util.Locale;

/**
 * Control bar of a VideoView: play/pause, elapsed time, progress and total time, then a full-screen
 * control inline or a close control full screen. The views are built in code; the full-screen icon
 * is the app's drawable ic_media_full, the others are the platform's.
 */
public class CustomMediaController extends LinearLayout {

	/**
	 * Delay in milliseconds between progress refreshes.
	 */
	private static final int PROGRESS_INTERVAL = 1000;

	private VideoView mPlayer;
	private boolean mFullScreen;
	private String mOrientation;
	private ImageButton mPauseButton;
	private TextView mCurrentTime;
	private SeekBar mProgress;
	private TextView mEndTime;

	/**
	 * Refreshes the times and the progress once a second while the bar shows and the video plays.
	 */
	private Runnable mShowProgress = new Runnable() {

		@Override
		public void run() {
			setProgress();
			// The loop reposts itself only while the bar shows and the video plays, so a pause or
			// hide ends it and show() restarts it.
			if (isShowing() && mPlayer != null && mPlayer.isPlaying()) {
				postDelayed(this, PROGRESS_INTERVAL);
			}
		}
	};

	public CustomMediaController(Context context, boolean fullScreen) {
		super(context);
		mFullScreen = fullScreen;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Semi-transparent black, with alpha 0x99.
		setBackgroundColor(0x99000000);
		// Buttons are 48 dp square, converted to pixels for this screen's density.
		int size = dip(48);

		mPauseButton = newButton(android.R.drawable.ic_media_pause);
		mPauseButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doPauseResume();
			}
		});
		addView(mPauseButton, new LayoutParams(size, size));

		mCurrentTime = newTime();
		addView(mCurrentTime);

		mProgress = new SeekBar(context);
		mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser && mPlayer != null) {
					// The seek bar's max is the duration in milliseconds, so progress is a
					// position in milliseconds that goes to setVideoDuration, and the elapsed-time
					// label updates at once.
					mPlayer.setVideoDuration(progress);
					mCurrentTime.setText(stringForTime(progress));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Polling pauses while the user drags so a refresh doesn't move the thumb under
				// the finger.
				removeCallbacks(mShowProgress);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				post(mShowProgress);
			}
		});
		// Zero width with weight 1 gives the seek bar all the width the buttons and labels leave.
		addView(mProgress, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		mEndTime = newTime();
		addView(mEndTime);

		if (mFullScreen) {
			ImageButton close = newButton(android.R.drawable.ic_menu_close_clear_cancel);
			close.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The player activity stops the video when it is destroyed.
					((Activity) getContext()).finish();
				}
			});
			addView(close, new LayoutParams(size, size));
		} else {
			// The drawable id is looked up by name at runtime.
			ImageButton full = newButton(Util.getResourceValueByName(context, "ic_media_full", "drawable"));
			full.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startFullScreen();
				}
			});
			addView(full, new LayoutParams(size, size));
		}
	}

	private ImageButton newButton(int drawableId) {
		ImageButton button = new ImageButton(getContext());
		button.setImageResource(drawableId);
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		return button;
	}

	private TextView newTime() {
		TextView time = new TextView(getContext());
		time.setTextColor(Color.WHITE);
		time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		time.setPadding(dip(4), 0, dip(4), 0);
		time.setText(stringForTime(0));
		return time;
	}

	private int dip(int value) {
		// Rounds to the nearest pixel; for example, 48 at density 2.0 gives 96.5, which truncates
		// to 96.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setMediaPlayer(VideoView player) {
		mPlayer = player;
	}

	/**
	 * Orientation handed to the full-screen player: "landscape", anything else is portrait.
	 */
	public void setVideoOrientation(String orientation) {
		mOrientation = orientation;
	}

	public void show() {
		setVisibility(View.VISIBLE);
		updatePausePlay();
		// Any pending refresh is removed first so two loops never run at once.
		removeCallbacks(mShowProgress);
		post(mShowProgress);
	}

	public void hide() {
		setVisibility(View.GONE);
		removeCallbacks(mShowProgress);
	}

	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	/**
	 * Shows the button for what a tap will do: pause while playing, play otherwise.
	 */
	public void updatePausePlay() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPauseButton.setImageResource(android.R.drawable.ic_media_pause);
		} else {
			mPauseButton.setImageResource(android.R.drawable.ic_media_play);
		}
		setProgress();
	}

	private void doPauseResume() {
		if (mPlayer == null) {
			return;
		}
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		} else {
			// start() shows the bar again, which restarts the progress refresh.
			mPlayer.start();
		}
		updatePausePlay();
	}

	private void setProgress() {
		if (mPlayer == null) {
			return;
		}
		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		// The max is reset on every refresh, so it follows the duration once the player knows it.
		mProgress.setMax(duration);
		mProgress.setProgress(position);
		mCurrentTime.setText(stringForTime(position));
		mEndTime.setText(stringForTime(duration));
	}

	/**
	 * Pauses the inline video and plays it on in VideoPlayerActivity from the same position.
	 */
	private void startFullScreen() {
		if (mPlayer == null) {
			return;
		}
		try {
			int position = mPlayer.getCurrentPosition();
			mPlayer.pause();
			Intent intent = new Intent(getContext(), VideoPlayerActivity.class);
			intent.putExtra("play_url", mPlayer.getVideoPath());
			intent.putExtra("position", position);
			intent.putExtra("orientation", mOrientation);
			// Needed when the context is not an Activity, because startActivity from such a
			// context requires a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	private static String stringForTime(int timeMs) {
		// For example, 3725000 ms is 3725 s and gives "1:02:05", while 65000 ms gives "01:05";
		// minutes wrap at 60 only when hours are shown.
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancels a pending refresh so it does not run after the bar leaves the window.
		removeCallbacks(mShowProgress);
		super.onDetachedFromWindow();
	}
}
