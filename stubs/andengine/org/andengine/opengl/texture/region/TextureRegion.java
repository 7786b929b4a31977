// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/**
 * An image placed at (x, y) on an atlas, sized like its asset.
 */
public class TextureRegion implements ITextureRegion {
	protected final BitmapTextureAtlas mTexture;
	protected final String mAssetPath;
	protected final float mTextureX;
	protected final float mTextureY;
	protected final float mTextureWidth;
	protected final float mTextureHeight;

	public TextureRegion(final BitmapTextureAtlas pTexture, final String pAssetPath,
			final float pTextureX, final float pTextureY, final float pTextureWidth,
			final float pTextureHeight) {
		this.mTexture = pTexture;
		this.mAssetPath = pAssetPath;
		this.mTextureX = pTextureX;
		this.mTextureY = pTextureY;
		this.mTextureWidth = pTextureWidth;
		this.mTextureHeight = pTextureHeight;
	}

	@Override
	public float getWidth() {
		return this.mTextureWidth;
	}

	@Override
	public float getHeight() {
		return this.mTextureHeight;
	}

	@Override
	public String getAssetPath() {
		return this.mAssetPath;
	}
}
