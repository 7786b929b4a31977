// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.audio.sound;

/**
 * A sound loaded into its manager's SoundPool.
 */
public class Sound {
	private final SoundManager mSoundManager;
	private final int mSoundID;

	public Sound(final SoundManager pSoundManager, final int pSoundID) {
		this.mSoundManager = pSoundManager;
		this.mSoundID = pSoundID;
	}

	/**
	 * Once, at full volume.
	 */
	public void play() {
		this.mSoundManager.getSoundPool().play(this.mSoundID, 1, 1, 1, 0, 1);
	}
}
