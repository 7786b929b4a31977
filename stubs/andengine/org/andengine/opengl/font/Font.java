// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A typeface at a size and colour; measures and draws text through its paint.
 */
public class Font {
	private final FontManager mFontManager;
	private final Paint mPaint;

	public Font(final FontManager pFontManager, final Typeface pTypeface, final float pSize,
			final boolean pAntiAlias, final int pColor) {
		this.mFontManager = pFontManager;
		this.mPaint = new Paint();
		this.mPaint.setTypeface(pTypeface);
		this.mPaint.setTextSize(pSize);
		this.mPaint.setAntiAlias(pAntiAlias);
		this.mPaint.setColor(pColor);
	}

	public void load() {
		this.mFontManager.loadFont(this);
	}

	/**
	 * A copy, so that callers may change its alpha or alignment.
	 */
	public Paint getPaint() {
		return new Paint(this.mPaint);
	}

	public float measureText(final String pText) {
		return this.mPaint.measureText(pText);
	}

	/**
	 * From ascent to descent; never less than the text size.
	 */
	public float getLineHeight() {
		final Paint.FontMetrics metrics = this.mPaint.getFontMetrics();
		return Math.max(metrics.descent - metrics.ascent, this.mPaint.getTextSize());
	}

	/**
	 * Distance from a line's top down to its baseline.
	 */
	public float getAscent() {
		final float ascent = -this.mPaint.getFontMetrics().ascent;
		return ascent > 0 ? ascent : this.mPaint.getTextSize();
	}
}
