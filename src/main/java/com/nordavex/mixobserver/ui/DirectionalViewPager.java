/*
 * Vertical pager that keeps built the adapter's item at the current position and one neighbour on
 * each side. It lays item n at n pager heights down and shows a page by scrolling the whole group
 * to that offset. Touches go through onInterceptTouchEvent, which either claims a vertical drag or
 * lets the gesture go, and then into onTouchEvent. onTouchEvent moves the scroll within one page
 * of the current one and, on release, picks the target with determineTargetPage.
 * setCurrentItemInternal is the one place that changes the page during use: it repopulates,
 * reports the selection, then either jumps there or starts the Scroller that computeScroll
 * advances.
 */
package com.nordavex.mixobserver.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * A small pager that turns a chapter's layouts vertically, one layout per page, with the pages
 * supplied by a PagerAdapter. r7's ViewPager pages only sideways, hence this class. Horizontal
 * drags are left to the chapter pager around it. The listener gets the ViewPager callbacks:
 * onPageSelected for swipes and setCurrentItem, onPageScrolled with the vertical offset, and the
 * ViewPager scroll states.
 */
public class DirectionalViewPager extends ViewGroup {

	/**
	 * setOrientation has an empty body, so this value only names what callers pass.
	 */
	public static final int VERTICAL = 1;

	/** Pages kept built on each side of the current one. */
	private static final int OFFSCREEN_PAGES = 1;
	/** A fling must travel at least this far (dp) to turn the page. */
	private static final int MIN_DISTANCE_FOR_FLING = 25;

	private PagerAdapter mAdapter;
	/** The items currently instantiated, by position. */
	private SparseArray<Object> mItems = new SparseArray<Object>();
	/**
	 * Clamped to the adapter's range whenever set through setCurrentItemInternal; setAdapter
	 * resets it to 0.
	 */
	private int mCurItem;
	/**
	 * Stored only for getBookChapter; the pager itself never reads it.
	 */
	private int mBookChapter;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMinimumVelocity;
	private int mMaximumVelocity;
	private int mFlingDistance;

	/**
	 * True once the gesture has been claimed as a vertical drag; mIsUnableToDrag is true once it
	 * was found mostly horizontal. endDrag resets both.
	 */
	private boolean mIsBeingDragged;
	private boolean mIsUnableToDrag;
	private float mLastMotionX;
	private float mLastMotionY;
	/**
	 * Y of the down event. It is compared with the up event's Y to measure the whole gesture for
	 * the fling test.
	 */
	private float mInitialMotionY;

	private ViewPager.OnPageChangeListener mOnPageChangeListener;
	/**
	 * Last state reported to the listener; setScrollState calls out only on a change.
	 */
	private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

	public DirectionalViewPager(Context context) {
		super(context);
		// The DecelerateInterpolator makes a settling page slow down as it nears its place.
		mScroller = new Scroller(context, new DecelerateInterpolator());
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		// MIN_DISTANCE_FOR_FLING converted to px, e.g. 25 dp at density 2 gives 50 px.
		mFlingDistance = (int) (MIN_DISTANCE_FOR_FLING * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Destroys the old adapter's pages and shows the new adapter from its first page.
	 */
	public void setAdapter(PagerAdapter adapter) {
		if (mAdapter != null) {
			// The old items are destroyed by the old adapter, inside one start/finish update,
			// before mAdapter is replaced.
			mAdapter.startUpdate(this);
			for (int i = 0; i < mItems.size(); i++) {
				mAdapter.destroyItem(this, mItems.keyAt(i), mItems.valueAt(i));
			}
			mAdapter.finishUpdate(this);
			mItems.clear();
		}
		mAdapter = adapter;
		mCurItem = 0;
		mScroller.abortAnimation();
		// Shows page 0 of the new adapter; populate then builds positions 0 and 1.
		scrollTo(0, 0);
		if (mAdapter != null) {
			populate();
		}
	}

	public PagerAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * The pages always run from top to bottom; callers pass VERTICAL.
	 */
	public void setOrientation(int orientation) {
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}

	/**
	 * The content index of the chapter this pager shows.
	 */
	public void setBookChapter(int bookChapter) {
		mBookChapter = bookChapter;
	}

	public int getBookChapter() {
		return mBookChapter;
	}

	public int getCurrentItem() {
		return mCurItem;
	}

	public void setCurrentItem(int item, boolean smoothScroll) {
		setCurrentItemInternal(item, smoothScroll);
	}

	/**
	 * The pages around the item are built before onPageSelected, so the listener can reach the new
	 * page and the old one next to it.
	 */
	private void setCurrentItemInternal(int item, boolean smoothScroll) {
		if (mAdapter == null || mAdapter.getCount() <= 0) {
			return;
		}
		// Clamp: with 5 pages, item 7 becomes 4 and -2 becomes 0.
		item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
		// Selection is reported only on a real change, so a release back onto the same page only
		// settles the scroll.
		boolean dispatchSelected = item != mCurItem;
		mCurItem = item;
		populate();
		if (dispatchSelected && mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageSelected(item);
		}

		// Target offset in px, e.g. item 3 in a 600 px pager gives 1800. Before the first layout
		// getHeight is 0, so destY is 0; onSizeChanged later scrolls to the right page.
		int destY = item * getHeight();
		int scrollY = getScrollY();
		// The smooth path hands the distance to the Scroller, and computeScroll reports idle when
		// it ends.
		if (smoothScroll && destY != scrollY) {
			mScroller.startScroll(0, scrollY, 0, destY - scrollY);
			setScrollState(ViewPager.SCROLL_STATE_SETTLING);
			invalidate();
		} else {
			mScroller.abortAnimation();
			scrollTo(0, destY);
			setScrollState(ViewPager.SCROLL_STATE_IDLE);
		}
	}

	/**
	 * Keeps the current page and its neighbours built and destroys the others.
	 */
	private void populate() {
		// Window of built positions: with 10 pages, mCurItem 0 gives 0..1 and mCurItem 5 gives
		// 4..6.
		int first = Math.max(0, mCurItem - OFFSCREEN_PAGES);
		int last = Math.min(mAdapter.getCount() - 1, mCurItem + OFFSCREEN_PAGES);
		mAdapter.startUpdate(this);
		// Iterating backwards lets removeAt drop entries without skipping the next key.
		for (int i = mItems.size() - 1; i >= 0; i--) {
			int position = mItems.keyAt(i);
			if (position < first || position > last) {
				mAdapter.destroyItem(this, position, mItems.valueAt(i));
				mItems.removeAt(i);
			}
		}
		for (int position = first; position <= last; position++) {
			if (mItems.get(position) == null) {
				mItems.put(position, mAdapter.instantiateItem(this, position));
			}
		}
		// The adapter is told which item is in view each time the window is rebuilt.
		Object primary = mItems.get(mCurItem);
		if (primary != null) {
			mAdapter.setPrimaryItem(this, mCurItem, primary);
		}
		mAdapter.finishUpdate(this);
	}

	private void setScrollState(int newState) {
		if (mScrollState == newState) {
			return;
		}
		mScrollState = newState;
		if (mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageScrollStateChanged(newState);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize with 0 takes the parent's offered size for AT_MOST and EXACTLY, and gives
		// 0 for UNSPECIFIED.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		// every page fills the pager
		int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		// page n sits n pager heights down
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// A child not matched to a held item gets -1 and keeps its old layout.
			int position = positionOf(child);
			if (position >= 0) {
				// E.g. with height 600, position 2 spans y 1200 to 1800.
				child.layout(0, position * height, width, (position + 1) * height);
			}
		}
	}

	/**
	 * A linear search is enough: populate holds at most three items.
	 */
	private int positionOf(View child) {
		for (int i = 0; i < mItems.size(); i++) {
			if (mAdapter.isViewFromObject(child, mItems.valueAt(i))) {
				return mItems.keyAt(i);
			}
		}
		return -1;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// keep the current page in view, e.g. after setCurrentItem ran before the first layout
		mScroller.abortAnimation();
		scrollTo(0, mCurItem * h);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int height = getHeight();
		if (mOnPageChangeListener != null && height > 0) {
			// position is the page at the top edge, offsetPixels how far it has moved up
			int position = t / height;
			// E.g. t = 1500 with height 600 gives position 2, an offset of 300 px and a fraction
			// of 0.5.
			int offsetPixels = t - position * height;
			mOnPageChangeListener.onPageScrolled(position, (float) offsetPixels / height,
					offsetPixels);
		}
	}

	@Override
	public void computeScroll() {
		// Runs during drawing; each invalidate asks for another frame until the Scroller finishes,
		// and the first call after that reports idle.
		if (!mScroller.isFinished() && mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			invalidate();
		} else if (mScrollState == ViewPager.SCROLL_STATE_SETTLING) {
			setScrollState(ViewPager.SCROLL_STATE_IDLE);
		}
	}

	/**
	 * Takes over a mostly vertical drag from the page. A mostly horizontal one is left alone for
	 * the rest of the gesture, so the chapter pager can take it.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		// Up or cancel ends the gesture here without taking the event from the child.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			endDrag();
			return false;
		}
		// Once decided, later events skip the tests: a drag keeps intercepting and a horizontal
		// gesture never does.
		if (action != MotionEvent.ACTION_DOWN) {
			if (mIsBeingDragged) {
				return true;
			}
			if (mIsUnableToDrag) {
				return false;
			}
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mLastMotionY = mInitialMotionY = ev.getY();
			mIsUnableToDrag = false;
			if (mScrollState == ViewPager.SCROLL_STATE_SETTLING) {
				// a touch catches a settling page
				mScroller.abortAnimation();
				mIsBeingDragged = true;
				setScrollState(ViewPager.SCROLL_STATE_DRAGGING);
			} else {
				mIsBeingDragged = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mLastMotionX);
			float dy = Math.abs(ev.getY() - mLastMotionY);
			// Vertical only when past the slop and more vertical than horizontal. With slop 16, dy
			// 20 and dx 10 start a drag, while dx 30 and dy 20 give the gesture up.
			if (dy > mTouchSlop && dy > dx) {
				startDrag(ev.getY());
			} else if (dx > mTouchSlop) {
				mIsUnableToDrag = true;
			}
			break;
		default:
			break;
		}

		// The tracker is fed from the first event on, so the velocity at release includes events
		// seen before the drag was claimed.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without pages the event is not consumed.
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mScroller.abortAnimation();
			mLastMotionX = ev.getX();
			mLastMotionY = mInitialMotionY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// These events arrive here without interception when no child took the down, so the
			// slop test is repeated.
			if (!mIsBeingDragged) {
				float dx = Math.abs(ev.getX() - mLastMotionX);
				float dy = Math.abs(ev.getY() - mLastMotionY);
				if (dy > mTouchSlop && dy > dx) {
					startDrag(ev.getY());
				}
			}
			if (mIsBeingDragged) {
				float y = ev.getY();
				// Moving the finger up makes scrollY grow, e.g. from y 500 to 480 adds 20 px.
				float scrollY = getScrollY() + mLastMotionY - y;
				// one layout per swipe: the drag stays between the current page's neighbours
				int height = getHeight();
				// E.g. mCurItem 2 of 3 pages with height 600 keeps scrollY within 600..1200.
				float top = Math.max(0, mCurItem - 1) * height;
				float bottom = Math.min(mAdapter.getCount() - 1, mCurItem + 1) * height;
				scrollY = Math.max(top, Math.min(scrollY, bottom));
				// the fraction lost to the int scroll is kept for the next move
				mLastMotionY = y + scrollY - (int) scrollY;
				scrollTo(0, (int) scrollY);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				// Velocity in px per second, capped at the system maximum; it is positive when the
				// finger moved down.
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocity = (int) mVelocityTracker.getYVelocity();
				// The fling-distance test uses the total travel of the gesture, not the last move.
				int deltaY = (int) (ev.getY() - mInitialMotionY);
				setCurrentItemInternal(determineTargetPage(velocity, deltaY), true);
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				// A cancelled drag settles back on the current page.
				setCurrentItemInternal(mCurItem, true);
			}
			endDrag();
			break;
		default:
			break;
		}
		return true;
	}

	private void startDrag(float y) {
		mIsBeingDragged = true;
		mLastMotionY = y;
		setScrollState(ViewPager.SCROLL_STATE_DRAGGING);
		// Stops the chapter pager around this view from taking the rest of the gesture.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	private void endDrag() {
		mIsBeingDragged = false;
		mIsUnableToDrag = false;
		if (mVelocityTracker != null) {
			// The tracker is returned; a new one is obtained on the next event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * A fast enough fling turns to the page it heads for; otherwise the page more than half in
	 * view wins. The result is at most one page from the current one.
	 */
	private int determineTargetPage(int velocity, int deltaY) {
		int height = getHeight();
		// currentPage is the page at the top edge and pageOffset how much of it has scrolled away,
		// e.g. height 600 and scrollY 900 give page 1 and offset 0.5.
		int currentPage = getScrollY() / height;
		float pageOffset = (float) (getScrollY() - currentPage * height) / height;
		int target;
		if (Math.abs(deltaY) > mFlingDistance && Math.abs(velocity) > mMinimumVelocity) {
			// A finger moving down (positive velocity) goes back to the page at the top edge;
			// moving up goes to the one below it.
			target = velocity > 0 ? currentPage : currentPage + 1;
		} else {
			// Rounds, e.g. 900 px with height 600 gives 1 + 0.5 + 0.5, truncated to 2.
			target = (int) (currentPage + pageOffset + 0.5f);
		}
		// Limits the result to one step, e.g. mCurItem 3 gives 2..4; setCurrentItemInternal then
		// clamps it to the adapter's range.
		return Math.max(mCurItem - 1, Math.min(target, mCurItem + 1));
	}
}
