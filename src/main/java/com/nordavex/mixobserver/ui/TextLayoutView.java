/*
 * Renders rich text described by a binary MixRTC package into an off-screen bitmap of size w×h,
 * then draws that bitmap scaled by the screen scale factors. A package arrives either as a parsed
 * MixRTC object or as a file path. A file is read whole and split into length-prefixed blocks of
 * fonts, per-run style tags, text runs, effects and line rectangles. Setting text only marks the
 * view dirty; the next onDraw allocates a fresh bitmap and runs the layout pass, which walks each
 * tag with its paired text run character by character, wraps at the rectangles of section 0 and
 * hands each finished paragraph to drawParagraph for alignment. Later draws reuse the cached
 * bitmap until text is set again, and w and h must be set, by the two-string constructor or
 * setLayoutParams, before the first draw.
 */
package com.nordavex.mixobserver.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.object.MixRTC;
import com.nordavex.mixobserver.object.MixRTC.MixExInfo;
import com.nordavex.mixobserver.object.MixRTC.MixFontInfo;
import com.nordavex.mixobserver.object.MixRTC.MixText;
import com.nordavex.mixobserver.object.MixRTC.MixTextLineRect;
import com.nordavex.mixobserver.object.MixRTC.MixTextSection;
import com.nordavex.mixobserver.object.MixRTC.MixTextTag;
import com.nordavex.mixobserver.util.Util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 文字の設定はMixRTCファイルを作成して読み込ませる仕様
public class TextLayoutView extends View {
	/**
	 * Characters placed on the line currently being filled during layout.
	 */
	ArrayList<DrawChar> chars = new ArrayList<TextLayoutView.DrawChar>();	// 定义描画character
	/**
	 * Lines of the paragraph being built; drawn and replaced when a paragraph ends.
	 */
	ArrayList<DrawLine> lines = new ArrayList<TextLayoutView.DrawLine>();	// 定义描画行

	/**
	 * Shared paint used only by getFontHeight and getTextWidth, which overwrite its text size on
	 * each call.
	 */
	Paint paint = new Paint();
	
	/**
	 * Cached rendering of the current text, reused by onDraw until the text changes.
	 */
	private Bitmap mBitmap;
	private Canvas mCanvas;
	private MixRTC mMixRtc;
	/**
	 * w and h size both the bitmap and the measured view; they stay 0 with the one-argument
	 * constructor until setLayoutParams is called, and Bitmap.createBitmap rejects a zero size.
	 */
	private int w;
	private int h;
	/**
	 * Set by setText and cleared once onDraw has rebuilt the bitmap.
	 */
	private boolean mTextChanged;

	//----------------------------------------------------------------------------
	// constructor
	//----------------------------------------------------------------------------
	public TextLayoutView(Context context) {
		super(context);
	}

	public TextLayoutView(Context context, String width, String height) {
		super(context);
		// Throws NumberFormatException if width or height is not an integer string.
		w = Integer.parseInt(width);
		h = Integer.parseInt(height);
	}

	@Override
	// 進行对文字内容的绘制
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The old bitmap is drawn only when it is not about to be rebuilt below.
		if (mBitmap != null && !(mMixRtc != null && mTextChanged)) {
			// Layout works in w×h units and the screen scale is applied only here, so layout
			// coordinates never include it.
			canvas.scale(Constant.SCREEN_X_SCALE_RATE, Constant.SCREEN_Y_SCALE_RATE);
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
		if (mMixRtc != null && mTextChanged) {
			// A new bitmap per change, so text from the previous package never remains underneath.
			mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(mBitmap);
			drawMciText(mCanvas);

			canvas.scale(Constant.SCREEN_X_SCALE_RATE, Constant.SCREEN_Y_SCALE_RATE);
			canvas.drawBitmap(mBitmap, 0, 0, null);
			mTextChanged = false;
		}
	}

	/**
	 * Only records the package; layout runs on the next onDraw pass.
	 */
	public void setText(MixRTC mixRtc) {
		mMixRtc = mixRtc;
		mTextChanged = true;
	}

	/**
	 * Reads the whole file into memory and parses it; an empty file or an I/O failure, which is
	 * printed, leaves the previous text in place.
	 */
	public void setText(String rtcPath) {
		File file = new File(rtcPath);
		InputStream is = null;
		try {
			is = new BufferedInputStream(new FileInputStream(file));
			if (is.available() > 0) {
				// 获取MixRTC文件内容
				byte[] mixRtcPackage = readInput(is);
				// 解析MixRTC文件内容
				setText(readMixRtcPackage(mixRtcPackage));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					// readInput has already closed the stream on success; this close covers a
					// failure part way through reading.
					is.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/***********************************************************
	 * method name  : readInput
	 * return        : 返回读取到的数据
	 * @param in    : 输入流，读取的数据源
	 * @return      : ---
	 * @exception   : IOException
	 * discription  : 将输入流中的数据读取，并保持到字节数组输出流中(byte[])
	 * 
	 **********************************************************/
	private byte[] readInput(InputStream in) throws IOException {	
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];  
		int len = 0;
		// read blocks until data arrives and returns -1 at end of stream, which ends the loop.
		while( (len=in.read(buffer)) > 0 )	{	
			out.write(buffer, 0, len);
		}

		// Also closes the caller's stream, so it cannot be read afterwards.
		out.close();
		in.close();

		return out.toByteArray();
	}

	//解析MixRTC文件
	private MixRTC readMixRtcPackage(byte[] mixRtcPackage) {
		// Each block is a 4-byte length, a 4-byte type and a body of length - 4 bytes, so the
		// length counts the type field but not itself; as soon as a block is cut short, parsing
		// returns what it has gathered instead of throwing.
		int rtcBlockType = 0;
		int rtcBlockLength = 0;
		int len = 0;

		// Scratch buffers reused for every fixed-size field of every block; only variable-length
		// bodies get fresh arrays.
		byte[] blockType 				= new byte[4];
		byte[] blockLength 				= new byte[4];

		byte[] fontIndex 				= new byte[4];
		byte[] fontStyle 				= new byte[2];
		byte[] fontSize 				= new byte[4];
		byte[] fontColor 				= new byte[4];
		byte[] fontSpacing 				= new byte[4];
		byte[] baselineShift 			= new byte[4];
		byte[] hRate 					= new byte[4];
		byte[] vRate 					= new byte[4];
		byte[] bias 					= new byte[4];
		byte[] paragraphIndentation		= new byte[4];
		byte[] paragraphSpacingBefore	= new byte[4];
		byte[] paragraphSpacingAfter	= new byte[4];
		byte[] lineIndentation			= new byte[4];
		byte[] lineSpacing				= new byte[4];
		byte[] baselineAlignment		= new byte[2];
		byte[] Alignment				= new byte[2];
		
		int i = 0;
		MixRTC mixRTC = new MixRTC();
		while (i < mixRtcPackage.length) {
			// Fewer than 8 remaining bytes cannot hold a header, so trailing bytes are ignored.
			if (!hasBytes(mixRtcPackage, i, 8)) {
				break;
			}
			//Block Length
			System.arraycopy(mixRtcPackage, i, blockLength, 0, 4);
			rtcBlockLength = Util.byteArrayToInt(blockLength);
			i += 4;
			//Block Type
			System.arraycopy(mixRtcPackage, i, blockType, 0, 4);
			rtcBlockType = Util.byteArrayToInt(blockType);
			i += 4;

			switch(rtcBlockType) {
			case 0:			// Padding
			default:		// A block of any other type is skipped the same way
				// Padding and unknown types are skipped by their length; a length below 4 cannot
				// cover the type field and ends parsing.
				if (rtcBlockLength < 4 || !hasBytes(mixRtcPackage, i, rtcBlockLength - 4)) {
					return mixRTC;
				}
				i = i + rtcBlockLength - 4;
				break;
			case 2:			// Font information block
				// Body is a 4-byte font index, then the name. Example: length 12 gives an 8-byte
				// body, of which 12 - 8 = 4 bytes are the name; a length below 8 would make the
				// name size negative.
				if (rtcBlockLength < 8 || !hasBytes(mixRtcPackage, i, rtcBlockLength - 4)) {
					return mixRTC;
				}
				MixFontInfo fontInfo = new MixFontInfo();
				System.arraycopy(mixRtcPackage, i, fontIndex, 0, 4);
				fontInfo.fontIndex = Util.byteArrayToInt(fontIndex);
				i += 4;
				byte[] fontName = new byte[rtcBlockLength - 8];
				System.arraycopy(mixRtcPackage, i, fontName, 0, rtcBlockLength - 8);
				// Decoded with the platform default charset.
				fontInfo.fontName = new String(fontName);
				i = i + rtcBlockLength - 8;
				// Fonts are kept in file order, and getTypeface looks them up by position in this
				// list.
				mixRTC.mixFontInfo.add(fontInfo);
				break;

			case 8:			// Text character tag (text character, text modifier)
				// A tag body is read as exactly 58 bytes, thirteen 4-byte fields and three 2-byte
				// fields; the declared block length is not used, so the next block must start
				// right after them.
				if (!hasBytes(mixRtcPackage, i, 58)) {
					return mixRTC;
				}
				MixTextTag textTag = new MixTextTag();
				System.arraycopy(mixRtcPackage, i, fontIndex, 0, 4);
				textTag.fontIndex = Util.byteArrayToInt(fontIndex);
				i += 4;
				System.arraycopy(mixRtcPackage, i, fontStyle, 0, 2);
				textTag.fontStyle = Util.byteArrayToShort(fontStyle);
				i += 2;
				System.arraycopy(mixRtcPackage, i, fontSize, 0, 4);
				textTag.fontSize = Util.byteArrayToFloat(fontSize);
				i += 4;
				System.arraycopy(mixRtcPackage, i, fontColor, 0, 4);
				textTag.fontColor = Util.byteArrayToInt(fontColor);
				i += 4;
				System.arraycopy(mixRtcPackage, i, fontSpacing, 0, 4);
				textTag.fontSpacing = Util.byteArrayToFloat(fontSpacing);
				i += 4;
				System.arraycopy(mixRtcPackage, i, baselineShift, 0, 4);
				textTag.baselineShift = Util.byteArrayToFloat(baselineShift);
				i += 4;
				System.arraycopy(mixRtcPackage, i, hRate, 0, 4);
				textTag.hRate = Util.byteArrayToFloat(hRate);
				i += 4;
				System.arraycopy(mixRtcPackage, i, vRate, 0, 4);
				textTag.vRate = Util.byteArrayToFloat(vRate);
				i += 4;
				System.arraycopy(mixRtcPackage, i, bias, 0, 4);
				textTag.bias = Util.byteArrayToFloat(bias);
				i += 4;
				System.arraycopy(mixRtcPackage, i, paragraphIndentation, 0, 4);
				textTag.paragraphIndentation = Util.byteArrayToFloat(paragraphIndentation);
				i += 4;
				System.arraycopy(mixRtcPackage, i, paragraphSpacingBefore, 0, 4);
				textTag.paragraphSpacingBefore = Util.byteArrayToFloat(paragraphSpacingBefore);
				i += 4;
				System.arraycopy(mixRtcPackage, i, paragraphSpacingAfter, 0, 4);
				textTag.paragraphSpacingAfter = Util.byteArrayToFloat(paragraphSpacingAfter);
				i += 4;
				System.arraycopy(mixRtcPackage, i, lineIndentation, 0, 4);
				textTag.lineIndentation = Util.byteArrayToFloat(lineIndentation);
				i += 4;
				System.arraycopy(mixRtcPackage, i, lineSpacing, 0, 4);
				textTag.lineSpacing = Util.byteArrayToFloat(lineSpacing);
				i += 4;
				System.arraycopy(mixRtcPackage, i, baselineAlignment, 0, 2);
				textTag.baselineAlignment = Util.byteArrayToShort(baselineAlignment);
				i += 2;
				System.arraycopy(mixRtcPackage, i, Alignment, 0, 2);
				textTag.Alignment = Util.byteArrayToShort(Alignment);
				i += 2;
				// Tags pair with text blocks by position: drawMciText uses the i-th tag for the
				// i-th text run.
				mixRTC.mixTextTag.add(textTag);
				break;

			case 9:			// Text information block
				if (rtcBlockLength < 4 || !hasBytes(mixRtcPackage, i, rtcBlockLength - 4)) {
					return mixRTC;
				}
				MixText text = new MixText();
				// The whole body is the run's text; a length of exactly 4 gives an empty run.
				byte[] textName = new byte[rtcBlockLength - 4];
				System.arraycopy(mixRtcPackage, i, textName, 0, rtcBlockLength - 4);
				text.textName = new String(textName);
				i = i + rtcBlockLength - 4;
				mixRTC.mixText.add(text);
				break;

			case 10:		// Text effect information block
				// At least one body byte is required, and only that first byte is kept.
				if (rtcBlockLength < 5 || !hasBytes(mixRtcPackage, i, rtcBlockLength - 4)) {
					return mixRTC;
				}
				MixExInfo exInfo = new MixExInfo();
				byte[] composing 				= new byte[rtcBlockLength - 4];
				System.arraycopy(mixRtcPackage, i, composing, 0, rtcBlockLength - 4);
				exInfo.composing = composing[0];
				i = i + rtcBlockLength - 4;
				mixRTC.mixExInfo.add(exInfo);
				break;
				
			case 11:		// Text section information block
				MixTextSection textSection = new MixTextSection();
				byte[] textSections 					= new byte[4];
				len = 0;
				// Each rectangle is four 4-byte floats, and this condition reads n of them when
				// length = 4 + 16n. Example: for length 52, len*16 < 36 holds for len 0, 1 and 2,
				// giving 3 rectangles and 48 body bytes.
				while ((len * 16) < (rtcBlockLength - 16)) {
					if (!hasBytes(mixRtcPackage, i, 16)) {
						// A truncated section keeps the rectangles read so far.
						mixRTC.mixTextSection.add(textSection);
						return mixRTC;
					}
					MixTextLineRect textLineRect = new MixTextLineRect();
					for (int j = 0; j < 4; j++) {
						System.arraycopy(mixRtcPackage, i, textSections, 0, 4);
						textLineRect.textLineRect[j] = Util.byteArrayToFloat(textSections);
						i += 4;
					}
					textSection.textLines.add(textLineRect);
					len++;
				}
				mixRTC.mixTextSection.add(textSection);
				break;
			}
		}
		return mixRTC;
	}

	// 检查数据中从offset开始是否还有count字节
	private static boolean hasBytes(byte[] data, int offset, int count) {
		// Compares count with data.length - offset instead of adding offset + count, so a huge
		// count from a corrupt length field cannot overflow int and pass.
		return offset >= 0 && count >= 0 && offset <= data.length && count <= data.length - offset;
	}

	// 绘制文字
	// 处理格式：MixRTC文件读取的文字排版内容
	private void drawMciText(Canvas c) {
		// Expects mixText to have at least as many entries as mixTextTag and section 0 to exist,
		// since both are read by index without checks.
		int len = mMixRtc.mixTextTag.size();
		// Characters and lines left from the last text are not drawn again.
		chars = new ArrayList<TextLayoutView.DrawChar>();
		lines = new ArrayList<TextLayoutView.DrawLine>();

		int DEF_X = getPaddingLeft();	// X coordinate of upper left corner
		int DEF_Y = getPaddingTop();	// Y coordinate of upper left corner
		// Padding and view width are used only when section 0 has no rectangles.
		int DEF_LINE_WIDTH = getWidth();	// Width of line

		float LINE_WIDTH = DEF_LINE_WIDTH;
		float LINE_START = DEF_X;
		float LINE_START_Y = DEF_Y;	// Upper line start Y coordinate
		float p_start_y = DEF_Y;	// Y coordinate of paragraph start line (not including line spacing)
		int	line = 0;
		float lineSpacing = 0;
		boolean paraStart	= true;

		// A rectangle holds start x at [0], top y at [1], and at [2] the limit that the wrap test
		// compares each character's right edge against.
		MixTextLineRect textLineRect = getLineRect(line);
		if (textLineRect != null) {
			LINE_START = textLineRect.textLineRect[0];
			LINE_WIDTH = textLineRect.textLineRect[2];
			LINE_START_Y = textLineRect.textLineRect[1];
		}
		
		float x = LINE_START;
		float y = LINE_START_Y;

		for (int i = 0; i < len; i++) {
			// A fresh paint per tag, so style flags of one run do not carry into the next.
			TextPaint p = new TextPaint();
			p.setAntiAlias(true);	// Set antialiasing
			MixTextTag mixTextTag = mMixRtc.mixTextTag.get(i);
			// Carriage returns become line feeds, so both end a paragraph.
			String text = mMixRtc.mixText.get(i).textName.replace('\r', '\n');
			
			// Font type
			int fontIndex = mixTextTag.fontIndex;
			// The font is found by position in the font list, not by matching each entry's stored
			// fontIndex.
			p.setTypeface(getTypeface(fontIndex));

			// font color
			int fontColor = mixTextTag.fontColor;
			p.setColor(fontColor);

			// Font size
			float fontSize = mixTextTag.fontSize;
			p.setTextSize(fontSize);

			// Font style
			short fontStyle = mixTextTag.fontStyle;
			// Style values are matched singly: a combined value such as 3 matches no case and
			// leaves the run plain.
			switch(fontStyle) {
			case 0:		// 常规
				p.setTypeface(Typeface.create(p.getTypeface(),Typeface.NORMAL));
				break;

			case 1:		// 粗體
				p.setFakeBoldText(true);
				break;

			case 2:		// 斜体
				p.setTextSkewX(-0.25f);
				break;

			case 4:		// 下划线
				p.setUnderlineText(true);
				break;

			case 8:		// 删除线
				p.setStrikeThruText(true);
				break;

			default:
				break;
			}

			// Character spacing
			float fontSpacing = mixTextTag.fontSpacing;

			// Baseline position
			float baselineShift = mixTextTag.baselineShift;
			// TextPaint.baselineShift is an int, so the fraction is dropped there; the full shift
			// is also added to each character's y below.
			p.baselineShift = (int) (p.baselineShift + baselineShift);

			// Slant (sign reversed for Android skewX)
			float bias = -mixTextTag.bias;
			if (bias != 0) {
				p.setTextSkewX(p.getTextSkewX() + bias);
			}

			// Horizontal scaling
			float hRate = mixTextTag.hRate;

			// Vertical scaling
			float vRate = mixTextTag.vRate;
			p.setTextSize(p.getTextSize() * vRate);
			// Size becomes fontSize * vRate and horizontal scale hRate / vRate, so glyph width
			// ends up proportional to fontSize * hRate. Example: size 20, hRate 1.5, vRate 1 gives
			// size 20 and scale 1.5.
			p.setTextScaleX(hRate / vRate);

			// Paragraph indentation
			float paragraphIndentation = mixTextTag.paragraphIndentation;
			// Indentation is added only for the first run or when x is exactly 0, which a
			// rectangle starting at 0 also satisfies.
			if (i == 0 || x == 0) {
				x += paragraphIndentation;
			}

			// Line spacing
			float preLineSpacing = lineSpacing;
			lineSpacing = mixTextTag.lineSpacing;

			// Alignment
			short alignment = mixTextTag.Alignment;

			// 获取对应字体信息
			// Get font information
			Paint.FontMetrics fm = p.getFontMetrics();
			// 获取文字高度（descent-ascent）
			// Get the height of the text (descent-ascent)
			float fontHeight = fm.descent - fm.ascent;
			// 获取文字每一个文字的宽度
			// Get the width of the text for each character
			float[] widths = new float[1];

			// Characters are measured and placed one at a time, so a wrap can fall between any
			// two.
			for (int j = 0; j < text.length(); j++) {
				char ch = text.charAt(j);
				String s = String.valueOf(ch);
				// 获取文字的宽度
				// Width of the character
				p.getTextWidths(s, widths);

				// 遇到换行符进行强制换行
				// Encountered line feed carriage return
				if (ch == '\n') {	
					// Store the character
					chars.add(new DrawChar(s, x, y + baselineShift + fontHeight, p));
					// Add the characters and text width to the drawing lines
					lines.add(new DrawLine(chars, x, LINE_WIDTH));

					// Draw one paragraph
					drawParagraph(c, lines, alignment);

					line++;

					// When the rectangles run out, the rest of the text is not laid out.
					textLineRect = getLineRect(line);
					if (textLineRect == null) {
						return;
					}

					LINE_START = textLineRect.textLineRect[0];
					LINE_START_Y = textLineRect.textLineRect[1];
					LINE_WIDTH = textLineRect.textLineRect[2];
					x = LINE_START;
					y = LINE_START_Y;
					paraStart = true;

					// Fresh lists instead of clear(), because each DrawLine keeps the list it was
					// given.
					chars = new ArrayList<TextLayoutView.DrawChar>();
					lines = new ArrayList<TextLayoutView.DrawLine>();
					continue;
				} else if (paraStart) {
					paraStart = false;
				}

				// 如果超过画面右端的位置进行换行
				if (widths[0] + x >= LINE_WIDTH)	// 如果文字宽度超过计数宽度
				{	// judge the English word   
					// 英語開頭文字検索(語尾分割の処理)
					int rollback = checkEnglishWord(chars);
					// A trailing run of ASCII letters moves whole to the next line. Example: the
					// line ends in "Hel" and the next "l" does not fit, so rollback is 3; those
					// three characters are removed, x returns to the x of "H", and j steps back 3
					// so the word is laid out again.
					if (rollback > 0)	{
						for (int k = 0; k < rollback; k++)	{
							DrawChar tmpChar = chars.remove(chars.size() - 1);
							x = tmpChar.x;
							s = tmpChar.s;
							j--;
						}
					}

					// 换行
					lines.add(new DrawLine(chars, x, LINE_WIDTH));
					// The line just stored records as textWidth the x where its last character
					// ended, trailing spacing included, which drawParagraph subtracts from the
					// limit to find free space.
					line++;

					textLineRect = getLineRect(line);
					if (textLineRect == null) {
						// Out of rectangles: the lines gathered so far are drawn with the current
						// alignment and layout ends.
						drawParagraph(c, lines, alignment);
						return;
					}

					LINE_START = textLineRect.textLineRect[0];
					LINE_START_Y = textLineRect.textLineRect[1];
					LINE_WIDTH = textLineRect.textLineRect[2];

					x = LINE_START;
					y = LINE_START_Y;
					if (preLineSpacing != lineSpacing) {
						preLineSpacing = lineSpacing;
					}

					// Lines stay in the paragraph and only the character list restarts, so a
					// wrapped paragraph is aligned as a whole when it ends.
					chars = new ArrayList<TextLayoutView.DrawChar>();

					// Process the current character again on the new line
					j--;
				} else {
					// Draw character
					chars.add(new DrawChar(s, x, y + baselineShift + fontHeight, p));
					// Each advance adds the tag's character spacing after the glyph width.
					x += widths[0] + fontSpacing;
				}

				// 到达结尾，强制换行
				if ((i == len - 1) && (j == text.length() - 1)) {
					// The last character of the last run closes the final paragraph; a trailing
					// line feed has already drawn it and skips this check through continue.
					lines.add(new DrawLine(chars, x, LINE_WIDTH));
					line++;
					drawParagraph(c, lines, alignment);
				}    
			}
		}
	}

	// 根据MixRTC的字体名获取字体
	private Typeface getTypeface(int fontIndex) {
		// fontIndex is a position in mixFontInfo; an index past its size throws.
		String fontName = mMixRtc.mixFontInfo.get(fontIndex).fontName;
		// Four specific font names map to application typefaces 0 to 3; any other name falls back
		// to typeface 0.
		if ("方正兰亭黑_GBK".equals(fontName))
			return MixPlayerApplication.getInstance().getTypeface(0);
		else if ("方正兰亭大黑_GBK".equals(fontName))
			return MixPlayerApplication.getInstance().getTypeface(1);
		else if ("方正兰亭细黑_GBK".equals(fontName))
			return MixPlayerApplication.getInstance().getTypeface(2);
		else if ("方正兰亭纤黑_GBK".equals(fontName))
			return MixPlayerApplication.getInstance().getTypeface(3);
		else
			return MixPlayerApplication.getInstance().getTypeface(0);	// fallback
	}

	// 获取指定行的文字行区域
	private MixTextLineRect getLineRect(int line) {
		// Only the first text section is used; its rectangles are taken in order, one per laid-out
		// line, and null means none are left.
		ArrayList<MixTextLineRect> textLines = mMixRtc.mixTextSection.get(0).textLines;	// 文字块id：0
		MixTextLineRect textLineRect = null;
		if (line < textLines.size())
			textLineRect = textLines.get(line);
		return textLineRect;
	}

	//绘制
	private void drawParagraph(Canvas c, ArrayList<DrawLine> lines, int align) {
		// deltaX spreads spare width over the gaps between characters and startX shifts the whole
		// line. Alignment 0 justifies all but the last line, 2 centers, 3 right-aligns, 4
		// justifies every line, and other values leave characters where layout put them. Example:
		// lineWidth 300, textWidth 240 and 5 characters give deltaX 15, so the last character
		// moves 60.
		int lineCount = lines.size();
		for (int i = 0; i < lineCount; i++) {	// 遍历行数
			DrawLine line = lines.get(i);
			float deltaX = 0;
			float startX = 0;
			float lineWidth = line.lineWidth;
			switch(align) {
			case 0:		// 设置两端对齐（末行左对齐）
				// A one-character line has no gap to spread space over, which also avoids dividing
				// by zero.
				if (i < lineCount - 1 && line.chars.size() > 1) {
					deltaX = (lineWidth - line.textWidth) / (line.chars.size() - 1);
				}
				break;
				
			case 2:		// 设置居中，每一行均居中
				startX = (lineWidth - line.textWidth) / 2;
				break;

			case 3:		// 设置右对齐
				startX = lineWidth - line.textWidth;
				break;

			case 4:		// 设置两端对齐
				if (line.chars.size() > 1) {
					deltaX = (lineWidth - line.textWidth) / (line.chars.size() - 1);
				}
				break;
			}

			for (int j = 0; j < line.chars.size(); j++) {	// 遍历每一行的字符数
				DrawChar ch = line.chars.get(j);
				// Line feeds stored at paragraph ends count toward spacing but are not drawn.
				if (!ch.s.equals("\n")) {
					c.drawText(ch.s, ch.x + j * deltaX + startX, ch.y, ch.p);
				}
			}
		}
	}

	private int checkEnglishWord(ArrayList<DrawChar> chars)	{
		int pos = 0;
		// The pattern can match the empty string, so find always succeeds and a line ending in a
		// space or non-Latin character yields 0. Example: "say hello" yields 5.
		Pattern pattern = Pattern.compile("[a-zA-Z]*$");
		DrawLine tmpText = new DrawLine(chars, 0, 0);
		Matcher match = pattern.matcher(tmpText.toString());
		if (match.find())
			pos = match.group().length();

		return pos;
	}

	// 绘图中的基本单位，绘图类
	private class DrawChar {
		public String 	s;
		public float 	x;
		public float	y;
		public TextPaint p;

		// コンストラクタ
		public DrawChar(String s, float x, float y, TextPaint p) {
			this.s = s;
			this.x = x;
			this.y = y;
			this.p = new TextPaint(p);	// 文字在后期处理中不会影响画面上的元素
		}
	}

	// 绘图中文字的类
	private class DrawLine {
		// 定义一个数组列表
		public ArrayList<DrawChar>	chars = new ArrayList<DrawChar>();
		// 定义实际文本宽度
		public float 		textWidth;
		// 具体字符宽度
		public float		lineWidth;

		public DrawLine(ArrayList<DrawChar> chars, float textWidth, float lineWidth) {
			// The list is kept, not copied, so callers must replace rather than clear it after
			// building a line.
			this.chars 		= chars;
			this.textWidth 	= textWidth;
			this.lineWidth 	= lineWidth;
		}

		public String toString() {
			StringBuilder s = new StringBuilder();
			for (DrawChar c : chars) {
				// Concatenates the line's characters, so checkEnglishWord can search the line's
				// end.
				s.append(c.s);
			}
			return s.toString();
		}
	}

	//----------------------------------------------------------------------------
	// setLayout
	//----------------------------------------------------------------------------
	public void setLayoutParams(int ww, int hh, int x, int y) {
		// New sizes affect measurement at once, but the cached bitmap keeps its old size until
		// text is set again.
		w = ww;
		h = hh;
		setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
	}

	//----------------------------------------------------------------------------
	// getFontHeight
	// キーワード：getFontHeight, paint, fm
	//----------------------------------------------------------------------------
	public int getFontHeight(float fontSize) {
		// Measures with the shared paint's default typeface, not with the fonts of the current
		// text.
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Height from top to descent, rounded up, plus 2. Example: top -18.3 and descent 4.2 give
		// 22.5, ceiling 23, result 25.
		int res = (int) Math.round(Math.ceil(fm.descent - fm.top)) + 2;
		return res;
	}

	//----------------------------------------------------------------------------
	// getTextWidth
	// キーワード：getTextWidth, paint 
	//----------------------------------------------------------------------------
	public int getTextWidth(float fontSize, String text) {
		paint.setTextSize(fontSize);
		// Width is rounded to the nearest pixel.
		int res = Math.round(paint.measureText(text, 0, text.length()));
		return res;
	}

	//----------------------------------------------------------------------------
	// onMeasure
	// キーワード：onMeasure, setMeasuredDimension 
	//----------------------------------------------------------------------------
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's constraints and always reports w by h.
		setMeasuredDimension(w, h);	
	}

}
