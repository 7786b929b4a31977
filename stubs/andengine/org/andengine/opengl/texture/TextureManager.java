// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.opengl.texture;

import java.util.ArrayList;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/**
 * Keeps the loaded textures of an engine.
 */
public class TextureManager {
	private final ArrayList<BitmapTextureAtlas> mTexturesLoaded = new ArrayList<BitmapTextureAtlas>();

	public void loadTexture(final BitmapTextureAtlas pTexture) {
		if (!this.mTexturesLoaded.contains(pTexture)) {
			this.mTexturesLoaded.add(pTexture);
		}
	}

	public void clear() {
		this.mTexturesLoaded.clear();
	}
}
