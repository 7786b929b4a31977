// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Texture regions for image assets under a base path, sized like the images.
 */
public final class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	private BitmapTextureAtlasTextureRegionFactory() {
	}

	/**
	 * E.g. "gfx/"; it must end with a slash.
	 */
	public static void setAssetBasePath(final String pAssetBasePath) {
		if (!pAssetBasePath.endsWith("/") && pAssetBasePath.length() > 0) {
			throw new IllegalArgumentException("The asset base path must end with '/'.");
		}
		sAssetBasePath = pAssetBasePath;
	}

	/**
	 * Only the image's size is read here, and nothing is placed on the atlas, whereas AndEngine
	 * also adds the image to the atlas so that its pixels are uploaded when the atlas loads.
	 */
	public static TextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas,
			final Context pContext, final String pAssetPath, final int pTextureX, final int pTextureY) {
		final String path = sAssetBasePath + pAssetPath;
		final BitmapFactory.Options size = readSize(pContext, path);
		checkFits(pBitmapTextureAtlas, path, pTextureX, pTextureY, size);
		return new TextureRegion(pBitmapTextureAtlas, path, pTextureX, pTextureY, size.outWidth,
				size.outHeight);
	}

	/**
	 * The image is cut into pTileColumns x pTileRows tiles.
	 */
	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas,
			final Context pContext, final String pAssetPath, final int pTextureX, final int pTextureY,
			final int pTileColumns, final int pTileRows) {
		final String path = sAssetBasePath + pAssetPath;
		final BitmapFactory.Options size = readSize(pContext, path);
		checkFits(pBitmapTextureAtlas, path, pTextureX, pTextureY, size);
		return new TiledTextureRegion(pBitmapTextureAtlas, path, pTextureX, pTextureY, size.outWidth,
				size.outHeight, pTileColumns, pTileRows);
	}

	private static BitmapFactory.Options readSize(final Context pContext, final String pPath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = null;
		try {
			in = pContext.getAssets().open(pPath);
			BitmapFactory.decodeStream(in, null, options);
		} catch (final IOException e) {
			throw new IllegalArgumentException("Cannot read the image asset " + pPath, e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (final IOException e) {
					// nothing more to do
				}
			}
		}
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IllegalArgumentException("The asset " + pPath + " is not an image.");
		}
		return options;
	}

	private static void checkFits(final BitmapTextureAtlas pAtlas, final String pPath, final int pX,
			final int pY, final BitmapFactory.Options pSize) {
		if (pX < 0 || pY < 0 || pX + pSize.outWidth > pAtlas.getWidth()
				|| pY + pSize.outHeight > pAtlas.getHeight()) {
			throw new IllegalArgumentException("The image " + pPath + " does not fit on its atlas.");
		}
	}
}
