/*
 * Opens the PdfPageBook test book and collects views by type, depth first, to check the PDF
 * resource. It checks that exactly one PDFView exists, that its parent is a PageModule, and that
 * it sits at its scaled rect. It then jumps the first ViewPager to item 2, idles the looper, and
 * checks that the page kept from before the jump holds no PDFView any more. Because the check
 * looks at that same PageModule instance, it does not depend on what the pager builds afterwards.
 */
package com.nordavex.mixobserver.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.pdfview.PDFView;
import com.nordavex.activity.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A page's image resource whose src ends in ".pdf" is shown as a PDF view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w384dp-h640dp-xhdpi")
public class PageModulePdfTest {

	@Test
	public void pdfResourceIsPlacedAtItsScaledRectAndGoesWithItsPage() throws Exception {
		// Book PdfPageBook: 384x640 on a 768x1280 screen (scale 2); chapter 1 holds the PDF at
		// x 10, y 20, 100x50.
		Activity reader = new AppStart().openBook("PdfPageBook", 0).last();
		List<View> pdfs = all(reader.getWindow().getDecorView(), PDFView.class, new ArrayList<View>());
		// There is a single PDFView in the whole window, and it is added directly to the page.
		assertEquals(1, pdfs.size());
		View pdf = pdfs.get(0);
		ViewGroup page = (ViewGroup) pdf.getParent();
		assertTrue(page instanceof PageModule);
		int[] at = new int[2];
		pdf.getLocationInWindow(at);
		// At scale 2, the rect at x 10, y 20, 100x50 becomes 20,40 and 200x100 in window pixels.
		assertEquals("20,40 200x100", at[0] + "," + at[1] + " " + pdf.getWidth() + "x" + pdf.getHeight());

		// Turning to chapter 3 takes chapter 1 out of the pager, which clears its page.
		ViewPager pager = (ViewPager) all(reader.getWindow().getDecorView(), ViewPager.class, new ArrayList<View>()).get(0);
		// Without a smooth scroll no frames need drawing, and the two-second idle runs the work
		// the pager posts.
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, all(page, PDFView.class, new ArrayList<View>()).size());
	}

	/**
	 * Appends every view of the type, the root included, in depth-first order, and returns the
	 * same list it was given.
	 */
	private static List<View> all(View v, Class<?> type, List<View> found) {
		if (type.isInstance(v)) {
			found.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				all(((ViewGroup) v).getChildAt(i), type, found);
			}
		}
		return found;
	}
}
