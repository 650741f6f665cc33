/*
 * Turns a list of frame views into a flip-book driven by one progress value from 0 to 1. A
 * ValueAnimator, a page-turn offset or another member of the sync group sets the progress;
 * setProgress rounds it to a frame index, and showFrame makes only that frame visible. Frames
 * exist only after the page calls addView(null); until then every progress call returns early.
 * Changes go to three listeners: the sync group on each self-driven update, the UI observer on
 * each frame switch, and the animator-area observer when playing starts or ends. stopPlay runs
 * before each new driver takes over, so a running playback does not fight it.
 */
package com.nordavex.mixobserver.object;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.nordavex.mixobserver.activity.MagazineContentPageActivity;
import com.nordavex.mixobserver.entity.ObjectEntity;
import com.nordavex.mixobserver.entity.ObjectEventListener;
import com.nordavex.mixobserver.entity.ResourceEntity;
import com.nordavex.mixobserver.observer.AnimatorAreaObserver;
import com.nordavex.mixobserver.observer.AnimatorAreaSubject;
import com.nordavex.mixobserver.observer.SyncObservable;
import com.nordavex.mixobserver.observer.SyncObserver;
import com.nordavex.mixobserver.observer.UIUpdateObserver;
import com.nordavex.mixobserver.observer.UIUpdateSubject;
import com.nordavex.mixobserver.ui.StateViewHelper;
import com.nordavex.mixobserver.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Animator: shows its states (its resources grouped by id, in order) one after another as frames.
 * It plays them when its page is built and each time the page is shown. One with a syncTargetId
 * is moved by its sync group instead, and one with followPageTurn "yes" by the page turn, which it
 * switches on through MagazineContentPageActivity.sNeedRunPageAnimation. A tap runs its actionType
 * like a button's. Frames may reach outside the rect: it does not clip them, has its page redraw
 * (UIUpdateObserver) on each frame, and tells an enclosing slide (AnimatorAreaObserver) while it
 * plays.
 * <p>
 * Params: duration (ms for all frames, default 1000), loop ("yes" plays on and on), syncTargetId,
 * followPageTurn, actionType (with targetId and targetRes, read by the page; without actionType a
 * tap goes to the page). Resources: the frames.
 */
@SuppressLint("ViewConstructor")
public class NewAnimatorObject extends MixObject implements SyncObservable, UIUpdateSubject,
		AnimatorAreaSubject, View.OnClickListener {

	private StateViewHelper stateViewHelper = null;
	/**
	 * Distinct resource ids in first-seen order. mFrames holds the view for each id at the same
	 * index.
	 */
	private ArrayList<String> mFrameIds = new ArrayList<String>();
	private ArrayList<View> mFrames = new ArrayList<View>();
	/**
	 * Index of the frame on screen, or -1 before the first showFrame, so showFrame(0) is never
	 * skipped as a repeat.
	 */
	private int mFrame = -1;

	/**
	 * Milliseconds for one pass through all frames.
	 */
	private long mDuration;
	private boolean mLoop;
	private boolean mFollowPageTurn;
	private String mSyncTargetId;
	/**
	 * Set only while a playback started by startPlay may still run; stopPlay sets it back to null.
	 */
	private ValueAnimator mPlayer;
	/**
	 * True from startPlay until the animator ends. Cancel also runs onAnimationEnd, so stopping
	 * clears it too.
	 */
	private boolean mPlaying = false;
	/**
	 * Last focus value seen, so repeated onFocusChanged calls with the same value do nothing.
	 */
	private boolean mFocus = false;

	private ArrayList<SyncObserver> mObservers = new ArrayList<SyncObserver>();
	/**
	 * One listener each for UI updates and the animator area; adding another replaces the first.
	 */
	private UIUpdateObserver mUIUpdateObserver;
	private AnimatorAreaObserver mAnimatorAreaObserver;
	private ObjectEventListener mObjectEventListener;

	public NewAnimatorObject(Context context, ObjectEntity object) {
		super(context, object);
		try {
			stateViewHelper = new StateViewHelper(context);
			setClipChildren(false);
			mDuration = Util.getInt(getParam("duration", "1000"), 1000);
			mLoop = "yes".equals(getParam("loop", ""));
			mSyncTargetId = getParam("syncTargetId", null);
			mFollowPageTurn = "yes".equals(getParam("followPageTurn", ""));
			if (mFollowPageTurn) {
				// A static flag shared by the whole app: one followPageTurn animator anywhere is
				// enough to set it.
				MagazineContentPageActivity.sNeedRunPageAnimation = true;
			}
			if (getParam("actionType", null) != null) {
				// setOnClickListener also makes the view clickable; without it, touches pass
				// through to the parent.
				setOnClickListener(this);
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	public void addObjectEventListener(ObjectEventListener objectEventListener) {
		// Single listener; a second call replaces the first, and onClick does nothing while none
		// is set.
		this.mObjectEventListener = objectEventListener;
	}

	/**
	 * null builds the frames (the page calls this once before adding the animator); any other
	 * view is a bound child, shown over the frames.
	 */
	@Override
	public void addView(View child) {
		if (child != null) {
			// A real child goes straight into the layout and leaves the frame lists untouched.
			super.addView(child);
			return;
		}
		try {
			// Every resource is registered with the helper, but each id becomes one frame.
			// Example: ids a, a, b, c give three frames, a, b and c.
			for (ResourceEntity res : object.resources) {
				stateViewHelper.addStateView(res);
				if (!mFrameIds.contains(res.id)) {
					mFrameIds.add(res.id);
				}
			}
			for (String id : mFrameIds) {
				View frame = stateViewHelper.getStateView(id);
				// Each frame starts hidden, so the showFrame(0) below leaves exactly one visible.
				frame.setVisibility(View.GONE);
				mFrames.add(frame);
				super.addView(frame);
			}
			// mFrame is still -1 here, so frame 0 is shown and the UI observer is told.
			showFrame(0);
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	/**
	 * The page position of an enclosing slide. The frames are drawn relative to the animator, which
	 * the page has already placed inside the slide, so nothing more is needed from it.
	 */
	public void setParentXY(int x, int y) {
	}

	/**
	 * true plays the frames from the first; false stops on the frame shown. An animator moved by
	 * page turns or a sync group does not play by itself: shown, a page-turn one has finished its
	 * turn and shows the last frame.
	 */
	public void playAnimation(boolean play) {
		try {
			// Any earlier playback is cancelled first, whatever play is.
			stopPlay();
			if (!play) {
				return;
			}
			if (mFollowPageTurn) {
				// report is false, so settling a shown page is not broadcast to the sync group.
				setProgress(1, false);
			} else if (TextUtils.isEmpty(mSyncTargetId)) {
				// Only a free-standing animator plays on its own; one with a syncTargetId waits
				// for its group.
				startPlay();
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	/**
	 * With followPageTurn, the frames follow how much of the page is on screen: the first frame
	 * while it is out of view, the last once it has turned in.
	 */
	public void transformPage(float offset, float offsetPixels, int direction, boolean pageOut) {
		try {
			if (!mFollowPageTurn) {
				return;
			}
			// The page turn replaces any running playback.
			stopPlay();
			boolean turningLeft = direction == MagazineContentPageActivity.PAGE_DIRECTION_LEFT;
			// turningLeft != pageOut picks offset or 1 - offset. Example: on a left turn, the page
			// coming in (pageOut false) gets offset, so 0.25 gives progress 0.25; the page going
			// out gets 0.75.
			setProgress(turningLeft != pageOut ? offset : 1 - offset, true);
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	private void startPlay() {
		// With fewer than two frames there is nothing to animate, so mPlaying stays false and the
		// area observer hears nothing.
		if (mFrames.size() < 2) {
			return;
		}
		mPlayer = ValueAnimator.ofFloat(0f, 1f);
		mPlayer.setDuration(mDuration);
		mPlayer.setInterpolator(new LinearInterpolator());
		if (mLoop) {
			// INFINITE repeats restart from 0, so after the last frame the first one shows again.
			mPlayer.setRepeatCount(ValueAnimator.INFINITE);
		}
		mPlayer.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// report is true, so every update goes to the sync group, including updates that
				// leave the same frame on screen.
				setProgress((Float) animation.getAnimatedValue(), true);
			}
		});
		mPlayer.addListener(new AnimatorListenerAdapter() {
			// Runs after a natural end and after cancel alike, so the area observer always learns
			// that playing stopped.
			@Override
			public void onAnimationEnd(Animator animation) {
				mPlaying = false;
				notifyAnimatorAreaObserver();
			}
		});
		mPlaying = true;
		// The observer hears first, so an enclosing slide stops clipping before the first frame is
		// drawn outside the rect.
		notifyAnimatorAreaObserver();
		mPlayer.start();
	}

	private void stopPlay() {
		if (mPlayer != null) {
			ValueAnimator player = mPlayer;
			// mPlayer is cleared before cancel, so it already reads as stopped while cancel runs
			// the end listener.
			mPlayer = null;
			player.cancel();
		}
	}

	// Shows the frame at progress 0..1 of all frames; report tells the sync group.
	private void setProgress(float progress, boolean report) {
		// Nothing to show before the frames are built.
		if (mFrames.isEmpty()) {
			return;
		}
		// Progress is clamped to 0..1 and spread over the frame indexes. Example: 5 frames and
		// 1000 ms give index = round(p * 4), so the frame changes at p 0.125, 0.375, 0.625 and
		// 0.875. The first and last frames show for 125 ms each, the middle ones for 250 ms.
		showFrame(Math.round(Math.max(0, Math.min(1, progress)) * (mFrames.size() - 1)));
		if (report) {
			// The sync group receives the raw progress together with the id of the frame now on
			// screen.
			notifyObserver(this, progress, mFrameIds.get(mFrame), false, null);
		}
	}

	private void showFrame(int index) {
		// Repeated indexes and indexes past the end are ignored, so redraw requests go out only on
		// a real change.
		if (index == mFrame || index >= mFrames.size()) {
			return;
		}
		for (int i = 0; i < mFrames.size(); i++) {
			mFrames.get(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
		}
		mFrame = index;
		notifyUIUpdateObserver();
	}

	@Override
	public void onClick(View v) {
		try {
			Util.saveClickBookLog(NewAnimatorObject.class, object);
			if (mObjectEventListener != null) {
				mObjectEventListener.onObjectClick(object, true);
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	@Override
	public String getSyncTargetId() {
		return mSyncTargetId;
	}

	/**
	 * Follows another member of the group: the same share of its frames.
	 */
	@Override
	public void onSyncStateChanged(SyncObservable sender, float percent, String stateId,
			boolean reverseDirection, HashMap<String, Object> additional) {
		try {
			// A sender equal to this one is ignored, so the animator never re-applies its own
			// progress.
			if (sender != this) {
				stopPlay();
				// Another member's share maps onto this animator's frames, for example 0.5 of 3
				// frames shows frame 1. report is false so following does not broadcast again.
				setProgress(percent, false);
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	@Override
	public void addObserver(SyncObserver observer) {
		// Duplicates are not checked, so an observer added twice is called twice.
		mObservers.add(observer);
	}

	@Override
	public void removeObserver(SyncObserver observer) {
		mObservers.remove(observer);
	}

	@Override
	public void notifyObserver(SyncObservable syncObject, float progress, String hint,
			boolean statuCode, HashMap<String, Object> extra) {
		for (SyncObserver observer : mObservers) {
			// Observers are called in the order they were added.
			observer.syncUpdate(syncObject, progress, hint, statuCode, extra);
		}
	}

	@Override
	public void addUIUpdateObserver(UIUpdateObserver observer) {
		mUIUpdateObserver = observer;
	}

	@Override
	public void removeUIUpdateObserver() {
		mUIUpdateObserver = null;
	}

	@Override
	public void notifyUIUpdateObserver() {
		if (mUIUpdateObserver != null) {
			mUIUpdateObserver.uiUpdateUpdate();
		}
	}

	@Override
	public void addAnimatorAreaObserver(AnimatorAreaObserver observer) {
		mAnimatorAreaObserver = observer;
	}

	@Override
	public void removeAnimatorAreaObserver() {
		mAnimatorAreaObserver = null;
	}

	/**
	 * Tells the observer whether the animator is playing, that is whether its frames may reach
	 * outside its rect now.
	 */
	@Override
	public void notifyAnimatorAreaObserver() {
		if (mAnimatorAreaObserver != null) {
			// Sends mPlaying, so the observer hears both the start and the end of playing.
			mAnimatorAreaObserver.animatorAreaUpdate(mPlaying);
		}
	}

	@Override
	public void onEvent(String action, String targetRes) {
		try {
			if ("play".equals(action)) {
				// play restarts from the first frame even while already playing, and also for a
				// page-turn or synced animator.
				stopPlay();
				startPlay();
			} else if ("stop".equals(action)) {
				stopPlay();
			} else if ("hide".equals(action)) {
				// INVISIBLE keeps the animator's space in the layout, unlike the GONE used for
				// unbinding.
				setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	/**
	 * Plays again each time the page (or the slide state holding it) is shown; stops when it goes.
	 */
	@Override
	public void onFocusChanged(boolean focus) {
		if (mFocus != focus) {
			// Only a real change of focus starts or stops playback.
			mFocus = focus;
			playAnimation(focus);
		}
	}

	@Override
	public void clear() {
		try {
			// Playback stops first, so no animator update runs after the helper has been cleared.
			stopPlay();
			if (stateViewHelper != null) {
				stateViewHelper.clear();
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	@Override
	public void setBindTargetObject(BindTargetObject b) {
		try {
			super.setBindTargetObject(b);
			// binder is the one super just stored. An animator without boundTargetId is never
			// registered and stays visible.
			if (!TextUtils.isEmpty(boundTargetId)) {
				// A bound animator stays hidden until bindAction makes it visible.
				setVisibility(View.GONE);
				binder.bind(object.id, boundTargetId, boundTargetRes);
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}
}
