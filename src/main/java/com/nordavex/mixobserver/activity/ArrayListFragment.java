/*
 * Shows one chapter of the current book as a page of the content pager, picking it by the
 * fragment's number. Chapters with more than two layouts that do not flow get a vertical
 * DirectionalViewPager; others get a CustomScrollView that stacks the PageModules PlayerHelper
 * puts into BigPageCache. Both paths record the vertical position through
 * PlayerHelper.setLastScrollY in CONTENT_H units. They move overlays through
 * MagazineContentPageActivity.scrollOverlays only while this chapter is the content pager's
 * current item. Instances must come from newInstance, the only place the pager, listener and
 * context are set.
 */
package com.nordavex.mixobserver.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.data.BigPageCache;
import com.nordavex.mixobserver.entity.GotoPageListener;
import com.nordavex.mixobserver.helper.PlayerHelper;
import com.nordavex.mixobserver.ui.CustomScrollView;
import com.nordavex.mixobserver.ui.CustomViewPager;
import com.nordavex.mixobserver.ui.DirectionalPagerAdapter;
import com.nordavex.mixobserver.ui.DirectionalViewPager;
import com.nordavex.mixobserver.ui.PageModule;
import com.nordavex.mixobserver.util.Util;

public class ArrayListFragment extends Fragment {
	
	private DirectionalPagerAdapter mAdapter;
	private DirectionalViewPager mDirectionalViewPager;
	/**
	 * Index of this fragment in the content pager, read back from the arguments.
	 */
	private int mNum;
	private Context mContext;
	private CustomViewPager mContentViewPager;
	/**
	 * Set by onScrollFinished and cleared when the scroll lands on a page boundary; while set,
	 * scrolling rechecks focus.
	 */
	private boolean pageChanged = false;
	
	private GotoPageListener mGotoPageListener;
	
	/**
	 * Create a new instance of ArrayListFragment, providing "num" as an
	 * argument.
	 */
	public static Fragment newInstance(Context context, int num, CustomViewPager contentViewPager, GotoPageListener gotoPageListener) {
		ArrayListFragment f = new ArrayListFragment();
		// Each fragment keeps its own, so none holds on to another activity's objects.
		f.mContentViewPager = contentViewPager;
		f.mGotoPageListener = gotoPageListener;
		f.mContext = context;

		// Supply num input as an argument.
		try {
			Bundle args = new Bundle();
			// Arguments are restored when the fragment is recreated, unlike the fields set above.
			args.putInt("num", num);
			f.setArguments(args);				
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}		
		return f;
	}

	/**
	 * When creating, retrieve this instance's number from its arguments.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to 1 when no arguments were supplied.
		mNum = getArguments() != null ? getArguments().getInt("num") : 1;
	}

	/**
	 * Builds either a vertical pager or a scroll view stacking the chapter's pages.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		int currentContent = Util.getChapterId(mNum);
		// An index outside the book's contents falls back to chapter 0, e.g. -1 with five chapters
		// gives 0.
		if(currentContent < 0 || currentContent > Util.getCurrentBook().contents.size() - 1){
			currentContent = 0;
		}
		
		CustomScrollView scroll = null;
		try {
			
			boolean isFlowing = false;
			if (Util.getCurrentBook().contents.get(currentContent).meta.flowing != null) {
				// The match ignores case, so "YES" also counts as flowing; a null value means not
				// flowing.
				if("yes".compareToIgnoreCase(Util.getCurrentBook().contents.get(currentContent).meta.flowing) == 0) {
					isFlowing = true;
				}
			}
			
			boolean useViewPager = false; 
			
			// only use viewpager if there are more than 2 pages
			int numLayouts = Util.getCurrentBook().contents.get(currentContent).layouts.size();
			// E.g. three layouts without flowing give a pager, while two layouts, or a flowing
			// chapter, give the scroll view.
			if (numLayouts > 2 && !isFlowing) {
				useViewPager = true;
			}
			
			if (useViewPager) {
				return useViewPager(currentContent, numLayouts);
			} else {
			
				// Fills BigPageCache for this chapter before the pages are read below.
				PlayerHelper.getInstance().putCache(mContext, mNum, mGotoPageListener);
				
				// if this activity use content to resume, new lastScrollY
				PlayerHelper.getInstance().setLastScrollY(mNum, 0);
				
				scroll = new CustomScrollView(container.getContext(), isFlowing);
				scroll.setHorizontalScrollBarEnabled(false);
				scroll.setVerticalScrollBarEnabled(true);
				scroll.setFillViewport(true);
				scroll.setFadingEdgeLength(0);
	
				RelativeLayout ll = new RelativeLayout(container.getContext());
				ll.setScrollContainer(true);
				ll.setVerticalScrollBarEnabled(true);
				
				PageModule[] pages = BigPageCache.getInstance().get(mNum);
				// Keeps asking PlayerHelper to fill the cache until it yields pages for this
				// chapter.
				while (pages == null) {
					PlayerHelper.getInstance().putCache(mContext, mNum, mGotoPageListener);
					pages = BigPageCache.getInstance().get(mNum);
					if(pages != null){
						break;
					}
				}
				
				RelativeLayout.LayoutParams[] lps = new RelativeLayout.LayoutParams[pages.length];
				
				for (int i = 0; i < pages.length; i++) {
	
					while(true){
						if(currentContent >= 0 && currentContent < Util.getCurrentBook().contents.size()){
							break;
						}else{
							mNum-- ;
							if(mNum < 0){
								currentContent = 0;
								break;
							}
						}
					}
					
					// The page index is clamped to the last layout and then to at least 0, e.g.
					// page 3 of a chapter with three layouts uses layout 2.
					int layoutId = i;
					if(layoutId < 0 || layoutId >= Util.getCurrentBook().contents.get(currentContent).layouts.size()){
						layoutId = Util.getCurrentBook().contents.get(currentContent).layouts.size() - 1;
						if(layoutId < 0){
							layoutId = 0;
						}
					}
									
					// Both width and height are scaled with Util.scaleH from the layout's numbers.
					lps[i] = new RelativeLayout.LayoutParams(
							Util.scaleH(Float
									.parseFloat(Util.getCurrentBook().contents
											.get(currentContent).layouts
											.get(layoutId).width)),
							Util.scaleH(Float
									.parseFloat(Util.getCurrentBook().contents
											.get(currentContent).layouts
											.get(layoutId).height)));
					if(i > 0) {
						// Page i sits below the view with id i, which is page i-1 since ids are
						// i+1; page 0 has no rule and stays on top.
						lps[i].addRule(RelativeLayout.BELOW, i);
					}
					if(pages[i] != null) {
						// A cached page may still sit in an earlier layout, and adding a view that
						// has a parent throws.
						if(pages[i].getParent() != null) {
							((ViewGroup)pages[i].getParent()).removeView(pages[i]);
						}
							
						pages[i].setId(i + 1);
						ll.addView(pages[i], lps[i]);
					}
				}
					
				// 设置滚动底部到最后一页后的空余显示量
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(0,0);
				ll.addView(new View(container.getContext()), lp);
				
				scroll.addView(ll);
				
				scroll.setScrollListener(new CustomScrollView.ScrollViewListener() {
	
					@Override
					public void onScrollChanged(CustomScrollView scrollView,
							int x, int y, int oldx, int oldy) {
						// Horizontal-only changes are ignored.
						if(y != oldy) {
							try {
								PlayerHelper.getInstance().setLastScrollY(mNum, y);
								// Focus is rechecked only after a scroll that finished with a page
								// change, and only for the chapter on screen.
								if(pageChanged && mNum == mContentViewPager.getCurrentItem()) {
									PlayerHelper.getInstance().checkFocus(mNum, PlayerHelper.getInstance().getLastScrollY(mNum));
								}
								
								// A position that is an exact multiple of CONTENT_H means a page
								// boundary was reached.
								if(y % Constant.CONTENT_H == 0) {
									pageChanged = false;
								}
								
								// Overlays follow the scroll of the chapter on screen only.
								if(mNum == mContentViewPager.getCurrentItem()) {
									// The last argument gives the direction: 2 when scrolling
									// down, -2 when scrolling up.
									MagazineContentPageActivity.scrollOverlays(mNum, y, y > oldy ? 2 : -2);
								}
							} catch (Exception e) {
							}
						}
					}
	
					@Override
					public void onScrollFinished(boolean pc) {
						pageChanged = pc;
					}				
				});
				
				// for handle dest and link event for first read sub chapter
				if (Util.getCurrentBookChapterId() == mNum) {
					PlayerHelper.getInstance().checkFocus(mNum, 0);
				}
			}
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
		
		return scroll;
	}

	private View useViewPager(int currentContent, int numLayouts) {
		// The pager is reused across view recreation, but the adapter is rebuilt each time.
		if (mDirectionalViewPager == null) {
			mDirectionalViewPager = new DirectionalViewPager(mContext);
		}
		
		mAdapter = new DirectionalPagerAdapter(mContext, mGotoPageListener, currentContent, numLayouts);
		
		mDirectionalViewPager.setAdapter(mAdapter);
		
		mDirectionalViewPager.setOrientation(DirectionalViewPager.VERTICAL);
		mDirectionalViewPager.setOnPageChangeListener(mOnPageChangeListener);
		
		mDirectionalViewPager.setBookChapter(currentContent);
		
		// for handle dest and link event for first read sub chapter
		if (Util.getCurrentBookChapterId() == mNum) {
			// ViewPager does not report the initial page, so selection is triggered by hand to
			// give it focus.
			mOnPageChangeListener.onPageSelected(mDirectionalViewPager.getCurrentItem());
		}
		return mDirectionalViewPager;
	}

	
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		// Last selected position, starting at 0 to match the pager's first item.
		private int mPosition = 0;
		
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// Overlays follow the layouts of the chapter on screen, as in a stacked chapter.
			if (mNum == mContentViewPager.getCurrentItem()) {
				// Position is turned into a stacked-style offset, e.g. halfway into layout 1 gives
				// CONTENT_H plus half a page of pixels; the direction is always 2.
				MagazineContentPageActivity.scrollOverlays(mNum, position * Constant.CONTENT_H + positionOffsetPixels, 2);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Recorded like a stacked chapter's scroll, so the overlay code reads this layout.
			PlayerHelper.getInstance().setLastScrollY(mNum, position * Constant.CONTENT_H);
			PageModule page = mAdapter.getPage(position);
			if (page != null) {
				page.onFocusChanged(true);
			}			
			
			// The previous page loses focus only when the position actually changes, so
			// reselecting a page keeps its focus.
			if(mPosition != position) {
				
				PageModule prePage = mAdapter.getPage(mPosition);
				if (prePage != null) {
					prePage.onFocusChanged(false, true);
				}			

				mPosition = position;
			}
		}
		
	};
}
