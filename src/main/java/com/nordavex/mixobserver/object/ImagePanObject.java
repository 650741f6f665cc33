/*
 * Shows a page image that the reader can pan, chosen by the "scrollerView" parameter. In vertical
 * or horizontal mode, the cover resource's state view sits inside a scroll view. In any other
 * mode, a touch listener moves the view by changing its translation, clamped to the image's edges.
 * When a drag reaches an edge, the drag is handed up the view tree to a SlideObject, and the walk
 * stops at a PageModule. moveOffsetX/Y add up those drags so that resetInitalState can undo them
 * on a focus change. Taps can open a PanImageLayout showing a bitmap rendered from the "src"
 * resources.
 */
package com.nordavex.mixobserver.object;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.entity.ObjectEntity;
import com.nordavex.mixobserver.entity.ResourceEntity;
import com.nordavex.mixobserver.ui.CustomImagePanHorizontalScrollView;
import com.nordavex.mixobserver.ui.CustomImagePanScrollView;
import com.nordavex.mixobserver.ui.PageModule;
import com.nordavex.mixobserver.ui.PanImageLayout;
import com.nordavex.mixobserver.ui.StateViewHelper;
import com.nordavex.mixobserver.util.MyLogger;
import com.nordavex.mixobserver.util.Util;

import org.apache.log4j.Logger;

@SuppressLint({ "FloatMath", "ViewConstructor" })
public class ImagePanObject extends MixObject implements GestureDetector.OnGestureListener{
	private static final MyLogger logger = MyLogger.getLogger(ImagePanObject.class.getSimpleName());
	@SuppressWarnings("unused")
	private final Logger s_log = Logger.getLogger(ImagePanObject.class);
	// Built at the end of init; the touch listener feeds it every event before any dragging code
	// runs.
	private GestureDetector gestureScanner;
	
	private String srcId;
	private String coverSrc;
	private String coverResId;
	
	private StateViewHelper stateViewHelper = null;
	private CustomImagePanScrollView mScrollView;
	private CustomImagePanHorizontalScrollView mHorizontalScrollView;
	private StateViewHelper.StateView stateView = null;
	
	// Scaled right and bottom edges of the cover resources, kept as the largest over all matches;
	// they stay 0 if nothing matches.
	private int stateViewWidth = 0, stateViewHeight = 0;
	// Scaled start offsets. A negative value starts the image scrolled left or up, and a positive
	// one shifts it right or down.
	private float initialOffsetX;
	private float initialOffsetY;
	// Sum of the translation deltas applied by dragging; resetInitalState subtracts these to
	// restore the start position.
	private float moveOffsetX;
	private float moveOffsetY;
	private String scrollerView; // "zoom" (default), "horizontal", "vertical", "both"
	
	private String largerView;
	// True only when the "largerView" parameter is exactly "yes".
	private boolean bLargerViewType;
	
	// Direction codes passed to SlideObject.flingSlide when a drag runs past an edge.
	private final int LEFT_TO_RIGHT = 0;
	private final int RIGHT_TO_LEFT = 1;
	private final int TOP_TO_BOTTOM = 2;
	private final int BOTTOM_TO_TOP = 3;
	
	private VelocityTracker mVelocityTracker = null;
	// Upper bound handed to computeCurrentVelocity, so fling speeds passed to the parent stay
	// within the platform limit.
	private int mMaximumFlingVelocity;
	
	public ImagePanObject(Context context, ObjectEntity o) {
		super(context, o);
		// Any exception in init is logged and swallowed, which can leave the object only partly
		// built.
		try{
			mMaximumFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
			stateViewHelper = new StateViewHelper(context);
			this.setClipChildren(true);
			init();
		}catch(Exception e){
			Util.printExceptionInfo(object, e);
		}
	}
	
	private void init(){
		try{
			largerView = object.params.get("largerView");
			if("yes".equals(largerView)){
				bLargerViewType=true;
			}
			
			// Compared ignoring case. Values other than vertical and horizontal, including "both",
			// end up in the final zoom branch below.
			scrollerView = this.getParam("scrollerView", "zoom");
			//initial zoom view or slider viewer
			if((scrollerView).compareToIgnoreCase("zoom") == 0){
				
			}else if((scrollerView).compareToIgnoreCase("vertical") == 0){
				//vertical
				mScrollView = new CustomImagePanScrollView(mContext, get_H());
				// Fading edges, overscroll glow and scroll bars are all turned off, so only the
				// image is visible.
				mScrollView.setFadingEdgeLength(0);
				mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
				mScrollView.setHorizontalScrollBarEnabled(false);
				mScrollView.setVerticalScrollBarEnabled(false);
			}else if((scrollerView).compareToIgnoreCase("horizontal") == 0){
				//horizontal
				mHorizontalScrollView = new CustomImagePanHorizontalScrollView(mContext, get_W());
				mHorizontalScrollView.setFadingEdgeLength(0);
				mHorizontalScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
				mHorizontalScrollView.setHorizontalScrollBarEnabled(false);
				mHorizontalScrollView.setVerticalScrollBarEnabled(false);
			}else if((scrollerView).compareToIgnoreCase("both") == 0){
				//both
			}
			
			// With no params, srcId is empty; the cover resource defaults to the src resource.
			srcId = (object.params == null) ? "" : object.params.get("src");
			coverResId = this.getParam("coverRes", srcId);
			ResourceEntity coverResEntity = object.getResource(coverResId);
			coverSrc = (coverResEntity == null) ? "" : coverResEntity.src;
			// A non-numeric value makes Float.valueOf throw, and the catch at the end of init then
			// skips the rest of setup.
			initialOffsetX = Float.valueOf(this.getParam("initialOffsetX", "0"));
			initialOffsetY = Float.valueOf(this.getParam("initialOffsetY", "0"));
			
			initialOffsetX = Util.scaleX(initialOffsetX);
			initialOffsetY = Util.scaleY(initialOffsetY);
			
			// bounds check
			for (int j = 0; j < object.resources.size(); j++) {
				ResourceEntity copyResEntity = object.resources.get(j);
				if (copyResEntity.id.equals(coverResId)) {
					int resEndX = Util.scaleW(Util.getInt(copyResEntity.x) + Util.getInt(copyResEntity.width));
					int resEndY = Util.scaleH(Util.getInt(copyResEntity.y) + Util.getInt(copyResEntity.height));
					if (resEndX > stateViewWidth) {
						stateViewWidth = resEndX;
					}
					if (resEndY > stateViewHeight) {
						stateViewHeight = resEndY;
					}
				}
			}
			
			// In scroll modes the view is placed at 0,0, and the offset comes from a translation
			// or a scroll.
			if (mScrollView != null || mHorizontalScrollView != null) {
				for (int j = 0; j < object.resources.size(); j++) {
					ResourceEntity copyResEntity = object.resources.get(j);
					if (copyResEntity.id.equals(coverResId)) {
						stateViewHelper.addStateView(copyResEntity, 0, 0);
					}
				}
				
			} else {
				// In zoom mode, when the image is narrower than the object and the offset is not
				// negative, the offset becomes the view's position, and the translate below adds
				// nothing. Otherwise the position is 0 and the translate carries the offset.
				for (int j = 0; j < object.resources.size(); j++) {
					ResourceEntity copyResEntity = object.resources.get(j);
					if (copyResEntity.id.equals(coverResId)) {
						stateViewHelper.addStateView(copyResEntity, 
								(get_W() > stateViewWidth) && initialOffsetX >= 0 ? (int)initialOffsetX : 0,
								(get_H() > stateViewHeight) && initialOffsetY >= 0 ? (int)initialOffsetY : 0);
					}
				}
			}
			stateView = stateViewHelper.getStateView(coverResId);
			
			if((scrollerView).compareToIgnoreCase("vertical") == 0){
				int rHeight = get_H();
				RelativeLayout relativeLayout = new RelativeLayout(mContext);
				relativeLayout.setScrollContainer(true);
				// Example with get_H 600. An offset of -200 and height 1000 gives the larger of
				// 1000 and 800, so 1000. An offset of 100 and height 400 gives 600, since 600 >=
				// 500, and the view is moved down 100.
				if(initialOffsetY <= 0){
					rHeight = (stateViewHeight > (get_H() - initialOffsetY)) ? stateViewHeight : (get_H() - (int)initialOffsetY);
				}else{
					rHeight = (get_H() >= (initialOffsetY + stateViewHeight)) ? get_H() :  ((int)initialOffsetY + stateViewHeight);
					stateView.setTranslate(0, (int)initialOffsetY);
				}
				
				relativeLayout.addView(stateView, new AbsoluteLayout.LayoutParams(get_W(), rHeight, 0, 0));
				mScrollView.addView(relativeLayout);
				addView(mScrollView);
				
				// The double post runs scrollTo only after the scroll view has laid out its new
				// child, because ScrollView clamps scrolling to the child's measured size.
				this.post(new Runnable() {
					@Override
					public void run() {
						ImagePanObject.this.post(new Runnable() {
							@Override
							public void run() {
								if (initialOffsetY < 0) {
									mScrollView.scrollTo(0, -(int)initialOffsetY);
								}
							}
						});
					}
				});
			}else if((scrollerView).compareToIgnoreCase("horizontal") == 0){
				int rWidth = get_W();
				RelativeLayout relativeLayout = new RelativeLayout(mContext);
				relativeLayout.setScrollContainer(true);
				// Same sizing as the vertical case, applied to width.
				if(initialOffsetX <= 0){
					rWidth = (stateViewWidth > (get_W() - initialOffsetX)) ? stateViewWidth : (get_W() - (int)initialOffsetX);
				}else{
					rWidth = (get_W() >= (initialOffsetX + stateViewWidth)) ? get_W() :  ((int)initialOffsetX + stateViewWidth);
					stateView.setTranslate((int)initialOffsetX, 0);
				}
				
				relativeLayout.addView(stateView, new AbsoluteLayout.LayoutParams(rWidth, get_H(), 0, 0));
				mHorizontalScrollView.addView(relativeLayout);
				addView(mHorizontalScrollView);
				
				this.post(new Runnable() {
					@Override
					public void run() {
						ImagePanObject.this.post(new Runnable() {
							@Override
							public void run() {
								if (initialOffsetX < 0) {
									mHorizontalScrollView.scrollTo(-(int)initialOffsetX, 0);
								}
							}
						});
					}
				});
			}else{
				//zoom
				stateView.setTranslate(((get_W() > stateViewWidth) && initialOffsetX >= 0) ? 0 : (int)initialOffsetX, ((get_H() > stateViewHeight) && initialOffsetY >= 0) ? 0 : (int)initialOffsetY);
				// Only zoom mode gets the drag listener; in scroll modes the scroll views do their
				// own panning.
				stateView.setOnTouchListener(onTouchListener);
				
				// Clears any earlier children, so the state view is this object's only child.
				this.removeAllViews();
				this.addView(stateView);
			}
			// This object also acts as the gesture listener, mainly for onDown logging.
			gestureScanner = new GestureDetector(this);
			
			
			this.gestureScanner.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener(){

				@Override
				public boolean onDoubleTap(MotionEvent e) {
					// A double tap is always consumed, so the drag code skips that event; it opens
					// the larger view only when enabled.
					if(bLargerViewType){
						showLargerView();
					}
					return true;
				}

				@Override
				public boolean onDoubleTapEvent(MotionEvent e) {
					return false;
				}

				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					// Without the larger view, a single tap starts the application's page long
					// event instead.
					if(!bLargerViewType){
						MixPlayerApplication.getInstance().startPageLongEvent();
					}else{
						showLargerView();
					}
					return false;
				}
				
			});
		}catch(Exception e){
			Util.printExceptionInfo(object, e);
		}
	}
	
	// Scroll modes with an offset of 0 or less scroll back to the start. Other cases undo the drag
	// translation. setTranslate adds to the current translation, as the drag code shows, so
	// subtracting the summed offsets restores the start.
	private void resetInitalState(){
		try{
			if (mHorizontalScrollView != null) {
				if (initialOffsetX <= 0) {
					mHorizontalScrollView.scrollTo(-(int)initialOffsetX, 0);
				} else {
					stateView.setTranslate(-moveOffsetX, -moveOffsetY);
					moveOffsetY = 0;
					moveOffsetX = 0;
				}
			} else if (mScrollView != null) {
				if (initialOffsetY <= 0) {
					mScrollView.scrollTo(0, -(int)initialOffsetY);
				} else {
					stateView.setTranslate(-moveOffsetX, -moveOffsetY);
					moveOffsetY = 0;
					moveOffsetX = 0;
				}
			} else {
				stateView.setTranslate(-moveOffsetX, -moveOffsetY);
				moveOffsetY = 0;
				moveOffsetX = 0;
			}
		}catch(Exception e){
			Util.printExceptionInfo(object, e);
		}
	}
	
	// Copies only the listed fields into a new entity, so that showLargerView can rewrite x and y
	// without touching the object's own resources.
	private ResourceEntity deepCopyResourceEntity(ResourceEntity oldObj) {
		ResourceEntity newObj = new ResourceEntity();
		try{
			newObj.id = oldObj.id;
			newObj.src = oldObj.src;
			newObj.type = oldObj.type;
			newObj.orientation = oldObj.orientation;
			newObj.x = oldObj.x;
			newObj.y = oldObj.y;
			newObj.width = oldObj.width;
			newObj.height = oldObj.height;
		}catch(Exception e){
			Util.printExceptionInfo(object, e);
		}
		return newObj;
	}
	
	@Override
	public void clear(){
		try{
			if (stateViewHelper != null) {
				stateViewHelper.clear();
			}
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
		}catch(Exception e){
			Util.printExceptionInfo(object, e);
		}
	}
	
	
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		// Last pointer position that was applied. It is reset after each applied move, so dx and
		// dy are step-by-step deltas.
		private PointF start = new PointF();
		
		public boolean onTouch(View v, MotionEvent event) {
			boolean needFling = false;
			
			try{
				// While a column activity is showing, touches go unhandled here.
				if(MixPlayerApplication.getInstance().hasShowColumnActivity){
					return false;
				}
				// When the detector consumes the event, as on a double tap, no drag is applied.
				if (gestureScanner.onTouchEvent(event)) {
					return true;
				}
				
				if (mVelocityTracker == null) {
					mVelocityTracker = VelocityTracker.obtain();
		        }
				mVelocityTracker.addMovement(event);
				
				StateViewHelper.StateView stateView = (StateViewHelper.StateView)v;
				float dx = 0, dy = 0;
				// ACTION_MASK drops the pointer index, so secondary pointer actions do not match
				// these cases.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						start.set(event.getX(), event.getY());
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// The gesture is over: the tracker goes back to its pool.
						mVelocityTracker.recycle();
						mVelocityTracker = null;
						break;
					case MotionEvent.ACTION_MOVE:
						dx = event.getX() - start.x;
						dy = event.getY() - start.y;
						
						// The current translation plus the step gives the position that this move
						// would reach.
						float[] translate = stateView.getTranslate();
						float moveX = translate[0] + dx;
						float moveY = translate[1] + dy;
						
						// Units of 1000 give pixels per second, capped at the platform maximum.
						mVelocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
						float vX = mVelocityTracker.getXVelocity(); // 像素每秒
	                    float vY = mVelocityTracker.getYVelocity(); // 像素每秒
	                    
	                    //initalState is smaller than init window
	                    if (Math.abs(dx) > Math.abs(dy)) {
	                    	// An image narrower than the object, with a non-negative offset, does
	                    	// not pan horizontally.
	                    	if ((get_W() > stateViewWidth) && initialOffsetX >= 0) {
	                    		
	                    	} else {
	                    		if (dx > 0) {
	                    			// Left edge example: offset -200, translate -20 and dx 50 give
	                    			// moveX 30, which is past 0. dx becomes 20, so the translation
	                    			// stops at 0, and the parent may take the fling.
	                    			if ((initialOffsetX >= 0 && moveX > initialOffsetX) 
		                    				|| (initialOffsetX < 0 && moveX > 0)) {
	                    				dx = -translate[0] + ((initialOffsetX >= 0) ? initialOffsetX : 0);
	                    				
	                    				ImagePanObject.this.getParent().requestDisallowInterceptTouchEvent(false);
	                    				// 得到左侧边缘将滑动称兄弟slideObject的滑动事件
	                    				checkParentFling(LEFT_TO_RIGHT, vX, vY);
	                    				needFling = true;
	                    			} else {
	                    				ImagePanObject.this.getParent().requestDisallowInterceptTouchEvent(true);
	                    			}
	                    		} else {
	                    			// Right edge example: width 1000 in a 600 view allows a
	                    			// translation down to -400. At -380 with dx -50, moveX is
	                    			// -430, so dx becomes -20.
	                    			if (moveX < -(stateViewWidth - get_W())) {
	                    				dx = -(stateViewWidth - get_W()) - translate[0];
	                    				ImagePanObject.this.getParent().requestDisallowInterceptTouchEvent(false);
	                    				// 得到右侧边缘将滑动称兄弟slideObject的滑动事件
	                    				checkParentFling(RIGHT_TO_LEFT, vX, vY);
	                    				needFling = true;
	                    			} else {
	                    				ImagePanObject.this.getParent().requestDisallowInterceptTouchEvent(true);
	                    			}
	                    		}
	                    		// Adds the clamped dx, so the total matches the translation
	                    		// actually applied.
	                    		ImagePanObject.this.moveOffsetX += dx;
	                    		stateView.setTranslate(dx, 0);
	                    		start.set(event.getX(), event.getY());
	                    	}
	                    } else {
	                    	if ((get_H() > stateViewHeight) && initialOffsetY >= 0) {
	                    		
	                    	} else {
	                    		// Vertical drags first keep the parent from intercepting; the edge
	                    		// cases below may allow it again.
	                    		ImagePanObject.this.getParent().requestDisallowInterceptTouchEvent(true);
	                    		if (dy > 0) {
	                    			if ((initialOffsetY >= 0 && moveY > initialOffsetY) 
	                    					|| (initialOffsetY < 0 && moveY > 0)) {
	                    				dy = -translate[1] + ((initialOffsetY >= 0) ? initialOffsetY : 0);
	                    				ImagePanObject.this.getParent().requestDisallowInterceptTouchEvent(false);
	                    				// 得到顶部边缘将滑动称兄弟slideObject的滑动事件
	                    				checkParentFling(TOP_TO_BOTTOM, vX, vY);
	                    				needFling = true;
	                    			} else {
	                    				ImagePanObject.this.getParent().requestDisallowInterceptTouchEvent(true);
	                    			}
	                    		} else {// 滑动到底部边缘，得到底部边缘向下的滑动事件，给兄弟slideObject滑动
	                    			// The bottom limit is the negative of the height overflow, the
	                    			// vertical form of the right-edge clamp.
	                    			if (moveY < -(stateViewHeight - get_H())) {
	                    				dy = -(stateViewHeight - get_H()) - translate[1];
	                    				ImagePanObject.this.getParent().requestDisallowInterceptTouchEvent(false);
	                    				// 得到底部边缘将滑动称兄弟slideObject的滑动事件
	                    				checkParentFling(BOTTOM_TO_TOP, vX, vY);
	                    				needFling = true;
	                    			} else {
	                    				ImagePanObject.this.getParent().requestDisallowInterceptTouchEvent(true);
	                    			}
	                    		}
	                    		ImagePanObject.this.moveOffsetY += dy;
	                    		stateView.setTranslate(0, dy);
	                    		start.set(event.getX(), event.getY());
	                    	}
	                    }
						break;
				}
			}catch(Exception e){
				Util.printExceptionInfo(object, e);
			}
			// Returns false after an edge hand-off, so the event is not claimed here.
			return !needFling;
	    }
	};
	
	// Walks up from the state view's parent until a handler ends the walk or the tree runs out.
	private void checkParentFling(int dir, float vX, float vY) {
		try{
			boolean bInterrupt = false;
			ViewParent slide = stateView;
			while (!bInterrupt) {
				if (slide != null) {
					slide = slide.getParent();
					bInterrupt = runParentFling(slide, dir, vX, vY);
				} else {
					bInterrupt = true;
				}
			}
		}catch(Exception e){
			Util.printExceptionInfo(object, e);
		}
	}
	
	// A SlideObject decides through flingSlide's result whether the walk stops. A PageModule
	// re-enables interception and always stops it. Other parents let the walk continue.
	private boolean runParentFling(ViewParent slide, int dir, float vX, float vY) {
		boolean bInterrupt = false;
		try{
			if (slide != null) {
				if (slide instanceof SlideObject) {
					bInterrupt = ((SlideObject) slide).flingSlide(dir, vX, vY);
				} else if (slide instanceof PageModule) {
					this.getParent().requestDisallowInterceptTouchEvent(false);
					bInterrupt = true;
				}
			}
		}catch(Exception e){
			Util.printExceptionInfo(object, e);
		}
		return bInterrupt;
	}
	
	// Created on the first request; later requests only restart it from the current position.
	private PanImageLayout panImageLayout = null;
	private void showLargerView(){
		try{
			int[] location = new int[2];
			this.getLocationOnScreen(location);
			// Starting rectangle in screen coordinates, moved by half the gap between the screen
			// and the content area. Landscape swaps which screen side is used; a 1080 wide screen
			// with 1024 content gives a 28 shift.
			Rect fromRect = new Rect(location[0], location[1], location[0] + get_W(), location[1] + get_H());
			
			if (Util.getCurrentBook() != null) {
				String orientation= Util.getCurrentBook().orientation;
				int h_margin=0;
				int v_margin=0;
				if(orientation.equals("landscape"))
				{
					h_margin= Math.abs((MixPlayerApplication.getInstance().getScreenHeight() - Constant.CONTENT_W))/2;
					v_margin= Math.abs((MixPlayerApplication.getInstance().getScreenWidth() - Constant.CONTENT_H))/2;
				}else{
					h_margin= Math.abs((MixPlayerApplication.getInstance().getScreenWidth() - Constant.CONTENT_W))/2;
					v_margin= Math.abs((MixPlayerApplication.getInstance().getScreenHeight() - Constant.CONTENT_H))/2;
				}
				fromRect.offset(-h_margin, -v_margin);
			}
			
			if (panImageLayout == null) {
				// Union of all "src" resource rectangles in scaled pixels. bFillRect lets the
				// first match set every edge.
				Rect srcResRect = new Rect(0, 0, 0, 0);
				boolean bFillRect = false;
				for (int j = 0; j < object.resources.size(); j++) {
					ResourceEntity copyResEntity = object.resources.get(j);
					if (copyResEntity.id.equals(srcId)) {
						int resWidth = Util.scaleW(Util.getInt(copyResEntity.width));
						int resHeight = Util.scaleH(Util.getInt(copyResEntity.height));
						int resStartX = Util.scaleW(Util.getInt(copyResEntity.x));
						int resStartY = Util.scaleH(Util.getInt(copyResEntity.y));
						int resEndX = resStartX + resWidth;
						int resEndY = resStartY + resHeight;
						
						if (resStartX < srcResRect.left || !bFillRect) {
							srcResRect.left = resStartX;
						}
						if (resStartY < srcResRect.top || !bFillRect) {
							srcResRect.top = resStartY;
						}
						if (resEndX > srcResRect.right || !bFillRect) {
							srcResRect.right = resEndX;
						}
						if (resEndY > srcResRect.bottom || !bFillRect) {
							srcResRect.bottom = resEndY;
						}
						bFillRect = true;
					}
				}
				
				// Copies are used so that shifting x and y leaves the shown page's resources
				// unchanged.
				for (int j = 0; j < object.resources.size(); j++) {
					ResourceEntity copyResEntity = deepCopyResourceEntity(object.resources.get(j));
					if (copyResEntity.id.equals(srcId)) {
						// Shifts each copy so the union's top-left becomes 0,0 in the bitmap; the
						// positions are pixels, as the union is.
						copyResEntity.x = String.valueOf(Util.scaleW(Util.getInt(copyResEntity.x)) - srcResRect.left);
						copyResEntity.y = String.valueOf(Util.scaleH(Util.getInt(copyResEntity.y)) - srcResRect.top);
						
						stateViewHelper.addStateView(copyResEntity, false);
					}
				}
				// The bitmap is sized to the union, so every shifted piece fits inside it.
				StateViewHelper.StateView srcView = stateViewHelper.getStateView(srcId);
				
				//绘制bitmap
				Bitmap bitmap = getBitmapFromView(srcView, srcResRect.width(), srcResRect.height());
				
				panImageLayout = new PanImageLayout(mContext, fromRect, bitmap);
				
				// Adds the layout to the nearest PageModule above, at full content size; with none
				// above, it stays cached but is never shown.
				View parent=this;
				while(parent.getParent()!=null){
					parent=(View) parent.getParent();
					if(parent instanceof PageModule){
						((PageModule)parent).addView(panImageLayout, new AbsoluteLayout.LayoutParams(Constant.CONTENT_W, Constant.CONTENT_H, 0, 0));
						break;
					}
				}
			} else {
				panImageLayout.restart(fromRect);
			}
		}catch(Exception e){
			Util.printExceptionInfo(object, e);
		}
	}
	/**
	 * 绘制: renders the view into a bitmap of the given size
	 * 
	 * @param view
	 * @param width
	 * @param height
	 * @return
	 */

	private Bitmap getBitmapFromView(View view, int width, int height) {
		// Created outside the try, so a zero-sized union throws back to showLargerView's catch.
		// Measuring exactly and laying out at 0,0 is needed before draw, because the view may
		// never have been attached.
		Bitmap bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
		try{
			int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY); 
			int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY); 
			view.measure(widthSpec, heightSpec);   
			view.layout(0, 0, width, height);
			Canvas canvas = new Canvas(bitmap);
			view.draw(canvas);
		}catch(Exception e){
			Util.printExceptionInfo(object, e);
		}
		return bitmap;
	}
	
	
	@SuppressWarnings("unused")
	private float spacing(MotionEvent event) {
		float x = 0;
		float y = 0;
		if (event.getPointerCount() >= 2) {
			try {
				x = event.getX(0) - event.getX(1);
				y = event.getY(0) - event.getY(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return FloatMath.sqrt(x * x + y * y);
		}
		return 0;
	}
	
	// Midpoint of the first two pointers, the single pointer itself, or 0,0 with none.
	private void midPoint(PointF point, MotionEvent event) {
		try {
			if (event.getPointerCount() >= 2) {
				float x = event.getX(0) + event.getX(1);
				float y = event.getY(0) + event.getY(1);
				point.set(x / 2, y / 2);
			} else if (event.getPointerCount() == 1) {
				point.set(event.getX(0), event.getY(0));
			} else {
				point.set(0.0f, 0.0f);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onEvent(String strEvent, String targetId) {
		try{
			if(null != strEvent && "hide".equals(strEvent)){
				this.setVisibility(View.INVISIBLE);
			}
		}catch(Exception e){
			Util.printExceptionInfo(object, e);
		}
	}
	
	private boolean mFocus = false;
	@Override
	public void onFocusChanged(boolean hasFocus) {
		try{
			if (mFocus != hasFocus) {
				this.setVisibility(View.VISIBLE);
				mFocus = hasFocus;
				resetInitalState();
			}
		}catch(Exception e){
			Util.printExceptionInfo(object, e);
		}
	}
	
	@Override
	public boolean onDown(MotionEvent event) {
		try{
			if("Formal".equals(Util.getCurrentBookStyle())){
				s_log.info("clickBook " + Util.getCurrentBookItemId() + " " + Util.getCurrentBookMagazineId() + " " + Util.getCurrentBookChapterId() + " " + Util.getCurrentBookPageId() + " " + object.id);
			}else{
				s_log.info("clickTrialBook " + Util.getCurrentBookItemId() + " " + Util.getCurrentBookMagazineId() + " " + Util.getCurrentBookChapterId() + " " + Util.getCurrentBookPageId() + " " + object.id);
			}
		}catch(Exception e){
			Util.printExceptionInfo(object, e);
		}
		return false;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	
	@Override
	public void bindAction() {
		try{
			this.setVisibility(View.VISIBLE);
		}catch(Exception e){
			Util.printExceptionInfo(object, e);
		}
	}
	
	@Override
	public void unbindAction() {
		try{
			this.setVisibility(View.GONE);
		}catch(Exception e){
			Util.printExceptionInfo(object, e);
		}
	}
	
	@Override
	public void setBindTargetObject(BindTargetObject object) {
		try{
			super.setBindTargetObject(object);
			
			if(!TextUtils.isEmpty(boundTargetId)){
				logger.e("我是被绑定的button");
				this.setVisibility(View.GONE);
				//绑定事件处理
				binder.bind(this.object.id, boundTargetId,boundTargetRes);
			}
		}catch(Exception e){
			Util.printExceptionInfo(this.object, e);
		}
	}
}
