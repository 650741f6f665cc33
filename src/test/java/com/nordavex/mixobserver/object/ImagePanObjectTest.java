/*
 * Checks ImagePanObject in ImagePanBook with Robolectric's native graphics, so real pixels can be
 * read. The test drags pan1's image and checks how far it can move, then checks that losing page
 * focus resets it. Tapping pan1 opens a PanImageLayout beside the frame, whose private fields are
 * read by reflection, and tapping pan2 starts MagazineColumnsPadActivity.
 */
package com.nordavex.mixobserver.object;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.nordavex.mixobserver.activity.MagazineColumnsPadActivity;
import com.nordavex.mixobserver.ui.PanImageLayout;
import com.nordavex.mixobserver.ui.StateViewHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ImagePanObjectTest {
	private Reader reader;

	@After
	public void close() {
		reader.close();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void dragPansWithinTheImageAndTapsOpenTheLargerViewOrTheContents() throws Exception {
		// pan1 (largerView) and pan2 show an image twice the frame's width and height
		reader = new Reader("ImagePanBook");
		ImagePanObject pan = reader.find(ImagePanObject.class, "pan1");
		StateViewHelper.StateView image = Reader.find(pan, StateViewHelper.StateView.class, null);
		// The image is larger than the frame, so right and bottom are negative and give the lowest
		// translation on each axis, while 0 is the highest.
		float right = pan.getWidth() - image.getWidth(), bottom = pan.getHeight() - image.getHeight();
		int[] at = new int[2];
		pan.getLocationInWindow(at);
		// A 60 px drag to the left moves the translation to −60 on x, leaving y at 0.
		reader.drag(at[0] + 150, at[1] + 50, -60, 0, 20);
		assertArrayEquals(new float[] { -60, 0 }, image.getTranslate(), 0);
		// only the frame's part of the image shows: the page beside the frame stays white
		assertEquals(0xFFFFFFFF, Reader.pixel(reader.activity, at[0] + pan.getWidth() + 4, at[1] + pan.getHeight() / 2));
		// a drag past an edge is held there
		reader.drag(at[0] + 150, at[1] + 50, right + 60 - 2, 0, 30);
		assertArrayEquals(new float[] { right, 0 }, image.getTranslate(), 0);
		// From right, a drag of −right + 2 would reach 2, so it is clamped to 0; the next drag of
		// bottom − 2 is likewise clamped to bottom.
		reader.drag(at[0] + 50, at[1] + 50, -right + 2, 0, 30);
		assertArrayEquals(new float[] { 0, 0 }, image.getTranslate(), 0);
		reader.drag(at[0] + 50, at[1] + 90, 0, bottom - 2, 30);
		assertArrayEquals(new float[] { 0, bottom }, image.getTranslate(), 0);
		// the page loses focus
		reader.swipe(-1, 0);
		// Moving to the next chapter resets the translation to 0, 0.
		assertArrayEquals(new float[] { 0, 0 }, image.getTranslate(), 0);
		reader.swipe(1, 0);

		reader.tap(pan);
		reader.frames(400);
		// The larger view is found by class alone and shares pan1's parent.
		PanImageLayout larger = reader.find(PanImageLayout.class, null);
		assertEquals(pan.getParent(), larger.getParent());
		Field from = PanImageLayout.class.getDeclaredField("mFromRect");
		from.setAccessible(true);
		// mFromRect holds pan1's bounds in that parent.
		assertEquals(new Rect(pan.getLeft(), pan.getTop(), pan.getRight(), pan.getBottom()), from.get(larger));
		// its picture is the image's two resources together, at the page's size
		Field picture = PanImageLayout.class.getDeclaredField("mBitmap");
		picture.setAccessible(true);
		Bitmap bitmap = (Bitmap) picture.get(larger);
		// The bitmap is expected to match the image view's size.
		assertEquals(image.getWidth() + "x" + image.getHeight(), bitmap.getWidth() + "x" + bitmap.getHeight());
		reader.tap(larger);
		reader.frames(400);
		// A tap on the larger view hides it as GONE; a new tap on pan1 shows the same instance
		// again.
		assertEquals(View.GONE, larger.getVisibility());
		reader.tap(pan);
		reader.frames(400);
		assertEquals(View.VISIBLE, larger.getVisibility());
		// The larger view is closed again before pan2 is tapped.
		reader.tap(larger);
		reader.frames(400);

		reader.tap(reader.find(ImagePanObject.class, "pan2"));
		reader.frames(400);
		assertEquals(MagazineColumnsPadActivity.class.getName(),
				shadowOf(reader.activity).getNextStartedActivity().getComponent().getClassName());
	}
}
