/*
 * Shows a poster image until the video is played, then swaps in a VideoView with a
 * CustomMediaController sized to the object's rect, and brings the poster back when playback
 * finishes or is stopped. play() creates the player and stop() discards it, so a null mVideoView
 * means the poster is showing, and pause, resume and stop all check it first. Channel coordination
 * runs through channelChangedListener: play() announces this object's channel, and
 * onChannelChanged stops this object when another object starts on the same channel. Every method
 * catches and logs its own exceptions, so a failure leaves the object in whatever state it had
 * reached.
 */
package com.nordavex.mixobserver.object;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.entity.ChannelChangedListener;
import com.nordavex.mixobserver.entity.ObjectEntity;
import com.nordavex.mixobserver.entity.ResourceEntity;
import com.nordavex.mixobserver.ui.CustomMediaController;
import com.nordavex.mixobserver.ui.PageModule;
import com.nordavex.mixobserver.ui.StateViewHelper;
import com.nordavex.mixobserver.ui.VideoView;
import com.nordavex.mixobserver.util.Util;

/**
 * Video object. Param videoRes is the id of the video resource; the first other resource is the
 * poster image shown while it does not play. Param channel (int, default 0) is its media channel,
 * shared with the audio objects. A tap plays it inline with a controller whose full-screen control
 * opens VideoPlayerActivity.
 */
@SuppressLint("ViewConstructor")
@SuppressWarnings("deprecation")
public class VideoObject extends MixObject implements ChannelChangedListener, View.OnClickListener {

	/**
	 * Resource id that splits object.resources into the single video and the poster images.
	 */
	private String videoRes;
	/**
	 * Two objects interfere only when these values are equal, so objects sharing the default 0
	 * stop each other.
	 */
	private int channel = 0;
	/**
	 * Kept so a controller created later in play() gets the value, because setOrientation may run
	 * before any controller exists.
	 */
	private String orientation;
	private StateViewHelper stateViewHelper = null;
	private VideoView mVideoView;
	private CustomMediaController mMediaController;
	private ChannelChangedListener channelChangedListener = null;
	/**
	 * Set by pause and read and cleared by resume, so a video the user had paused stays paused
	 * after a resume.
	 */
	private boolean mPlayingAtPause = false;

	public VideoObject(Context context, ObjectEntity object) {
		super(context, object);
		try {
			// The helper must exist and init must have read videoRes before initResource separates
			// the poster from the video.
			stateViewHelper = new StateViewHelper(context);
			init();
			initResource();
			setOnClickListener(this);
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	private void init() {
		try {
			videoRes = object.params.get("videoRes");
			channel = Util.getInt(object.params.get("channel"));
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	private void initResource() {
		try {
			for (ResourceEntity res : object.resources) {
				// Every non-video resource gets a state view, but only the first one is ever
				// shown, as the poster.
				if (!res.id.equals(videoRes)) {
					stateViewHelper.addStateView(res);
				}
			}
			showPoster();
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	private void showPoster() {
		try {
			// This also drops the video view when the object returns from playback.
			removeAllViews();
			for (ResourceEntity res : object.resources) {
				if (!res.id.equals(videoRes)) {
					StateViewHelper.StateView poster = stateViewHelper.getStateView(res.id);
					if (poster != null) {
						addView(poster);
					}
					// The loop breaks on the first non-video resource even if it has no state
					// view, so the object is left empty rather than trying the next resource.
					break;
				}
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	private String getVideoPath() {
		try {
			for (ResourceEntity res : object.resources) {
				// The first resource whose id equals videoRes wins, so duplicate ids use the
				// earliest one.
				if (res.id.equals(videoRes)) {
					return res.src;
				}
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
		// With no matching resource the path becomes Constant.ROOT_PATH alone.
		return "";
	}

	/**
	 * Orientation of the page ("landscape" or portrait), used by the full-screen player.
	 */
	public void setOrientation(String orientation) {
		this.orientation = orientation;
		if (mMediaController != null) {
			mMediaController.setVideoOrientation(orientation);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// Once playing, the video view covers the object and takes the taps itself.
			Util.saveClickBookLog(VideoObject.class, object);
			play();
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	@Override
	public void play() {
		try {
			// The player is built only when the poster is showing, so a second play() just
			// restarts the existing player.
			if (mVideoView == null) {
				mVideoView = new VideoView(mContext);
				mMediaController = new CustomMediaController(mContext, false);
				mMediaController.setVideoOrientation(orientation);
				mVideoView.setCustomMediaController(mMediaController);
				mVideoView.setVideoFinishLinstener(new VideoView.VideoFinishLinstener() {

					@Override
					public void doFinishThings() {
						// Finishing goes through stop(), which releases the player and shows the
						// poster again.
						stop();
					}
				});
				mVideoView.setVideoPath(Constant.ROOT_PATH + getVideoPath());
				// The poster is removed first so the video view is the only child and receives
				// taps.
				removeAllViews();
				addView(mVideoView, new AbsoluteLayout.LayoutParams(get_W(), get_H(), 0, 0));
			}
			mVideoView.start();
			if (channelChangedListener != null) {
				// Announces this object on its channel so other audio and video objects on the
				// same channel stop. The listener must be a PageModule.
				channelChangedListener.onChannelChanged((PageModule) channelChangedListener, this, channel);
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	@Override
	public void pause() {
		try {
			if (mVideoView != null) {
				// Only a video that was playing starts again on resume.
				mPlayingAtPause = mVideoView.isPlaying();
				mVideoView.pause();
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	@Override
	public void resume() {
		try {
			if (mVideoView != null && mPlayingAtPause) {
				mPlayingAtPause = false;
				mVideoView.start();
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	/**
	 * Releases the player and shows the poster again.
	 */
	@Override
	public void stop() {
		try {
			if (mVideoView != null) {
				mVideoView.stopPlayback();
				// Nulling both references makes the next play() build a new player and a new
				// controller.
				mVideoView = null;
				mMediaController = null;
				mPlayingAtPause = false;
				showPoster();
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	@Override
	public void clear() {
		try {
			// The player is released before the state views are cleared, so the poster stop() adds
			// still comes from the live helper.
			stop();
			if (stateViewHelper != null) {
				stateViewHelper.clear();
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	@Override
	public void onEvent(String action, String targetRes) {
		try {
			// Any action other than play or hide stops playback, including unknown ones.
			if ("play".equals(action)) {
				play();
			} else if ("hide".equals(action)) {
				// INVISIBLE keeps the layout space and does not stop playback.
				setVisibility(View.INVISIBLE);
			} else {
				stop();
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	@Override
	public void onFocusChanged(boolean focus) {
		try {
			// Gaining focus only shows the object and does not start the video; losing it releases
			// the player.
			if (focus) {
				setVisibility(View.VISIBLE);
			} else {
				stop();
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	@Override
	public void setBindTargetObject(BindTargetObject b) {
		try {
			super.setBindTargetObject(b);
			if (!TextUtils.isEmpty(boundTargetId)) {
				// A bound object stays hidden until bindAction makes it visible.
				setVisibility(View.GONE);
				// Registers this object's id with its bound target id and resource.
				binder.bind(object.id, boundTargetId, boundTargetRes);
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	public void setChannelChangedListener(ChannelChangedListener l) {
		this.channelChangedListener = l;
	}

	@Override
	public void onChannelChanged(PageModule pageModule, MixObject src, int channel) {
		try {
			// Stops only when a different object starts on the same channel.
			if (src != this && channel == this.channel) {
				stop();
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	/**
	 * Hides the inline controller when a page scroll starts; a tap on the video shows it again.
	 */
	public void hideCustomMediaController() {
		try {
			if (mMediaController != null) {
				mMediaController.hide();
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}
}
