package com.nordavex.mixobserver.helper;

import android.content.Context;

import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.data.BigPageCache;
import com.nordavex.mixobserver.entity.GotoPageListener;
import com.nordavex.mixobserver.ui.PageModule;
import com.nordavex.mixobserver.util.Util;

import java.util.HashMap;

/**
 * Scroll bookkeeping and page-focus helper for the long-image reader, shared through
 * getInstance().
 */
public class PlayerHelper {

	/**
	 * Static, so every instance shares one scroll position per content index.
	 */
	private static HashMap<Integer,Integer> lastScrollY=new HashMap<Integer, Integer>();
	
	/**
	 * Returns 0 for a content index with no stored position, which maps to the first page.
	 */
	public int getLastScrollY(int contentIndex){
		if(lastScrollY.containsKey(contentIndex)){
			return lastScrollY.get(contentIndex);
		}
		else{
			return 0;
		}
	}

	public void setLastScrollY(int contentIndex,int y) {
		lastScrollY.remove(contentIndex);
		lastScrollY.put(contentIndex, y);
	}
	
	public void checkFocus(int currentContent, int pageScrollYCurrent) {
		try {
			PageModule[] viewPages = BigPageCache.getInstance().get(currentContent);
			if (viewPages != null) {
				int offsetInPage = pageScrollYCurrent % Constant.CONTENT_H;
				boolean onPage = offsetInPage == 0;
				// Focus changes when the scroll lands exactly on a page boundary or is past the
				// first page. With a page height of 1000, y=2500 focuses page 2, while y=500
				// changes nothing.
				boolean switchPage = onPage || pageScrollYCurrent / Constant.CONTENT_H > 0;
				if (switchPage) {
					int index = pageScrollYCurrent / Constant.CONTENT_H;
					// Every other page loses focus, and an index past the array end leaves all
					// pages unfocused.
					for (int i = 0; i < viewPages.length; i++) {
						if (i == index) {
							viewPages[i].onFocusChanged(true);
						} else {
							viewPages[i].onFocusChanged(false);
						}
					}
				}
			}
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	public static PlayerHelper getInstance() {
		if (sPlayerHelper == null) {
			sPlayerHelper = new PlayerHelper();
		}
		return sPlayerHelper;
	}

	public void putCache(Context context, int disIndex,final GotoPageListener gotoPageListener) {
		try {
			int chapterId = Util.getChapterId(disIndex);
			// Out-of-range chapter ids are skipped without caching anything.
			if (chapterId >= 0 && chapterId <= Util.getCurrentBook().contents.size() - 1) {
				BigPageCache.getInstance().put(context, chapterId, Util.getCurrentBook().contents.get(chapterId).layouts.size(),gotoPageListener);
			}
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}


	private static PlayerHelper sPlayerHelper;


	public void hideCustomMediaController(int currentContent, int pageScrollYCurrent) {
		try {
			PageModule[] viewPages = BigPageCache.getInstance().get(currentContent);
			if (viewPages != null) {
				int offsetInPage = pageScrollYCurrent % Constant.CONTENT_H;
				boolean onPage = offsetInPage == 0;
				// Only acts when the scroll sits exactly on a page boundary.
				if (onPage) {
					int index = pageScrollYCurrent / Constant.CONTENT_H;
					if (viewPages.length > index) {
						viewPages[index].hideCustomMediaController();
					}
				}
			}
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}


	//记录当前整个长图阅读的翻页动作
	public boolean isPageScrolling=false;

	/**
	 * Uses the chapter's last stored scroll, or the first page if none was stored.
	 */
	public void hideCustomMediaController(int currentChapterId) {
		int pageScrollYCurrent = getInstance().getLastScrollY(currentChapterId);
		hideCustomMediaController(currentChapterId, pageScrollYCurrent);
	}
}
