// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/**
 * An image cut into columns x rows equal tiles, numbered row by row from the top left; its width
 * and height are those of one tile.
 */
public class TiledTextureRegion extends TextureRegion {
	private final int mTileColumns;
	private final int mTileRows;

	public TiledTextureRegion(final BitmapTextureAtlas pTexture, final String pAssetPath,
			final float pTextureX, final float pTextureY, final float pTextureWidth,
			final float pTextureHeight, final int pTileColumns, final int pTileRows) {
		super(pTexture, pAssetPath, pTextureX, pTextureY, pTextureWidth, pTextureHeight);
		this.mTileColumns = pTileColumns;
		this.mTileRows = pTileRows;
	}

	@Override
	public float getWidth() {
		return this.mTextureWidth / this.mTileColumns;
	}

	@Override
	public float getHeight() {
		return this.mTextureHeight / this.mTileRows;
	}
}
