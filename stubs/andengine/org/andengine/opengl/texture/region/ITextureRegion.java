// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.opengl.texture.region;

/**
 * A rectangle of a texture atlas holding one image (or, tiled, one tile's size).
 */
public interface ITextureRegion {
	public float getWidth();

	public float getHeight();

	/**
	 * The asset the image came from, e.g. "gfx/star_sheet.png".
	 */
	public String getAssetPath();
}
