/*
 * A horizontal strip of chapter thumbnails. decodeBitmap loads scaled images into an array, and
 * addChapterThumbnail turns each bitmap into a button inside the chapters layout. A registered
 * ChapterOnClickListener hears taps and scroll offsets. The layout is looked up in
 * onFinishInflate, so thumbnails can only be added after inflation. Tapping the current chapter
 * reports onClick, while tapping another one makes it current and reports onSelected.
 */
package com.nordavex.mixobserver.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.nordavex.mixobserver.util.Util;

import java.util.ArrayList;

public class ChapterScrollView extends HorizontalScrollView{

	/**
	 * Starts at 0, so a first tap on thumbnail 0 counts as a click, not a selection.
	 */
	private int position; // currently selected chapter
	private Context mContext;
	private LinearLayout layout; // add chapters panel
	private Bitmap[] bitmaps;
	
	public ChapterScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	private void init() {
		layout = (LinearLayout) findViewById(Util.getResourceValueByName(mContext, "chapters_layout", "id"));
	}

	public interface ChapterOnClickListener {
		public void onClick(View v);
		public void onSelected(View v);
		public void onScroll(int scrollx);
	}
	
	private ChapterOnClickListener listener;
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if(listener != null) {
			listener.onScroll(getScrollX());
		}
	}
	
	@Override
	public void fling(int velocityX) {
		// Every fling is replaced by a zero-velocity fling, so the strip stops where the finger
		// lifts instead of coasting.
		super.fling(0);
	}
	
	public void setChapterOnClickListener(ChapterOnClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}
	
	public void decodeBitmap(ArrayList<String> images) {
		final int len = images.size();
		bitmaps = new Bitmap[len];
		for(int i=0; i<len; i++) {
			// The decoded bitmaps are only stored for getBitmaps; adding them to the strip is a
			// separate step.
			bitmaps[i] = Util.decodeBitmap(images.get(i), 120, 160);
		}
	}
	
	public void addChapterThumbnail(Bitmap[] bitmaps) {
		int len = bitmaps.length;
		for(int i=0; i<len; i++){
			Button temp = new Button(mContext);
			// A null bitmap falls back to the "error" drawable, so each index still gets a button
			// whose tag is that index.
			if(bitmaps[i] != null) {
				temp.setBackgroundDrawable(new BitmapDrawable(bitmaps[i]));
			} else {
				temp.setBackgroundResource(Util.getResourceValueByName(mContext, "error", "drawable"));
			}
			temp.setTag(i);
			temp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int tag = (Integer) v.getTag();
					if(tag == position) {
						listener.onClick(v);
					} else {
						position = tag;
						listener.onSelected(v);
					}
				}
			});
			layout.addView(temp);
		}
	}
	
	public void clearCompose() {
		if(layout != null) {
			layout.removeAllViews();
		}
	}
	
	public Bitmap[] getBitmaps() {
		return bitmaps;
	}
}
