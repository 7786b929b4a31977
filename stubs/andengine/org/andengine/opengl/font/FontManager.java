// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.opengl.font;

import java.util.ArrayList;

/**
 * Keeps the loaded fonts of an engine.
 */
public class FontManager {
	private final ArrayList<Font> mFontsLoaded = new ArrayList<Font>();

	public void loadFont(final Font pFont) {
		if (!this.mFontsLoaded.contains(pFont)) {
			this.mFontsLoaded.add(pFont);
		}
	}

	public void clear() {
		this.mFontsLoaded.clear();
	}
}
