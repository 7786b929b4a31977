// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.audio.sound;

import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Owns the SoundPool that an engine's sounds are loaded into and played from.
 */
public class SoundManager {
	private static final int MAX_SIMULTANEOUS_STREAMS = 5;

	private SoundPool mSoundPool;

	@SuppressWarnings("deprecation")
	public SoundPool getSoundPool() {
		if (this.mSoundPool == null) {
			this.mSoundPool = new SoundPool(MAX_SIMULTANEOUS_STREAMS, AudioManager.STREAM_MUSIC, 0);
		}
		return this.mSoundPool;
	}

	/**
	 * Frees the pool and every sound in it.
	 */
	public void release() {
		if (this.mSoundPool != null) {
			this.mSoundPool.release();
			this.mSoundPool = null;
		}
	}
}
