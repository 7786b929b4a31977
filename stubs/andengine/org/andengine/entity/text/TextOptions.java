// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.entity.text;

import org.andengine.util.adt.align.HorizontalAlign;

/**
 * How a Text lays out its lines.
 */
public class TextOptions {
	private final HorizontalAlign mHorizontalAlign;

	public TextOptions() {
		this(HorizontalAlign.LEFT);
	}

	public TextOptions(final HorizontalAlign pHorizontalAlign) {
		this.mHorizontalAlign = pHorizontalAlign;
	}

	public HorizontalAlign getHorizontalAlign() {
		return this.mHorizontalAlign;
	}
}
