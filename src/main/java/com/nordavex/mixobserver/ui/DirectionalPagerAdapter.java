/*
 * Supplies pages to a DirectionalViewPager. instantiateItem builds a PageModule for a position,
 * adds it to the container and records it; destroyItem removes it, clears it and forgets it. As a
 * result getPage returns only pages the pager still holds. Each page view is its own key object,
 * which is why isViewFromObject compares identities.
 */
package com.nordavex.mixobserver.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.nordavex.mixobserver.entity.GotoPageListener;

/**
 * Pages of one chapter for a DirectionalViewPager, one PageModule per layout. The pages are built
 * here and not put in BigPageCache, which holds only the stacked chapters' pages.
 */
public class DirectionalPagerAdapter extends PagerAdapter {

	private Context mContext;
	private GotoPageListener mGotoPageListener;
	private int mContentIndex;
	private int mCount;
	/** The pages currently instantiated, by position. */
	private SparseArray<PageModule> mPages = new SparseArray<PageModule>();

	/**
	 * @param contentIndex index in the book's contents
	 * @param count number of layouts of that content
	 */
	public DirectionalPagerAdapter(Context context, GotoPageListener listener,
			int contentIndex, int count) {
		mContext = context;
		mGotoPageListener = listener;
		mContentIndex = contentIndex;
		mCount = count;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PageModule page = new PageModule(mContext, mContentIndex, position, mGotoPageListener);
		container.addView(page);
		mPages.put(position, page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		PageModule page = (PageModule) object;
		container.removeView(page);
		// The page is cleared only after it has left the container. It is never reused: a later
		// instantiateItem at the same position builds a new PageModule.
		page.clear();
		mPages.remove(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * The page instantiated at this position, or null when it is not (or no longer) built.
	 */
	public PageModule getPage(int position) {
		return mPages.get(position);
	}
}
