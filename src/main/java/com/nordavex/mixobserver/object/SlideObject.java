/*
 * Keeps one layer per state and moves between them in three steps. beginMove picks the target and,
 * for scroll effects, shows both layers; setProgress shifts them by translation; finishMove either
 * animates to the end or settles at once. mCurrent is the resting state, mNext the target (-1 when
 * idle), and mMoving blocks a second move. Touch handling decides for each gesture between
 * dragging and handing the drag to enclosing views, and canScroll answers the pager from the same
 * state. Each settled change is announced to the binder and the sync group, and the group can also
 * drive the slide.
 */
package com.nordavex.mixobserver.object;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsoluteLayout;

import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.entity.ObjectEntity;
import com.nordavex.mixobserver.entity.ResourceEntity;
import com.nordavex.mixobserver.observer.AnimatorAreaObserver;
import com.nordavex.mixobserver.observer.SyncObservable;
import com.nordavex.mixobserver.observer.SyncObserver;
import com.nordavex.mixobserver.ui.CustomViewPager;
import com.nordavex.mixobserver.ui.StateViewHelper;
import com.nordavex.mixobserver.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Slide show. Its states are its resources grouped by id, in order; each state is drawn in a layer
 * of its own, which also holds the objects bound to that state. A swipe inside it, a gotoState
 * event or an image pan handing over its drag at an edge shows the next or previous state. There
 * is no wrap: at the first or last state the drag is left to the chapter pager.
 * <p>
 * Params: crossEffectType ("scroll": both states move together; "slide": the new state slides in
 * over the old one; anything else: the state changes at once), slideDirection ("vertical" swipes
 * up and down, anything else sideways), syncTargetId (id of the object kept in step with it).
 * Resources: the state images.
 */
@SuppressLint("ViewConstructor")
@SuppressWarnings("deprecation")
public class SlideObject extends MixObject implements SyncObservable, AnimatorAreaObserver {
	/**
	 * Milliseconds for a full move from 0 to 1. A partial finish takes its share: finishing from
	 * 0.4 to 1 takes 180 ms.
	 */
	private static final int MOVE_DURATION = 300;

	private StateViewHelper stateViewHelper = null;
	private ArrayList<String> mStateIds = new ArrayList<String>();
	/**
	 * Same indexes as mStateIds; every layer fills the slide's rect.
	 */
	private ArrayList<AbsoluteLayout> mLayers = new ArrayList<AbsoluteLayout>();
	private ArrayList<SyncObserver> mObservers = new ArrayList<SyncObserver>();
	private String mCrossEffectType;
	private boolean mVertical;
	private String mSyncTargetId;

	/**
	 * Index in mStateIds of the state at rest.
	 */
	private int mCurrent = 0;
	// The state moving in and how far, 0..1; mNext is -1 while no move runs
	private int mNext = -1;
	private float mProgress;
	/**
	 * True from beginMove until settle. It blocks new moves and sync input, and makes canScroll
	 * answer true.
	 */
	private boolean mMoving;
	private ValueAnimator mMoveAnimator;
	// The state being announced; bound children added meanwhile go to its layer
	private int mAddingState = -1;
	/**
	 * True after the first announceStart. onStateChangedStart receives !mAnnounced, which is true
	 * only on that first call.
	 */
	private boolean mAnnounced = false;
	private boolean mFocus = false;
	/**
	 * True while two layers are on screen; it forces clipping.
	 */
	private boolean mTwoShown;
	/**
	 * The last report from a child animator: true while it plays.
	 */
	private boolean mAnimatorArea;

	private int mTouchSlop;
	/**
	 * Pixels per second: 400 dp/s, for example 1200 at density 3.
	 */
	private int mFlingVelocity;
	private VelocityTracker mVelocityTracker;
	/**
	 * True from ACTION_DOWN until UP or CANCEL.
	 */
	private boolean mTouched;
	/**
	 * Touch-down position along and across the axis, and the axis position where the drag began.
	 */
	private float mDownPos, mDownCross, mDragStart;
	// Finger travel along the slide's axis in the running gesture, read by canScroll
	private float mTouchDelta;
	private boolean mDragging;
	/**
	 * Set when flingSlide took the gesture. Until the next DOWN it blocks both a second hand-off
	 * and the start of a drag.
	 */
	private boolean mHandedOff;

	/**
	 * The chapter pager needs nothing from the slide but canScroll, which it asks by itself.
	 */
	public SlideObject(Context context, CustomViewPager pager, ObjectEntity object) {
		super(context, object);
		try {
			mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
			mFlingVelocity = (int) (400 * context.getResources().getDisplayMetrics().density);
			mCrossEffectType = getParam("crossEffectType", "");
			mVertical = "vertical".equals(getParam("slideDirection", ""));
			mSyncTargetId = getParam("syncTargetId", null);

			stateViewHelper = new StateViewHelper(context);
			for (ResourceEntity res : object.resources) {
				stateViewHelper.addStateView(res);
				if (!mStateIds.contains(res.id)) {
					mStateIds.add(res.id);
				}
			}
			for (String id : mStateIds) {
				// Each layer holds its state image at 0,0 and later receives that state's bound
				// children.
				AbsoluteLayout layer = new AbsoluteLayout(context);
				layer.addView(stateViewHelper.getStateView(id));
				mLayers.add(layer);
				addView(layer, new AbsoluteLayout.LayoutParams(get_W(), get_H(), 0, 0));
			}
			// Shows only state 0 at rest; with no states, the loop has nothing to show.
			showLayers(mCurrent, -1);
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	public String getCurrentStateId() {
		// Returns an empty string when there are no states, because index 0 is then out of range.
		return mCurrent < mStateIds.size() ? mStateIds.get(mCurrent) : "";
	}

	/**
	 * The states on screen: the current one, and while a move runs the one moving in.
	 */
	public ArrayList<String> getScrollStateId() {
		ArrayList<String> ids = new ArrayList<String>();
		ids.add(getCurrentStateId());
		if (mNext >= 0) {
			ids.add(mStateIds.get(mNext));
		}
		return ids;
	}

	/**
	 * Puts a bound child in the layer of the state being announced, or else of the current state.
	 * A child that another parent still holds is moved.
	 */
	@Override
	public void addView(View child) {
		// mAddingState is set only inside announceStart. A child the binder adds during
		// onStateChangedStart therefore lands in that state's layer, even for a state still
		// sliding in.
		AbsoluteLayout layer = mLayers.get(mAddingState >= 0 ? mAddingState : mCurrent);
		ViewParent parent = child.getParent();
		// Adding a child to the layer it is already in does nothing. A child held elsewhere is
		// detached first, since a view can have only one parent.
		if (parent == layer) {
			return;
		}
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(child);
		}
		layer.addView(child);
	}

	/**
	 * Takes a bound child out of whatever layer holds it.
	 */
	public void removeView(View child, String stateId) {
		if (child.getParent() instanceof ViewGroup) {
			((ViewGroup) child.getParent()).removeView(child);
		}
	}

	/**
	 * Asked by the chapter pager before it takes a sideways drag that started on the slide: true
	 * while the slide can still move the way the finger goes.
	 */
	public boolean canScroll() {
		// During a move or a drag the slide keeps the gesture.
		if (mMoving || mDragging) {
			return true;
		}
		// A vertical slide never claims the pager's sideways drag, and neither does a slide that
		// is hidden, untouched or has a single state.
		if (!mTouched || mVertical || getVisibility() != View.VISIBLE || mStateIds.size() < 2) {
			return false;
		}
		// A finger moving right asks for the previous state, so at state 0 the pager gets the
		// drag; a finger moving left at the last state gets the same answer.
		if (mTouchDelta > 0) {
			return mCurrent > 0;
		}
		if (mTouchDelta < 0) {
			return mCurrent < mStateIds.size() - 1;
		}
		// With no movement yet the answer is true.
		return true;
	}

	/**
	 * An image pan inside the slide reached its edge: dir 0 (finger to the right) or 2 (down) shows
	 * the previous state, 1 or 3 the next one. Taken once per gesture; ignored while a move runs.
	 */
	public boolean flingSlide(int dir, float vX, float vY) {
		try {
			// During a move, or after one hand-off in this gesture, the edge drag is reported as
			// taken without moving again.
			if (mMoving || mHandedOff) {
				return true;
			}
			int step = 0;
			if (mVertical) {
				step = dir == 2 ? -1 : (dir == 3 ? 1 : 0);
			} else {
				step = dir == 0 ? -1 : (dir == 1 ? 1 : 0);
			}
			// Example: a horizontal slide at state 2 of 3 gets dir 1; target 3 is out of range, so
			// the result is false.
			int target = mCurrent + step;
			if (step == 0 || target < 0 || target >= mStateIds.size()) {
				return false;
			}
			// Stays set until the next ACTION_DOWN, so one gesture moves at most one state this
			// way.
			mHandedOff = true;
			moveTo(target);
			return true;
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			mTouched = true;
			mDragging = false;
			mHandedOff = false;
			// Each gesture starts from clean values; mTouchDelta stays 0 until the first MOVE.
			mDownPos = axis(ev);
			mDownCross = cross(ev);
			mTouchDelta = 0;
			if (mVelocityTracker != null) {
				// Cleared on DOWN, so the velocity reflects only this gesture.
				mVelocityTracker.clear();
			}
			MixPlayerApplication.getInstance().handleVerticalSlideObjectStatus(this, ev, mVertical);
			// The slide claims the gesture at once, or an enclosing slide or the chapter's scroll
			// view would take it first; checkStartDrag hands it back when the slide cannot move.
			if (mStateIds.size() > 1 && getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		} else if (action == MotionEvent.ACTION_MOVE) {
			// Positive when the finger has moved right, or down for a vertical slide.
			mTouchDelta = axis(ev) - mDownPos;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		// The tracker sees every event, including those a child consumes.
		mVelocityTracker.addMovement(ev);
		// Routes the event through onInterceptTouchEvent, the children and onTouchEvent.
		boolean result = super.dispatchTouchEvent(ev);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mTouched = false;
			mTouchDelta = 0;
			MixPlayerApplication.getInstance().handleSlideObjectUsingStatus(this, ev, !mVertical);
		}
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Checked on each MOVE until a drag starts. Returning true then takes the gesture from the
		// children, which receive CANCEL.
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE && !mDragging) {
			checkStartDrag(ev);
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_MOVE:
				if (!mDragging) {
					checkStartDrag(ev);
				}
				if (mDragging) {
					float size = mVertical ? get_H() : get_W();
					float moved = (mDragStart - axis(ev)) * (mNext > mCurrent ? 1 : -1);
					// moved is the finger travel towards the target. Example: dragging 150 px left
					// on a 600 px wide slide towards the next state gives 0.25; moving back past
					// the start clamps to 0.
					setProgress(size > 0 ? Math.max(0, Math.min(1, moved / size)) : 0);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDragging) {
					mDragging = false;
					// Pixels per second.
					mVelocityTracker.computeCurrentVelocity(1000);
					float v = mVertical ? mVelocityTracker.getYVelocity() : mVelocityTracker.getXVelocity();
					// Positive when the finger goes on towards the state moving in
					v = -v * (mNext > mCurrent ? 1 : -1);
					// Example with a 1200 px/s threshold: a throw at 1500 commits and one at -1500
					// goes back. Between them, scroll effects commit past halfway, and the instant
					// effect commits on any progress above 0.
					boolean commit = v > mFlingVelocity
							|| (v > -mFlingVelocity && mProgress > (isScrollEffect() ? 0.5f : 0f));
					finishMove(commit);
				} else if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP
						&& Math.abs(axis(ev) - mDownPos) < mTouchSlop
						&& Math.abs(cross(ev) - mDownCross) < mTouchSlop) {
					// A tap on the slide itself opens the page menu, as a tap on the page does.
					MixPlayerApplication.getInstance().startPageLongEvent();
				}
				break;
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
		// Keeping the whole gesture lets the slide see the moves that make a swipe.
		return true;
	}

	// Starts a drag once the finger has gone past the touch slop along the slide's axis towards a
	// state that exists.
	private void checkStartDrag(MotionEvent ev) {
		float d = axis(ev) - mDownPos;
		float c = cross(ev) - mDownCross;
		// Inside the slop on both axes, nothing is decided yet.
		if (Math.abs(d) <= mTouchSlop && Math.abs(c) <= mTouchSlop) {
			return;
		}
		// A finger moving left or up (d < 0) targets the next state; right or down targets the
		// previous one.
		int target = d < 0 ? mCurrent + 1 : mCurrent - 1;
		// The axis must win strictly, so an exactly diagonal move is left to the enclosing views.
		if (!mMoving && !mHandedOff && Math.abs(d) > Math.abs(c) && target >= 0
				&& target < mStateIds.size()) {
			mDragging = true;
			// Progress is measured from here rather than from touch-down, so the drag starts at 0
			// without a jump.
			mDragStart = axis(ev);
			getParent().requestDisallowInterceptTouchEvent(true);
			MixPlayerApplication.getInstance().handleSlideObjectUsingStatus(this, null, !mVertical);
			beginMove(target);
		} else if (!mMoving) {
			// Across the axis, or past the first or last state: left to the enclosing views.
			getParent().requestDisallowInterceptTouchEvent(false);
		}
	}

	private float axis(MotionEvent ev) {
		return mVertical ? ev.getY() : ev.getX();
	}

	private float cross(MotionEvent ev) {
		return mVertical ? ev.getX() : ev.getY();
	}

	private boolean isScrollEffect() {
		// Only these two values are animated; any other value, the default "" included, changes
		// state at once.
		return "scroll".equals(mCrossEffectType) || "slide".equals(mCrossEffectType);
	}

	// Moves to a state: animated with scroll effects, at once otherwise.
	private void moveTo(int target) {
		// Ignored during a move, for the current state, or for a target out of range, such as the
		// -1 indexOf gives for an unknown id.
		if (mMoving || target < 0 || target >= mStateIds.size() || target == mCurrent) {
			return;
		}
		beginMove(target);
		// Without scroll effects this settles at once; with them it animates from 0 to 1 over 300
		// ms.
		finishMove(true);
	}

	private void beginMove(int target) {
		mNext = target;
		mProgress = 0;
		mMoving = true;
		// The instant effect only records the target here; its layers change in settle.
		if (isScrollEffect()) {
			// The state moving in comes on screen now, so its bound objects come with it.
			showLayers(mCurrent, mNext);
			// Progress 0 puts the incoming layer one full width or height off screen on its side.
			render(mCurrent, mNext, 0);
			// announceStart sets mAddingState to mNext, so children the binder adds go to the
			// incoming layer, not the current one.
			announceStart(mNext);
		}
	}

	private void setProgress(float progress) {
		// Stored even without scroll effects, because the commit test on release reads it.
		mProgress = progress;
		if (isScrollEffect()) {
			render(mCurrent, mNext, progress);
			// Sync observers hear every intermediate position, not only the settled one.
			notifySync();
		}
	}

	private void finishMove(final boolean commit) {
		if (!isScrollEffect()) {
			settle(commit);
			return;
		}
		float to = commit ? 1f : 0f;
		// Starts from wherever the drag left off.
		mMoveAnimator = ValueAnimator.ofFloat(mProgress, to);
		// At least 1 ms, even when the progress is already at its target.
		mMoveAnimator.setDuration(Math.max(1, (long) (MOVE_DURATION * Math.abs(to - mProgress))));
		mMoveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setProgress((Float) animation.getAnimatedValue());
			}
		});
		mMoveAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Also runs when end() cuts the animation short on focus loss, so the move always
				// settles. clear() removes this listener before cancelling, so a cleared slide
				// does not settle.
				settle(commit);
			}
		});
		mMoveAnimator.start();
	}

	// Ends a move on the new state (commit) or back on the old one, and tells the page and the sync
	// group.
	private void settle(boolean commit) {
		try {
			boolean scroll = isScrollEffect();
			if (commit) {
				// When taken back, mCurrent stays as it was and the incoming state is dropped.
				mCurrent = mNext;
			}
			mNext = -1;
			mProgress = 0;
			mMoving = false;
			mMoveAnimator = null;
			// Leaves only the resting layer, with its translations reset.
			showLayers(mCurrent, -1);
			// A scroll effect announced the new state when it came on screen; one taken back
			// announces the old state again, so buttons show it once more.
			if (commit != scroll) {
				// Together with the check below: instant and committed announces start and end;
				// instant and taken back announces nothing; scroll and committed announces only
				// the end; scroll and taken back announces start for the old state, then the end.
				announceStart(mCurrent);
			}
			if (commit || scroll) {
				announceEnd();
			}
			// The sync group hears the settled position even when the move was taken back.
			notifySync();
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	private void announceStart(int index) {
		if (binder != null) {
			mAddingState = index;
			// !mAnnounced is true only on the first announcement of this slide's life.
			binder.onStateChangedStart(!mAnnounced, object.id, mStateIds.get(index));
			mAddingState = -1;
			mAnnounced = true;
		}
	}

	private void announceEnd() {
		if (binder != null) {
			// Always reports the resting state, which after a commit is the new one.
			binder.onStateChangedEnd(object.id, getCurrentStateId());
		}
	}

	// Shows layers a and b (b may be -1) at rest, hides the others.
	private void showLayers(int a, int b) {
		for (int i = 0; i < mLayers.size(); i++) {
			AbsoluteLayout layer = mLayers.get(i);
			layer.setVisibility(i == a || i == b ? View.VISIBLE : View.GONE);
			// Translations from a move are reset, so every shown layer rests at 0,0.
			layer.setTranslationX(0);
			layer.setTranslationY(0);
		}
		if (b >= 0 && "slide".equals(mCrossEffectType)) {
			// For slide, the incoming layer is drawn above the old one, which does not move.
			bringChildToFront(mLayers.get(b));
		}
		mTwoShown = b >= 0;
		updateClip();
	}

	// Places two layers for a move from one to the other, progress 0..1.
	private void render(int from, int to, float progress) {
		int dir = to > from ? 1 : -1;
		float size = mVertical ? get_H() : get_W();
		float fromShift = "scroll".equals(mCrossEffectType) ? -dir * progress * size : 0;
		// Example: a sideways scroll with width 600, from state 1 to state 2 at progress 0.25,
		// moves the old layer to -150 and the new one to 450; with slide the old layer stays at 0.
		// Going backwards, dir is -1 and the new layer comes in from the left.
		float toShift = dir * (1 - progress) * size;
		if (mVertical) {
			mLayers.get(from).setTranslationY(fromShift);
			mLayers.get(to).setTranslationY(toShift);
		} else {
			mLayers.get(from).setTranslationX(fromShift);
			mLayers.get(to).setTranslationX(toShift);
		}
	}

	// Layers clip while two states share the slide; a playing child animator may draw outside it
	// otherwise.
	private void updateClip() {
		// Example: one state shown while a child animator plays gives no clip. Once a move shows
		// two states, clipping returns even while the animator plays.
		boolean clip = mTwoShown || !mAnimatorArea;
		setClipChildren(clip);
		for (AbsoluteLayout layer : mLayers) {
			layer.setClipChildren(clip);
		}
	}

	// Reports the position over all states as 0..1, with the state shown or moving in.
	private void notifySync() {
		int count = mStateIds.size();
		if (count < 2) {
			return;
		}
		// Example: with 5 states, moving from 1 to 2 at progress 0.5 gives position 1.5, sent as
		// 1.5 / 4 = 0.375. The flag is true when moving back.
		float position = mNext >= 0 ? mCurrent + (mNext - mCurrent) * mProgress : mCurrent;
		notifyObserver(this, position / (count - 1),
				mNext >= 0 ? mStateIds.get(mNext) : getCurrentStateId(),
				mNext >= 0 && mNext < mCurrent, null);
	}

	@Override
	public String getSyncTargetId() {
		return mSyncTargetId;
	}

	/**
	 * Follows another member of the group: the same share of its own states. On a whole state it
	 * takes that state; in between, scroll effects show the two states around it.
	 */
	@Override
	public void onSyncStateChanged(SyncObservable sender, float percent, String stateId,
			boolean reverseDirection, HashMap<String, Object> additional) {
		try {
			int count = mStateIds.size();
			// Ignores itself, single-state slides and any input while its own move runs.
			if (sender == this || count < 2 || mMoving) {
				return;
			}
			// Example: percent 0.375 of 5 states is position 1.5, between states 1 and 2.
			float position = Math.max(0, Math.min(count - 1, percent * (count - 1)));
			int index = Math.round(position);
			// Within 0.001 of a whole state counts as landing on it; for example, 0.25 of 5 states
			// gives exactly 1.
			if (Math.abs(position - index) < 0.001f) {
				showLayers(index, -1);
				// Announced only on a real change, so repeated sync updates at the same state
				// leave the binder alone.
				if (index != mCurrent) {
					mCurrent = index;
					announceStart(mCurrent);
					announceEnd();
				}
			} else if (isScrollEffect()) {
				// The cast floors the non-negative position. from + 1 always exists here, because
				// positions near the last state were taken as whole above.
				int from = (int) position;
				showLayers(from, from + 1);
				// mCurrent and mNext stay unchanged while following. A slide with the instant
				// effect keeps its state between whole positions.
				render(from, from + 1, position - from);
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	@Override
	public void addObserver(SyncObserver observer) {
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
			observer.syncUpdate(syncObject, progress, hint, statuCode, extra);
		}
	}

	@Override
	public void animatorAreaUpdate(boolean prepare) {
		// prepare is the child animator's playing flag.
		mAnimatorArea = prepare;
		updateClip();
	}

	/**
	 * gotoState moves to a state id, "next" or "previous"; "" (a released button) goes back to the
	 * first state and null does nothing.
	 */
	@Override
	public void onEvent(String action, String targetRes) {
		try {
			if ("hide".equals(action)) {
				setVisibility(View.INVISIBLE);
			} else if ("gotoState".equals(action) && targetRes != null) {
				if ("next".equals(targetRes)) {
					moveTo(mCurrent + 1);
				} else if ("previous".equals(targetRes)) {
					moveTo(mCurrent - 1);
				} else if (targetRes.length() == 0) {
					moveTo(0);
				} else {
					// An unknown id gives -1, which moveTo rejects.
					moveTo(mStateIds.indexOf(targetRes));
				}
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	/**
	 * Each time the slide gains focus its state is announced, so the objects bound to it start;
	 * the first announcement leaves the buttons as they are. It comes after the page has told
	 * all its objects, as buttons go back to their default state on focus. Losing focus ends a
	 * running move.
	 */
	@Override
	public void onFocusChanged(boolean focus) {
		try {
			if (mFocus != focus) {
				mFocus = focus;
				if (focus && !mStateIds.isEmpty() && !mMoving) {
					// Focus and move state are checked again when the runnable runs, since either
					// may have changed in between.
					post(new Runnable() {
						@Override
						public void run() {
							if (mFocus && !mMoving) {
								announceStart(mCurrent);
							}
						}
					});
				} else if (!focus && mMoveAnimator != null) {
					// end() jumps the animation to its target value, so settle runs with the
					// commit decision already made.
					mMoveAnimator.end();
				}
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	@Override
	public void clear() {
		try {
			if (mMoveAnimator != null) {
				// Listeners are removed first, so cancel does not run settle on a slide being torn
				// down.
				mMoveAnimator.removeAllListeners();
				mMoveAnimator.cancel();
				mMoveAnimator = null;
			}
			if (mVelocityTracker != null) {
				// Recycled and nulled; a later touch would obtain a new tracker.
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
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
			// Only a bound slide registers with its parent and starts hidden.
			if (!TextUtils.isEmpty(boundTargetId)) {
				// A bound slide stays hidden until bindAction makes it visible.
				setVisibility(View.GONE);
				binder.bind(object.id, boundTargetId, boundTargetRes);
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}
}
