/*
 * Holds, in one shared instance, an array of PageModule objects for each chapter id, with one slot
 * per page. put builds a chapter's array once. get and isExistPage look a chapter up from a
 * position through Util.getChapterId. The two removePage methods and clearCache call clear() on
 * pages and drop them, and stopMusicOrVedio tells every stored page it has lost focus. Every
 * public method catches its exceptions and prints them through Util.printExceptionInfo instead of
 * throwing.
 */
package com.nordavex.mixobserver.data;

import android.annotation.SuppressLint;
import android.content.Context;

import com.nordavex.mixobserver.entity.GotoPageListener;
import com.nordavex.mixobserver.ui.PageModule;
import com.nordavex.mixobserver.util.Util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * BigPageCache 用在所有页面的资源管理
 */
@SuppressLint("UseSparseArrays")
public class BigPageCache {
    /**
     * Created on the first getInstance call; the synchronized blocks below lock on it.
     */
    private static BigPageCache instance;
    /**存在每一个Chpter包含的PageModule数组*/
    private Map<Integer, PageModule[]> maps = new HashMap<Integer, PageModule[]>();

    private BigPageCache() {
    }

    public static BigPageCache getInstance() {
        if (instance == null)
            instance = new BigPageCache();

        return instance;
    }

    /**
     * 存储了pagemodule和整个大page的对应关系
     * 内部创建pagemodule数组和对应的pageinfo
     * 
     * @param c
     * @param chapterId
     */
    public void put(Context c, int chapterId, int pageCount, GotoPageListener gotoPageLis) {
	try {
	    // Only a chapter that is not yet stored and has an id of 0 or more is built; a second put
	    // for the same chapter does nothing, even with a different pageCount.
	    if (!maps.containsKey(chapterId) && chapterId>=0) {
		synchronized (instance) {
		    // If another call stored this chapter between the check and the lock, its array is
		    // reused and only its empty slots are filled; a negative pageCount throws and is
		    // caught below.
		    PageModule[] pages = localGet(chapterId);
		    if (pages == null)
			pages = new PageModule[pageCount];
		    for (int i = 0; i < pages.length; i++)
			if (pages[i] == null)
			    pages[i] = new PageModule(c, chapterId, i, gotoPageLis);
		    maps.put(chapterId, pages);
		}
	    }
	} catch (Exception e) {
	    Util.printExceptionInfo(e);
	}
    }

    /**
     * Returns null when the chapter is absent or an exception is caught.
     */
    public PageModule[] get(int position) {
	PageModule[] p = null;
	try {
	    synchronized (instance) {
		int chapterId = Util.getChapterId(position);
		p = this.maps.get(chapterId);
	    }
	} catch (Exception e) {
	    Util.printExceptionInfo(e);
	}
	return p;
    }

    private PageModule[] localGet(int chapterId) {
	synchronized (instance) {
	    return this.maps.get(chapterId);
	}
    }

    /**
     * 判断page是否在哈稀表里面
     * 
     * @param position
     * @return
     */
    public boolean isExistPage(int position) {
	// 判断大缓存中是否存在该页
	try {
	    Set<Integer> set = this.maps.keySet();
	    Iterator<Integer> iteator = set.iterator();
	    while (iteator.hasNext()) {
		int id = iteator.next();
		// The position is turned into a chapter id first, as get() does.
		if (Util.getChapterId(position) == id) {
		    return true;
		}
	    }
	} catch (Exception e) {
	    Util.printExceptionInfo(e);
	}
	return false;
    }

    public void clearCache() {
	try {
	    if (maps != null) {
		// The keys are chapter ids already, so each page is cleared through removePage(chapterId,
		// pageNum), which takes the id as given.
		Object[] chapterIds = maps.keySet().toArray();
		// The keys are copied to an array first, so the loop does not walk the live key set.
		for (Object key : chapterIds) {
		    for (int i = 0; i < maps.get(key).length; i++)
			removePage((Integer) (key), i);
		}
		maps.clear();
	    }
	} catch (Exception e) {
	    Util.printExceptionInfo(e);
	}
    }

    public void stopMusicOrVedio() {
	try {
	    for (PageModule[] page : maps.values()) {
		// Null slots, left by removePage(chapterId, pageNum), are skipped.
		for (int i = 0; i < page.length; i++)
		    if (page[i] != null)
			page[i].onFocusChanged(false);
	    }
	} catch (Exception e) {
	    Util.printExceptionInfo(e);
	}
    }

    /**
     * 删除缓存中的chapter
     * 
     * @param chapterId
     */
    public void removePage(int chapterId) {
	try {
	    // Unlike the two-argument overload, this one runs its argument through Util.getChapterId
	    // before the lookup, the same step get() applies to a position.
	    chapterId = Util.getChapterId(chapterId);
	    PageModule[] pages = this.maps.get(chapterId);
	    if (pages != null) {
		// Null slots, left by removePage(chapterId, pageNum), are passed over.
		for (int i = 0; i < pages.length; i++)
		    if (pages[i] != null) {
			pages[i].clear();
			pages[i] = null;
		    }
	    }
	    // The entry is removed even when no array was found; removing an absent key has no effect.
	    this.maps.remove(chapterId);
	} catch (Exception e) {
	    Util.printExceptionInfo(e);
	}
    }

    /**
     * 删除当前chapter中的page
     * 
     * @param chapterId
     * @param currentPageNum
     */
    public void removePage(int chapterId, int currentPageNum) {
	try {
	    PageModule[] pages = this.maps.get(chapterId);
	    // The slot is set to null after clear(), so a page is cleared at most once; an index
	    // outside the array throws and is caught.
	    if (pages != null && pages[currentPageNum] != null) {
		pages[currentPageNum].clear();
		pages[currentPageNum] = null;
	    }
	} catch (Exception e) {
	    Util.printExceptionInfo(e);
	}
    }
}
