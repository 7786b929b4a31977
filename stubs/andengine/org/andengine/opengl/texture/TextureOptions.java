// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.opengl.texture;

/**
 * How GL would filter a texture; without GL only a name.
 */
public class TextureOptions {
	public static final TextureOptions BILINEAR = new TextureOptions();

	private TextureOptions() {
	}
}
