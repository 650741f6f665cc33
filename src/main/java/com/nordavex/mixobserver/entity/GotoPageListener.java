/*
 * Callback for jumping to a page named by a string, and for reaching the custom view pager.
 */
package com.nordavex.mixobserver.entity;

import com.nordavex.mixobserver.ui.CustomViewPager;

public interface GotoPageListener{
	
	public void onGotoPage(String pageNum);
	
	/**
	 * 返回ViewPager的手势监控器。
	 * @return CustomViewPager getGestureDetector
	 */
	public CustomViewPager getGestureDetector();
}
