/*
 * Checks a picture object's child images by their window rects, and checks a panorama's scroll by
 * catching where its drawing puts its bitmap. imageXAt100 draws the panorama into a Canvas
 * subclass that records only the drawBitmap(Bitmap, Rect, RectF, Paint) call covering x 100. That
 * result therefore depends on the panorama drawing through that overload. Each drag leaves the
 * finger down, and a separate ACTION_UP touch lifts it.
 */
package com.nordavex.mixobserver.object;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w384dp-h640dp-xhdpi")
public class PictureObjectTest {

	/** The column of the panorama's 800 px wide image that a drawing puts at x 100 of its rect. */
	private static int imageXAt100(View panorama) {
		// An array lets the anonymous Canvas hand back its result, and -1 stays when no drawBitmap
		// call covers x 100.
		final int[] imageX = { -1 };
		panorama.draw(new Canvas() {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
				if (dst.left <= 100 && 100 < dst.right) {
					// This is the offset into the image at x 100: a destination rect starting at
					// -200 gives column 300.
					imageX[0] = (int) (100 - dst.left);
				}
			}
		});
		return imageX[0];
	}

	private static int[] placeOfImage(View state) {
		ImageView image = (ImageView) ((ViewGroup) state).getChildAt(0);
		assertNotNull(image.getDrawable());
		int[] at = new int[2];
		image.getLocationInWindow(at);
		return new int[] { at[0], at[1], image.getWidth(), image.getHeight() };
	}

	/** A picture shows its images at their places; a panorama follows a drag and wraps at its ends. */
	@Test
	public void pictureShowsImagesAndPanoramaWraps() throws Exception {
		OpenedBook reader = new OpenedBook("PicturePanoramaBook");
		ViewGroup picture = reader.find("pic");
		assertEquals(2, picture.getChildCount());
		// Each expected array holds the window x, y, width and height of the state's first child
		// image.
		assertArrayEquals(new int[] { 84, 228, 100, 100 }, placeOfImage(picture.getChildAt(0)));
		assertArrayEquals(new int[] { 184, 228, 100, 100 }, placeOfImage(picture.getChildAt(1)));

		View panorama = reader.find("pano");
		assertEquals(100, imageXAt100(panorama));
		int[] m = OpenedBook.middle(panorama);
		reader.drag(m[0] + 50, m[1], -200, 0);
		reader.touch(MotionEvent.ACTION_UP, m[0] - 150, m[1]);
		// A 200 px drag to the left moves the image column at x 100 from 100 to 300.
		assertEquals(300, imageXAt100(panorama));
		reader.drag(m[0] - 50, m[1], 400, 0);
		reader.touch(MotionEvent.ACTION_UP, m[0] + 350, m[1]);
		// Dragging 400 px right from column 300 gives 700 rather than -100, so the image has
		// wrapped round its 800 px width.
		assertEquals(700, imageXAt100(panorama));
	}
}
