// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.entity.text;

import org.andengine.entity.Entity;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;

/**
 * Lines of text in a font. The entity is as wide as the widest line and as tall as its lines; its
 * capacity (the first text's length unless given) is the most characters it shows, later text
 * beyond it is cut off.
 */
public class Text extends Entity {
	private final Font mFont;
	private final int mCharactersMaximum;
	private final TextOptions mTextOptions;
	private String[] mLines;

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pText.length(), new TextOptions(), pVertexBufferObjectManager);
	}

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText,
			final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pText.length(), pTextOptions, pVertexBufferObjectManager);
	}

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText,
			final int pCharactersMaximum, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pCharactersMaximum, new TextOptions(), pVertexBufferObjectManager);
	}

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText,
			final int pCharactersMaximum, final TextOptions pTextOptions,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY);
		this.mFont = pFont;
		this.mCharactersMaximum = pCharactersMaximum;
		this.mTextOptions = pTextOptions;
		this.setText(pText);
	}

	public Font getFont() {
		return this.mFont;
	}

	public String[] getLines() {
		return this.mLines;
	}

	public HorizontalAlign getHorizontalAlign() {
		return this.mTextOptions.getHorizontalAlign();
	}

	/**
	 * Keeps the centre where it is; width and height follow the new text.
	 */
	public void setText(final CharSequence pText) {
		String text = pText.toString();
		if (text.length() > this.mCharactersMaximum) {
			text = text.substring(0, this.mCharactersMaximum);
		}
		this.mLines = text.split("\n", -1);
		float width = 0;
		for (final String line : this.mLines) {
			width = Math.max(width, this.mFont.measureText(line));
		}
		this.mWidth = width;
		this.mHeight = this.mLines.length * this.mFont.getLineHeight();
	}

	/**
	 * GL blending; without GL, text is drawn with its alpha and nothing else.
	 */
	public void setBlendFunction(final int pBlendFunctionSource, final int pBlendFunctionDestination) {
	}
}
