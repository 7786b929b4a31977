// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.audio.sound;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sounds from audio assets under a base path. SoundPool loads from a file, so each asset is first
 * copied into the app's cache (once; whether or not aapt compressed it).
 */
public final class SoundFactory {
	private static String sAssetBasePath = "";

	private SoundFactory() {
	}

	/**
	 * E.g. "mfx/"; it must end with a slash.
	 */
	public static void setAssetBasePath(final String pAssetBasePath) {
		if (!pAssetBasePath.endsWith("/") && pAssetBasePath.length() > 0) {
			throw new IllegalArgumentException("The asset base path must end with '/'.");
		}
		sAssetBasePath = pAssetBasePath;
	}

	public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext,
			final String pAssetPath) throws IOException {
		final String assetPath = sAssetBasePath + pAssetPath;
		final File file = new File(new File(pContext.getCacheDir(), "sounds"), assetPath);
		final InputStream in = pContext.getAssets().open(assetPath);
		try {
			if (!file.exists()) {
				copy(in, file);
			}
		} finally {
			in.close();
		}
		final int soundID = pSoundManager.getSoundPool().load(file.getPath(), 1);
		return new Sound(pSoundManager, soundID);
	}

	private static void copy(final InputStream pIn, final File pFile) throws IOException {
		final File parent = pFile.getParentFile();
		if (!parent.isDirectory() && !parent.mkdirs()) {
			throw new IOException("Cannot make " + parent);
		}
		final File partial = new File(parent, pFile.getName() + ".part");
		final OutputStream out = new FileOutputStream(partial);
		try {
			final byte[] buffer = new byte[8192];
			int read;
			while ((read = pIn.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			out.close();
		}
		if (!partial.renameTo(pFile)) {
			throw new IOException("Cannot make " + pFile);
		}
	}
}
