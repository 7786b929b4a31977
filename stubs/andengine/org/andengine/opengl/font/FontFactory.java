// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.opengl.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

/**
 * Fonts from typeface assets under a base path.
 */
public final class FontFactory {
	private static String sAssetBasePath = "";

	private FontFactory() {
	}

	/**
	 * E.g. "font/"; it must end with a slash.
	 */
	public static void setAssetBasePath(final String pAssetBasePath) {
		if (!pAssetBasePath.endsWith("/") && pAssetBasePath.length() > 0) {
			throw new IllegalArgumentException("The asset base path must end with '/'.");
		}
		sAssetBasePath = pAssetBasePath;
	}

	/**
	 * The texture size and options are what GL would cache glyphs in; without GL they go unused.
	 */
	public static Font createFromAsset(final FontManager pFontManager,
			final TextureManager pTextureManager, final int pTextureWidth, final int pTextureHeight,
			final TextureOptions pTextureOptions, final AssetManager pAssetManager,
			final String pAssetPath, final float pSize, final boolean pAntiAlias, final int pColor) {
		final Typeface typeface = Typeface.createFromAsset(pAssetManager, sAssetBasePath + pAssetPath);
		return new Font(pFontManager, typeface, pSize, pAntiAlias, pColor);
	}
}
