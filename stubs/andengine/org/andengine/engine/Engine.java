// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;

import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Runs the game: while started, its update loop ticks on the main looper (Handler.postDelayed, so
 * a test's clock drives it) and every tick updates the engine's handlers and then the scene with
 * the seconds passed since the previous tick.
 */
public class Engine {
	private static final long TICK_INTERVAL_MILLIS = 16;

	private final EngineOptions mEngineOptions;
	private final Camera mCamera;
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private SoundManager mSoundManager;
	private Scene mScene;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mRunning;
	private long mLastTickMillis;
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (!Engine.this.mRunning) {
				return;
			}
			final long now = SystemClock.uptimeMillis();
			final long elapsed = now - Engine.this.mLastTickMillis;
			Engine.this.mLastTickMillis = now;
			Engine.this.onTick(elapsed);
			if (Engine.this.mRunning) {
				Engine.this.mHandler.postDelayed(this, Engine.this.getTickIntervalMillis());
			}
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		this.mEngineOptions = pEngineOptions;
		this.mCamera = pEngineOptions.getCamera();
	}

	public EngineOptions getEngineOptions() {
		return this.mEngineOptions;
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	public Scene getScene() {
		return this.mScene;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mVertexBufferObjectManager;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public FontManager getFontManager() {
		return this.mFontManager;
	}

	/**
	 * Only for games whose options ask for sound.
	 */
	public SoundManager getSoundManager() {
		if (!this.mEngineOptions.getAudioOptions().needsSound()) {
			throw new IllegalStateException("The engine options do not ask for sound.");
		}
		if (this.mSoundManager == null) {
			this.mSoundManager = new SoundManager();
		}
		return this.mSoundManager;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public boolean isRunning() {
		return this.mRunning;
	}

	/**
	 * The first tick comes one interval later; time spent stopped does not count.
	 */
	public void start() {
		if (!this.mRunning) {
			this.mRunning = true;
			this.mLastTickMillis = SystemClock.uptimeMillis();
			this.mHandler.postDelayed(this.mTick, this.getTickIntervalMillis());
		}
	}

	public void stop() {
		if (this.mRunning) {
			this.mRunning = false;
			this.mHandler.removeCallbacks(this.mTick);
		}
	}

	/**
	 * Stops and lets go of sounds, textures and fonts.
	 */
	public void onDestroy() {
		this.stop();
		if (this.mSoundManager != null) {
			this.mSoundManager.release();
		}
		this.mTextureManager.clear();
		this.mFontManager.clear();
	}

	protected long getTickIntervalMillis() {
		return TICK_INTERVAL_MILLIS;
	}

	/**
	 * One tick of the loop; here a single update with the time passed.
	 */
	protected void onTick(final long pMillisElapsed) {
		this.onUpdate(pMillisElapsed / 1000f);
	}

	/**
	 * The engine's update handlers, then the scene.
	 */
	public void onUpdate(final float pSecondsElapsed) {
		for (final IUpdateHandler handler : new ArrayList<IUpdateHandler>(this.mUpdateHandlers)) {
			if (this.mUpdateHandlers.contains(handler)) {
				handler.onUpdate(pSecondsElapsed);
			}
		}
		if (this.mScene != null) {
			this.mScene.onUpdate(pSecondsElapsed);
		}
	}
}
