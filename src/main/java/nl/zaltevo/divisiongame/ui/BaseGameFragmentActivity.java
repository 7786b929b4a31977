/*
 * Ties the engine's life to the activity through two flags: mGameCreated becomes true once the
 * resource, scene and populate callbacks have all finished, and mGamePaused tracks whether the
 * engine was stopped. onResume starts the engine only for a created, paused game, and onPause
 * stops it only when running. The manager getters pass straight through to the engine made in
 * onCreate.
 */
package nl.zaltevo.divisiongame.ui;

import android.os.Bundle;
import android.view.WindowManager;

import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.WakeLockOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.IGameInterface;

/**
 * Game activity on the engine. onCreate takes the engine options, creates the engine and shows
 * its render view; the first onResume creates the game (resources, scene, populated scene, then
 * onGameCreated), since subclasses read their settings in onStart. The engine runs while the
 * activity is resumed and is released when it is destroyed.
 */
public abstract class BaseGameFragmentActivity extends BaseFragmentActivity implements IGameInterface {
	protected Engine mEngine;
	private boolean mGameCreated;
	/**
	 * True from the start, so the first onResume after the game is created starts the engine.
	 */
	private boolean mGamePaused = true;

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		// The options are needed to create the engine, and the engine must exist before the render
		// view that draws it.
		final EngineOptions engineOptions = this.onCreateEngineOptions();
		this.mEngine = this.onCreateEngine(engineOptions);
		this.applyEngineOptions(engineOptions);
		this.setContentView(new RenderSurfaceView(this, this.mEngine));
	}

	private void applyEngineOptions(final EngineOptions pEngineOptions) {
		if (pEngineOptions.isFullscreen()) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if (pEngineOptions.getWakeLockOptions() == WakeLockOptions.SCREEN_ON) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		this.setRequestedOrientation(pEngineOptions.getScreenOrientation().getActivityInfoOrientation());
	}

	/**
	 * A plain engine, updating with the time passed.
	 */
	@Override
	public Engine onCreateEngine(final EngineOptions pEngineOptions) {
		return new Engine(pEngineOptions);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the creation callbacks finish within this call, the game is created and resumed in
		// the same onResume; if they finish later, the engine waits for a later onResume.
		if (!this.mGameCreated) {
			this.onCreateGame();
		}
		if (this.mGameCreated && this.mGamePaused) {
			this.onResumeGame();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A pause before onResumeGame has run leaves mGamePaused true, so onPauseGame is not
		// called for an engine that was never started.
		if (!this.mGamePaused) {
			this.onPauseGame();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.mEngine.onDestroy();
	}

	private void onCreateGame() {
		this.onCreateResources(new IGameInterface.OnCreateResourcesCallback() {
			@Override
			public void onCreateResourcesFinished() {
				BaseGameFragmentActivity.this.onCreateScene(new IGameInterface.OnCreateSceneCallback() {
					@Override
					public void onCreateSceneFinished(final Scene pScene) {
						// The scene is set on the engine before it is populated.
						BaseGameFragmentActivity.this.mEngine.setScene(pScene);
						BaseGameFragmentActivity.this.onPopulateScene(pScene,
								new IGameInterface.OnPopulateSceneCallback() {
							@Override
							public void onPopulateSceneFinished() {
								// Set before onGameCreated, so isGameRunning and onResume already
								// see a created game there.
								BaseGameFragmentActivity.this.mGameCreated = true;
								BaseGameFragmentActivity.this.onGameCreated();
							}
						});
					}
				});
			}
		});
	}

	@Override
	public void onGameCreated() {
	}

	@Override
	public void onResumeGame() {
		this.mGamePaused = false;
		this.mEngine.start();
	}

	@Override
	public void onPauseGame() {
		this.mGamePaused = true;
		this.mEngine.stop();
	}

	/**
	 * Created and not paused.
	 */
	public boolean isGameRunning() {
		return this.mGameCreated && !this.mGamePaused;
	}

	public FontManager getFontManager() {
		return this.mEngine.getFontManager();
	}

	public TextureManager getTextureManager() {
		return this.mEngine.getTextureManager();
	}

	public SoundManager getSoundManager() {
		return this.mEngine.getSoundManager();
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mEngine.getVertexBufferObjectManager();
	}
}
