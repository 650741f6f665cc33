/*
 * Plain container for a parsed rich text file, with one list for each kind of block, which
 * TextLayoutView reads. Text runs and tags are matched by position, so mixText and mixTextTag must
 * keep the same order and length. Each text section holds its line rectangles in the order lines
 * are laid into them.
 */
package com.nordavex.mixobserver.object;

import java.util.ArrayList;

/**
 * Contents of a rich text (.rtc) file as read by TextLayoutView: the font table, the text runs with
 * their tags and effects, and the text sections (frames) made of line rectangles.
 */
public class MixRTC {
	public ArrayList<MixFontInfo> mixFontInfo = new ArrayList<MixFontInfo>();			// block type 2
	public ArrayList<MixTextTag> mixTextTag = new ArrayList<MixTextTag>();				// block type 8
	public ArrayList<MixText> mixText = new ArrayList<MixText>();						// block type 9
	public ArrayList<MixExInfo> mixExInfo = new ArrayList<MixExInfo>();				// block type 10
	public ArrayList<MixTextSection> mixTextSection = new ArrayList<MixTextSection>();	// block type 11

	/**
	 * One entry of the font table.
	 */
	public static class MixFontInfo {
		public int fontIndex;
		public String fontName;
	}

	/**
	 * Character and paragraph attributes of one text run. Sizes and offsets are in design pixels,
	 * rates are factors (1.0 is 100%).
	 */
	public static class MixTextTag {
		public int fontIndex;					// index into the font table
		public short fontStyle;					// 0 normal, 1 bold, 2 italic, 4 underline, 8 strike-through
		public float fontSize;
		public int fontColor;					// ARGB
		public float fontSpacing;				// extra space after each character
		public float baselineShift;
		/**
		 * Example: hRate 0.5 draws characters at half their normal width, and 2.0 at double.
		 */
		public float hRate;						// horizontal scale
		public float vRate;						// vertical scale
		public float bias;						// slant
		public float paragraphIndentation;
		public float paragraphSpacingBefore;
		public float paragraphSpacingAfter;
		public float lineIndentation;
		public float lineSpacing;
		public short baselineAlignment;
		public short Alignment;					// 0 justify (last line left), 2 centre, 3 right, 4 justify all, else left
	}

	/**
	 * The characters of one text run; the i-th text belongs to the i-th tag.
	 */
	public static class MixText {
		public String textName;
	}

	/**
	 * Text effect information.
	 */
	public static class MixExInfo {
		public byte composing;
	}

	/**
	 * A text frame: the rectangles the text lines are laid into, one line each.
	 */
	public static class MixTextSection {
		public ArrayList<MixTextLineRect> textLines = new ArrayList<MixTextLineRect>();
	}

	/**
	 * One line rectangle: [0] start x, [1] top y, [2] right edge x, [3] unused.
	 */
	public static class MixTextLineRect {
		/**
		 * Always four floats. The width a line may use is [2] minus [0]; for example, a start of
		 * 20 and a right edge of 220 leave 200.
		 */
		public float[] textLineRect = new float[4];
	}
}
