/*
 * A Gallery that moves by one item per fling by turning each fling into a left or right D-pad key
 * press. It uses a 200 ms animation and no callbacks during flings.
 */
package com.nordavex.mixobserver.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MixGallery extends Gallery { 
	   
	public MixGallery(Context context, AttributeSet attrs) { 
		       super(context, attrs);
		       
					this.setCallbackDuringFling(false);

		       this.setAnimationDuration(200);
				this.setAnimationCacheEnabled(false);
		       
		   } 

			private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {

				// True when the finger moved right; the else branch swaps the arguments to test a
				// leftward move.
				return e2.getX() - e1.getX() > 0;

			}

			// a fling moves by a single item, emulated with D-pad key events
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,

					float velocityX, float velocityY) {

				if (isScrollingLeft(e1, e2)) {

					int kEvent = KeyEvent.KEYCODE_DPAD_LEFT;

					onKeyDown(kEvent, null);

				} else if (isScrollingLeft(e2, e1)) {

					int kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;

					onKeyDown(kEvent, null);

				}

				// Returns true even with no horizontal movement, so the base fling never runs.
				return true;

			}

}
