/*
 * Builds .rtc files byte by byte, then checks how TextLayoutParentView lays them out and draws
 * them. It draws into bitmaps in native graphics mode and measures the boxes of red and blue
 * pixels. A file is a run of little-endian blocks, each holding a length int, a type int and a
 * payload; block makes the header, font, tag, text and section fill blocks, and join and write put
 * them on disk. The first test writes into the RtcTextBook test book before opening it, so that
 * the page reads the file. The second builds a view directly from a file in the cache dir and
 * counts red pixels.
 */
package com.nordavex.mixobserver.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.nordavex.activity.AppStart;
import com.nordavex.mixobserver.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * The rich text (.rtc) resource of a page: read by TextLayoutView, drawn at the page's scale.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w384dp-h640dp-xhdpi")
public class TextLayoutViewTest {

	/**
	 * Opaque red and blue in ARGB, matched through near(), which accepts a channel difference of
	 * up to 89, so antialiased edges still count.
	 */
	private static final int RED = 0xFFFF0000;
	private static final int BLUE = 0xFF0000FF;

	@Test
	public void textResourceShowsItsRunsInTheLineRectsAtPageScale() throws Exception {
		// Book RtcTextBook: 384x640 on a 768x1280 screen (scale 2); text at x 20, y 40, 200x100.
		File rtc = new File(Constant.BASE_PATH + "RtcTextBook/text/para.rtc");
		// Creates any missing folders so that the FileOutputStream can create the file.
		rtc.getParentFile().mkdirs();
		// Two runs: "AB" red, size 20, centred; "CD" blue, size 30, struck through, right-aligned.
		write(rtc, join(font(), tag(20, RED, 0, 2), text("AB\r"), tag(30, BLUE, 8, 3), text("CD"),
				section(10, 10, 190, 0, 10, 40, 190, 0)));
		Activity reader = new AppStart().openBook("RtcTextBook", 0).last();
		View page = reader.getWindow().getDecorView();
		View text = find(page, TextLayoutParentView.class);
		int[] at = new int[2];
		text.getLocationInWindow(at);
		// The text rect at x 20, y 40, 200x100 doubles to 40,80 and 400x200.
		assertEquals("[40, 80, 400, 200]", Arrays.toString(new int[] {at[0], at[1], text.getWidth(), text.getHeight()}));

		Bitmap shot = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
		page.draw(new Canvas(shot));
		int[] red = box(shot, RED);
		int[] blue = box(shot, BLUE);
		// Line rect 0 spans x 10..190 from y 10 and line rect 1 starts at y 40: page x 60..420,
		// y 100 and y 160. "AB" is centred on x 240, "CD" ends at x 420.
		assertTrue(Arrays.toString(red), red[0] >= 60 && red[1] >= 100 && red[3] < 160);
		// The centre of the red box must be within 3 px of x 240.
		assertEquals(240, (red[0] + red[2]) / 2f, 3);
		assertTrue(Arrays.toString(blue), blue[1] >= 160 && blue[3] < 280);
		// The right edge of the blue box must be within 4 px of x 420.
		assertEquals(420, blue[2], 4);
		// Size 30 against 20: the capitals are half as tall again.
		assertEquals(1.5, (blue[3] - blue[1] + 1) / (double) (red[3] - red[1] + 1), 0.1);
		// Strike-through: one blue row runs unbroken across "CD"; no red row does across "AB".
		assertTrue(solidRow(shot, blue, BLUE));
		// Red has no unbroken row, so the full blue row comes from the strike-through and not from
		// the glyph shapes alone.
		assertTrue(!solidRow(shot, red, RED));

		// New text takes the old one's place, at the same scale.
		write(rtc, join(font(), tag(20, BLUE, 0, 2), text("AB"), section(10, 10, 190, 0)));
		((TextLayoutParentView) text).setText(rtc.getPath());
		shot.eraseColor(0);
		page.draw(new Canvas(shot));
		// No red pixels are left, so the old runs are gone.
		assertEquals(0, box(shot, RED)[4]);
		// The blue box of the new "AB" matches the old red box's left, top, right and bottom
		// exactly.
		assertEquals(Arrays.toString(Arrays.copyOf(red, 4)), Arrays.toString(Arrays.copyOf(box(shot, BLUE), 4)));
	}

	@Test
	public void blockOfAnotherTypeIsSkipped() throws Exception {
		// A block of type 5 with a 4-byte payload before the tag.
		byte[] other = block(5, 4).putInt(1).array();
		// Red pixels show that the tag and text blocks after the unknown block are still read.
		assertTrue(draw(join(font(), other, tag(20, RED, 0, 0), text("AB"), section(10, 10, 190, 0))) > 0);
	}

	/** Draws the file as PageModule shows a text resource 200x100 and counts the red pixels. */
	private static int draw(byte[] rtc) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "t.rtc");
		write(file, rtc);
		// The view is drawn at 400x200, twice the "200" by "100" passed in, which is the scale of
		// the book's page.
		TextLayoutParentView view = new TextLayoutParentView(RuntimeEnvironment.getApplication(), "200", "100");
		view.setText(file.getPath());
		view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 400, 200);
		Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return box(bitmap, RED)[4];
	}

	private static ByteBuffer block(int type, int payload) {
		// The length field counts the type int plus the payload but not itself, so block(9, 2) is
		// 10 bytes with a length of 6. The buffer is returned positioned after the header, ready
		// for the payload.
		return ByteBuffer.allocate(8 + payload).order(ByteOrder.LITTLE_ENDIAN).putInt(4 + payload).putInt(type);
	}

	private static byte[] font() {
		// The payload is an int 0 followed by the four bytes of the name, filling the eight bytes
		// exactly.
		return block(2, 8).putInt(0).put("Sans".getBytes()).array();
	}

	private static byte[] tag(float size, int color, int style, int alignment) {
		// The 58 payload bytes are int, short, float, int, ten floats and two shorts: 4 + 2 + 4 +
		// 4 + 40 + 2 + 2.
		ByteBuffer b = block(8, 58).putInt(0).putShort((short) style).putFloat(size).putInt(color);
		for (float f : new float[] {0, 0, 1, 1, 0, 0, 0, 0, 0, 0}) {
			b.putFloat(f);	// spacing, shift, hRate, vRate, bias, indents and spacings
		}
		return b.putShort((short) 0).putShort((short) alignment).array();
	}

	private static byte[] text(String s) {
		// The length comes from s.length() but the payload from getBytes(), and the two agree only
		// for single-byte characters such as the ASCII used here.
		return block(9, s.length()).put(s.getBytes()).array();
	}

	private static byte[] section(float... rects) {
		// The floats are taken in groups of four: the first test's eight floats give two line
		// rects and the others give one.
		ByteBuffer b = block(11, rects.length * 4);
		for (float f : rects) {
			b.putFloat(f);
		}
		return b.array();
	}

	private static byte[] join(byte[]... blocks) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] b : blocks) {
			out.write(b);
		}
		return out.toByteArray();
	}

	private static void write(File file, byte[] bytes) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
	}

	/** Left, top, right, bottom and count of the pixels close to the colour. */
	private static int[] box(Bitmap b, int color) {
		// The box starts empty, with MAX_VALUE for left and top, -1 for right and bottom, and a
		// count of 0; a colour never found leaves it that way, which box(shot, RED)[4] == 0 relies
		// on.
		int[] box = {Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1, 0};
		for (int y = 0; y < b.getHeight(); y++) {
			for (int x = 0; x < b.getWidth(); x++) {
				if (near(b.getPixel(x, y), color)) {
					// The box is inclusive, so a height is bottom - top + 1, as the size ratio
					// check uses.
					box = new int[] {Math.min(box[0], x), Math.min(box[1], y), Math.max(box[2], x), Math.max(box[3], y), box[4] + 1};
				}
			}
		}
		return box;
	}

	private static boolean near(int p, int c) {
		// Compares red, green and blue and ignores alpha; each channel must differ by less than
		// 90.
		return Math.abs(((p >> 16) & 255) - ((c >> 16) & 255)) < 90 && Math.abs(((p >> 8) & 255) - ((c >> 8) & 255)) < 90
				&& Math.abs((p & 255) - (c & 255)) < 90;
	}

	/** Whether some row of the box holds the colour from its left to its right edge. */
	private static boolean solidRow(Bitmap b, int[] box, int color) {
		for (int y = box[1]; y <= box[3]; y++) {
			int x = box[0];
			// Walks right from the box's left edge until a pixel is not near the colour; getting
			// past the right edge means the whole row matched.
			while (x <= box[2] && near(b.getPixel(x, y), color)) {
				x++;
			}
			if (x > box[2]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first view of the type in depth-first order, the root included, or null.
	 */
	private static View find(View v, Class<?> type) {
		if (type.isInstance(v)) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View found = find(((android.view.ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
