package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

/**
 * A stand-in for com.joanzapata.pdfview.PDFView (android-pdfview 1.0.4), written for this project.
 * It does not render the PDF: once loaded it draws a light rectangle with a border and the file's
 * name, so it shows plainly where the PDF stands. Only the members the app uses are here.
 */
public class PDFView extends View {

	private File mFile;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PDFView(Context context, AttributeSet set) {
		super(context, set);
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	/** Forgets the loaded file; the view draws nothing until the next load. */
	public void recycle() {
		mFile = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mFile == null) {
			return;
		}
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0xFFEEEEEE);
		canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.GRAY);
		canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.DKGRAY);
		mPaint.setTextSize(24);
		canvas.drawText("PDF: " + mFile.getName(), 12, 36, mPaint);
	}

	/**
	 * Options for loading a file, applied by load().
	 */
	public class Configurator {
		private File file;
		private boolean showMinimap = true;
		private boolean enableSwipe = true;

		private Configurator(File file) {
			this.file = file;
		}

		public Configurator showMinimap(boolean showMinimap) {
			this.showMinimap = showMinimap;
			return this;
		}

		public Configurator enableSwipe(boolean enableSwipe) {
			this.enableSwipe = enableSwipe;
			return this;
		}

		/**
		 * The library's load() opens and renders the PDF and applies showMinimap and enableSwipe;
		 * this stub only keeps the file and never reads either option.
		 */
		public void load() {
			mFile = file;
			invalidate();
		}
	}
}
