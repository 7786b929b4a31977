/*
 * Runs a bonus snake game in which the player steers a snake onto stars that carry candidate
 * answers to a division question shown in the middle of the screen. The AndEngine lifecycle drives
 * setup: onCreateEngineOptions sizes the camera from the physical window, onCreateResources loads
 * fonts, textures and sounds, and onCreateScene builds the layered scene and then starts either a
 * timed tutorial or a short "ready" countdown. A 0.1 s repeating timer checks tail and star
 * collisions, handleAnswered updates score and lives, and changeStars gets the next question and
 * answer set from the QuestionGenerator fragment. onGameOver stops play and records level results,
 * and the next touch-up finishes the activity with a Result bundle. The flags mGameRunning,
 * mGameOver and mHelpPart are shared by the touch handlers, the timers and the tutorial, and
 * together they decide which input and which game-over calls take effect.
 */
package nl.zaltevo.divisiongame.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import nl.zaltevo.divisiongame.R;
import nl.zaltevo.divisiongame.core.QuestionGenerator;
import nl.zaltevo.divisiongame.db.DatabaseManager;
import nl.zaltevo.divisiongame.entity.HelpHand;
import nl.zaltevo.divisiongame.entity.Snake;
import nl.zaltevo.divisiongame.entity.SnakeConstants;
import nl.zaltevo.divisiongame.entity.SnakeSuicideException;
import nl.zaltevo.divisiongame.entity.Star;
import nl.zaltevo.divisiongame.model.Level;
import nl.zaltevo.divisiongame.model.LevelsController;
import nl.zaltevo.divisiongame.model.Result;
import nl.zaltevo.divisiongame.util.Direction;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.WakeLockOptions;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.engine.options.resolutionpolicy.IResolutionPolicy;
import org.andengine.entity.Entity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.entity.util.FPSLogger;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.debug.Debug;
import org.andengine.util.math.MathUtils;

/**
 * Implements Star.CallBack so each star can ask checkOverlap whether a candidate position hits
 * another star, and IOnSceneTouchListener so scene touches reach onSceneTouchEvent.
 */
public class BonusGameActivity extends SimpleBaseGameFragmentActivity
		implements SnakeConstants, IOnSceneTouchListener, Star.CallBack {
	/**
	 * Gates every play() call; comes from the intent extras in onStart or from the restored
	 * instance state.
	 */
	protected boolean mSoundOn;
	/**
	 * Chooses the steering mode: true sends touches to the GestureDetector so only flings steer,
	 * false steers toward the touched point.
	 */
	protected boolean mFlingVsTouch;
	/**
	 * Set 1.5 s after onGameOver runs; only from then on does a touch-up leave the activity, so a
	 * tap that is already in progress when the game ends is ignored.
	 */
	protected boolean mGameOver;

	/**
	 * Fixed update rate handed to SwitchableFixedStepEngine.
	 */
	private static final int TARGET_FPS = 50;
	/**
	 * Minimum travel in pixels along the fling axis before a fling counts.
	 */
	private static final int SWIPE_MIN_DISTANCE = 20;
	/**
	 * Minimum fling speed in pixels per second, compared by absolute value so the sign is ignored.
	 */
	private static final int SWIPE_THRESHOLD_VELOCITY = 100;
	/**
	 * Bounds for the camera size that onMeasure computes; width is clamped first, then height
	 * adjusts both sides by one ratio.
	 */
	static float MIN_WIDTH_PIXELS = 480;
	static float MIN_HEIGHT_PIXELS = 800;
	static float MAX_WIDTH_PIXELS = 960;
	static float MAX_HEIGHT_PIXELS = 1400;

	/**
	 * Reference window: a window this many inches wide maps to this many camera pixels, and other
	 * window widths scale linearly from it.
	 */
	static float DESIGN_WINDOW_WIDTH_PIXELS = 800;
	static float DESIGN_WINDOW_HEIGHT_PIXELS = 1280;
	static float DESIGN_WINDOW_WIDTH_INCHES = 3.7099926f;
	static float DESIGN_WINDOW_HEIGHT_INCHES = 5.935988f;
	/**
	 * Physical window size, set in onMeasure from measured pixels divided by dpi.
	 */
	public float actualWindowWidthInches;
	public float actualWindowHeightInches;
	/**
	 * Camera size chosen by onMeasure, which replaces the initial CAMERA_WIDTH x CAMERA_HEIGHT
	 * camera bounds.
	 */
	public float cameraWidth;
	public float cameraHeight;

	/**
	 * Fixed frame used to place the background, the texts and the snake start; the snake, the
	 * stars and the help hand take their borders from mCamera instead.
	 */
	private static final int CAMERA_WIDTH = 1400;
	private static final int CAMERA_HEIGHT = 800;

	// ===========================================================
	// Constants - Fields
	// ===========================================================
	private static final int LAYER_BACKGROUND = 0;
	/**
	 * Layer values are child indices of the scene; onCreateScene attaches the entities in this
	 * order, so later layers draw above earlier ones.
	 */
	private static final int LAYER_QUESTION = LAYER_BACKGROUND + 1;
	private static final int LAYER_STARS = LAYER_QUESTION + 1;
	private static final int LAYER_SNAKE = LAYER_STARS + 1;
	private static final int LAYER_SCORE = LAYER_SNAKE + 1;
	private static final int LAYER_COUNT = LAYER_SCORE + 1;
	// ===========================================================
	// Fields
	// ===========================================================
	private Camera mCamera;

	/**
	 * Snake and star regions are tiles cut from one shared 1024x1024 atlas.
	 */
	private TiledTextureRegion mSnakeTextureRegion;
	private TiledTextureRegion mStarTextureRegion;
	private ITextureRegion mBackgroundTextureRegion;
	private GestureDetector mGestureDetector;

	private Scene mScene;

	private Text mQuestionText;
	private Text mGameOverText;

	private Font mFontText;
	private Font mFontNumber;

	protected boolean mGameRunning;
	private Snake mSnake;

	/**
	 * A star's list index matches its index in the answers array in changeStars and the index
	 * passed to handleAnswered.
	 */
	private ArrayList<Star> mStars = new ArrayList<>();
	private Text mScoreText;
	private Text mLivesText;
	private Sound mGameOverSound1;
	private Sound mGameOverSound2;
	private Sound mGoodSound;
	private Sound mFaultSound;

	private Resources mRes;
	/**
	 * Defaults to 2 and is replaced by the "amount" extra; it also sets how many answers are
	 * requested and is the divisor in defineStarsEarned.
	 */
	private int mNumberOfStars = 2;
	/**
	 * Returned by level.setMastered in onGameOver; it is reported in the result and sets how many
	 * stars showEarnedStars draws.
	 */
	private int mStarsNewEarned = 0;
	private int mScore = 0;
	/**
	 * The game ends when this drops below zero, so with 3 the fourth wrong answer ends it.
	 */
	private int mLives = 3;
	private static final int SCORE_PER_CORRECT = 10;
	private QuestionGenerator mQuestions;

	private Text mYesText;
	private Text mNoText;
	private Text mGotItText;
	/**
	 * Tutorial step driven by helpManager; 0 means no tutorial is running, and any other value
	 * makes onGameOver do nothing.
	 */
	private int mHelpPart = 0;

	/**
	 * Kept only on first creation; after recreation it stays null, so onStart skips it and
	 * onRestoreInstanceState supplies the settings instead.
	 */
	private Bundle mGameArguments; // for using in the onStart part after

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DatabaseManager.init(getApplicationContext());
		// The detector is only consulted when mFlingVsTouch is set.
		mGestureDetector = new GestureDetector(this, new MyGestureDetector());
		if (savedInstanceState == null) {
			// preparing fragment data for after it will be attached
			mGameArguments = getIntent().getExtras();
		}
		// background fragment to run question and answer mechanism, the retained one on recreation
		initQuestionManagerFragment(mGameArguments);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// setting starting parameters coming from the starting intent
		if (mGameArguments != null) {
			// Without the "amount" key the count stays 2.
			mNumberOfStars = mGameArguments.containsKey("amount")
					? mGameArguments.getInt("amount") : 2;
			// Both flags default to false when their keys are missing.
			mSoundOn = mGameArguments.getBoolean("soundSetting", false);
			mFlingVsTouch = mGameArguments.getBoolean("flingvstouch", false);
		}

		// dimming the system bars
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// Low-profile system bars exist from API 16 on, hence the version check.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}

		// The prepare*Text methods and handleAnswered read their strings through mRes.
		mRes = getApplicationContext().getResources();
	}

	// We will need that during the orientation changes
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString("WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");
		// Saves the settings so onRestoreInstanceState can bring them back after recreation, when
		// mGameArguments is null.
		savedInstanceState.putInt("NumberOfStars", mNumberOfStars);
		// Sound is stored as 1 or 0 and read back by comparing with 1.
		savedInstanceState.putInt("SoundOn", mSoundOn ? 1 : 0);
		savedInstanceState.putBoolean("FlingVsTouch", mFlingVsTouch);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.v("TAG", "Inside of onRestoreInstanceState");
		// Values come back under the same keys that onSaveInstanceState wrote.
		mNumberOfStars = savedInstanceState.getInt("NumberOfStars", 0);
		mSoundOn = savedInstanceState.getInt("SoundOn", 0) == 1;
		mFlingVsTouch = savedInstanceState.getBoolean("FlingVsTouch", false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean isGameRunning() {
		return this.mGameRunning;
	}

	@Override
	public Engine onCreateEngine(final EngineOptions pEngineOptions) {
		Log.v("tag", "onCreateEngine");
		// The engine steps the game TARGET_FPS times per second.
		return new SwitchableFixedStepEngine(pEngineOptions, TARGET_FPS, false);
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		Log.v("tag", "onCreateEngineOptions");

		// Custom resolution policy used here to customize camera dimensions
		// according to the SCREEN aspect ratio so that the game is not stretched strangely

		FillResolutionPolicy EngineFillResolutionPolicy = new FillResolutionPolicy() {

			// Derives the camera size from the physical window size. Example: a 6 x 3.5 inch
			// window gives 800 * 6 / 3.71 ≈ 1294, which is clamped to 960; the height is then 960
			// * 3.5 / 6 = 560, below 800, so both sides are scaled by 800 / 560 and the camera
			// becomes about 1371 x 800.
			@Override
			public void onMeasure(final IResolutionPolicy.Callback pResolutionPolicyCallback,
					final int pWidth, final int pHeight) {
				// The superclass fills the view; the camera is then resized to the computed size.
				super.onMeasure(pResolutionPolicyCallback, pWidth, pHeight);
				final int measuredWidth = View.MeasureSpec.getSize(pWidth);
				final int measuredHeight = View.MeasureSpec.getSize(pHeight);

				Log.v("tag", "Andengine Design window width & height (in pixels): " + measuredWidth + ", " + measuredHeight);
				Log.v("tag", "Andengine Design window width & height (in inches): " + (measuredWidth / getResources().getDisplayMetrics().xdpi) + ", " + (measuredHeight / getResources().getDisplayMetrics().ydpi));

				// Pixels divided by dpi per axis give inches, so density differences between
				// devices cancel out.
				actualWindowWidthInches = measuredWidth / getResources().getDisplayMetrics().xdpi;
				actualWindowHeightInches = measuredHeight / getResources().getDisplayMetrics().ydpi;

				// the design width scaled by the ratio of the actual to the design window width
				float actualScaledWidthInPixels = DESIGN_WINDOW_WIDTH_PIXELS * (actualWindowWidthInches / DESIGN_WINDOW_WIDTH_INCHES);

				// now constrain the scaled width to the allowed range
				float boundScaledWidthInPixels = Math.round(Math.max(Math.min(actualScaledWidthInPixels, MAX_WIDTH_PIXELS), MIN_WIDTH_PIXELS));

				// set the new height based on the window aspect ratio
				float boundScaledHeightInPixels = boundScaledWidthInPixels * (actualWindowHeightInches / actualWindowWidthInches);

				// constrain the height to the maximum allowed height, keeping the ratio
				if (boundScaledHeightInPixels > MAX_HEIGHT_PIXELS) {
					float boundAdjustmentRatio = (MAX_HEIGHT_PIXELS / boundScaledHeightInPixels);

					boundScaledWidthInPixels *= boundAdjustmentRatio;
					boundScaledHeightInPixels *= boundAdjustmentRatio;
				}
				// constrain the height to the minimum allowed height, keeping the ratio
				else if (boundScaledHeightInPixels < MIN_HEIGHT_PIXELS) {
					float boundAdjustmentRatio = (MIN_HEIGHT_PIXELS / boundScaledHeightInPixels);

					boundScaledWidthInPixels *= boundAdjustmentRatio;
					boundScaledHeightInPixels *= boundAdjustmentRatio;
				}

				cameraHeight = boundScaledHeightInPixels;
				cameraWidth = boundScaledWidthInPixels;

				// Writes into the same Camera instance created below, replacing its initial
				// 1400x800 bounds.
				mCamera.set(0, 0, cameraWidth, cameraHeight);
			}
		};

		// Created before the policy measures, so onMeasure has an instance to resize.
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// The first argument requests fullscreen; the sensor landscape orientation allows either
		// landscape side.
		final EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.LANDSCAPE_SENSOR, EngineFillResolutionPolicy,
				mCamera);
		engineOptions.getAudioOptions().setNeedsSound(true);
		engineOptions.getAudioOptions().setNeedsMusic(true);
		engineOptions.getRenderOptions().setDithering(true);
		engineOptions.getRenderOptions().getConfigChooserOptions()
				.setRequestedMultiSampling(true);
		engineOptions.setWakeLockOptions(WakeLockOptions.SCREEN_ON);
		// Multi-touch input is enabled.
		engineOptions.getTouchOptions().setNeedsMultiTouch(true);

		return engineOptions;
	}

	@Override
	protected void onCreateResources() {
		// mFontText, white, is used for the score, lives, title and game-over texts; mFontNumber,
		// black, is used for the star labels and the tutorial texts.
		FontFactory.setAssetBasePath("font/");

		mFontText = FontFactory.createFromAsset(this.getFontManager(),
				this.getTextureManager(), 512, 512, TextureOptions.BILINEAR,
				this.getAssets(), "Plok.ttf", 40, true, Color.WHITE);
		mFontText.load();

		mFontNumber = FontFactory.createFromAsset(this.getFontManager(),
				this.getTextureManager(), 512, 512, TextureOptions.BILINEAR,
				this.getAssets(), "Droid.ttf", 30, true, Color.BLACK);
		mFontNumber.load();

		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// One atlas holds both sprite sheets: the snake sheet as 8x4 tiles at the top and the star
		// sheet as 8x2 tiles starting at y 512.
		BitmapTextureAtlas bitmapTextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 1024, 1024,
				TextureOptions.BILINEAR);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				bitmapTextureAtlas, getApplicationContext(), "blank1024.png",
				0, 0);
		mSnakeTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(bitmapTextureAtlas, this,
						"rups_frames.png", 0, 0, 8, 4);
		mStarTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(bitmapTextureAtlas, this,
						"star_sheet.png", 0, 512, 8, 2);
		bitmapTextureAtlas.load();

		// Separate atlas sized to the 1400x800 background image.
		BitmapTextureAtlas backgroundTexture = new BitmapTextureAtlas(
				this.getTextureManager(), 1400, 800);
		this.mBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(backgroundTexture, this,
						"snake_background.png", 0, 0);

		backgroundTexture.load();

		// A failed sound load is only logged and the game continues without it.
		try
		{
			SoundFactory.setAssetBasePath("mfx/");
			mGameOverSound1 = SoundFactory.createSoundFromAsset(
					this.getSoundManager(), this, "gameover1.ogg");
			mGameOverSound2 = SoundFactory.createSoundFromAsset(
					this.getSoundManager(), this, "gameover2.ogg");
			mGoodSound = SoundFactory.createSoundFromAsset(
					this.getSoundManager(), this, "piep_short2.ogg");
			mFaultSound = SoundFactory.createSoundFromAsset(
					this.getSoundManager(), this, "piep_down.ogg");
		} catch (final IOException e) {
			Debug.e(e);
		}
	}

	@Override
	protected Scene onCreateScene() {
		// FPSLogger logs the frame rate through the engine's update loop.
		this.mEngine.registerUpdateHandler(new FPSLogger());

		this.mScene = new Scene();

		// one entity per layer
		for (int i = 0; i < LAYER_COUNT; i++) {
			Entity layer = new Entity();
			this.mScene.attachChild(layer);
		}

		// The background sprite covers the view, so the scene's own background fill is turned off.
		this.mScene.setBackgroundEnabled(false);
		// Entities are positioned by their centre, so half the frame size centres the background.
		this.mScene.getChildByIndex(LAYER_BACKGROUND).attachChild(
				new Sprite(CAMERA_WIDTH / 2, CAMERA_HEIGHT / 2,
						this.mBackgroundTextureRegion,
						this.getVertexBufferObjectManager()));

		// Order matters: the snake and stars must exist before the timers use them, and
		// prepareLivesText reads mScoreText's height, so the score text must be created first.
		initSnake();
		initStars();
		prepareScoreText();
		prepareLivesText();
		prepareGameOverText();
		prepareQuestionText();
		// "helponbonus" counts declined tutorial offers; while it is 0, 1 or 2 the offer is shown,
		// and from the third decline on the game goes straight to the ready countdown.
		SharedPreferences settings = getSharedPreferences("DivisionsGamePrefsFile", MODE_PRIVATE);
		if (settings.getInt("helponbonus", 0) > 2) {
			prepareTitleText();
		} else {
			prepareExplainText();
		}

		this.mScene.setOnSceneTouchListener(this);

		return this.mScene;
	}

	protected void handleStarCollisions() {
		// The head rectangle is read once per tick and tested against each star in turn.
		Rect snakeHeadRect = mSnake.getHead().getCurrentPosRect();
		// Only the first active star the head overlaps is handled per tick. changeStars moves
		// every star, so the loop returns instead of testing the old positions. An answer that
		// ends the game leaves the stars stopped.
		for (int i = 0; i < mStars.size(); i++) {
			if (mStars.get(i).isActive() && isCollision(
					mStars.get(i).getCollisionRect(), snakeHeadRect)) {
				// handleAnswered may end the game, which clears mGameRunning, so stars are only
				// repositioned when play continues.
				handleAnswered(i);
				if (mGameRunning)
					changeStars(i);
				return;
			}
		}
	}

	/**
	 * Edges are inclusive, so rectangles that only touch count as colliding: (0,0,10,10) and
	 * (10,5,20,15) give 0<=20, 10>=10, 10>=5 and 0<=15, so true.
	 */
	private boolean isCollision(Rect a, Rect b) {
		return a.left <= b.right && a.right >= b.left
				&& a.bottom >= b.top && a.top <= b.bottom;
	}

	@Override
	public boolean onSceneTouchEvent(final Scene pScene,
			final TouchEvent pSceneTouchEvent) {
		// Only the up event finishes the game, so the press that starts a tap does not trigger it
		// on its own.
		if (this.mGameOver && pSceneTouchEvent.isActionUp()) {
			finishGameActivity(true);
			return true;
		} else if (this.mGameRunning) {
			if (mFlingVsTouch) {
				return mGestureDetector.onTouchEvent(pSceneTouchEvent
						.getMotionEvent());
			} else {
				if (pSceneTouchEvent.isActionDown()) {
					pSceneTouchEvent.getAction();
					// In touch mode the offset from the head centre to the touch is handed to the
					// snake; a touch at (900,400) with the head at (700,400) passes (200,0).
					Point headPos = mSnake.getHeadCenterPos();
					int dX = (int) pSceneTouchEvent.getX() - headPos.x;
					int dY = (int) pSceneTouchEvent.getY() - headPos.y;
					mSnake.changeDirection(dX, dY);
				}
			}
		}
		return false;
	}

	private void prepareScoreText() {
		// Initialize the score objects
		final String scoreText = mRes.getString(R.string.score) + " "
				+ String.valueOf(mScore);
		// A Text's character capacity is fixed when it is built, so five extra characters leave
		// room for longer scores.
		mScoreText = new Text(20, 24, this.mFontText, scoreText,
				scoreText.length() + 5, this.getVertexBufferObjectManager());
		mScoreText.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);
		mScoreText.setAlpha(0.8f);
		// The centre is offset by half the size, so the box starts 128 px in from the left and 24
		// px from the edge at y 0.
		mScoreText.setPosition(128 + mScoreText.getWidth() / 2, 0 + 24 + mScoreText.getHeight() / 2);
		mScene.getChildByIndex(LAYER_SCORE).attachChild(mScoreText);
	}

	private void prepareLivesText() {
		// Initialize the lives objects
		final String livesText = mRes.getString(R.string.lives) + " "
				+ String.valueOf(mLives);
		mLivesText = new Text(0, 5, this.mFontText, livesText,
				livesText.length() + 4, this.getVertexBufferObjectManager());
		// Mirrors the score: 128 px in from the right edge, at the same height as the score row,
		// which is why it uses mScoreText's height.
		mLivesText.setPosition( CAMERA_WIDTH - mLivesText.getWidth() / 2 - 128 , 24 + mScoreText.getHeight() / 2);
		mLivesText.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);
		mLivesText.setAlpha(0.8f);
		mScene.getChildByIndex(LAYER_SCORE).attachChild(mLivesText);
	}

	/**
	 * Offers the tutorial: a centred question with touchable yes and no texts on the top layer.
	 */
	private void prepareExplainText() {
		Text explainText = new Text(0, 0, this.mFontNumber, mRes.getString(R.string.wantexplenation),
				new TextOptions(HorizontalAlign.CENTER),
				this.getVertexBufferObjectManager());

		// px is the left edge of the centred text; it is reused to line up the answer texts below
		// it.
		float px = 0.5f * (CAMERA_WIDTH - explainText.getWidth());
		// Places the text four text-heights below the middle of the frame.
		float py = 0.5f * CAMERA_HEIGHT - 4 * explainText.getHeight();

		explainText.setPosition(px + explainText.getWidth() / 2, py + explainText.getHeight() / 2);
		explainText.registerEntityModifier(new AlphaModifier(1.5f, 0f, 1f));
		mScene.getChildByIndex(LAYER_SCORE).attachChild(explainText);

		this.mYesText = new Text(0, 0, this.mFontNumber, mRes.getString(R.string.yesplease),
				new TextOptions(HorizontalAlign.LEFT),
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					// Both areas are unregistered so another tap cannot fire after the texts have
					// been detached.
					mScene.unregisterTouchArea(mNoText);
					mScene.unregisterTouchArea(mYesText);
					clearExplainTexts(true);
				}
				return true;
			}
		};

		this.mNoText = new Text(0, 0, this.mFontNumber, mRes.getString(R.string.nothanks),
				new TextOptions(HorizontalAlign.RIGHT),
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					mScene.unregisterTouchArea(mNoText);
					mScene.unregisterTouchArea(mYesText);
					// Counts this decline before the game starts, so after three declines the
					// offer is no longer shown.
					increaseNoHelpPlease();
					clearExplainTexts(false);
				}
				return true;
			}
		};

		// getY is the question's centre, so the answers sit 1.2 text-heights beyond it.
		float pbot = explainText.getY() + (1.2f * explainText.getHeight());
		// The no text's left edge lines up with the question's left edge.
		mNoText.setPosition(mNoText.getWidth() / 2 + px, mNoText.getHeight() / 2 + pbot);
		mYesText.setPosition(explainText.getWidth() + px - mNoText.getWidth(), pbot);
		mScene.getChildByIndex(LAYER_SCORE).attachChild(mYesText);
		mScene.getChildByIndex(LAYER_SCORE).attachChild(mNoText);
		mScene.registerTouchArea(mYesText);
		mScene.registerTouchArea(mNoText);
	}


	/**
	 * Reads the decline count, adds one and stores it; onCreateScene reads the value on the next
	 * launch.
	 */
	private void increaseNoHelpPlease() {
		SharedPreferences settings = getSharedPreferences("DivisionsGamePrefsFile", MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();
		int helpDeclinedCount = settings.getInt("helponbonus", 0);
		helpDeclinedCount++;
		edit.putInt("helponbonus", helpDeclinedCount);
		edit.apply();
	}

	/**
	 * Resetting mHelpPart to 0 lets onGameOver act again and makes pending help timers stop.
	 * Detaching LAYER_SCORE also removes the score and lives texts, so the no-help path rebuilds
	 * them, and it replaces the snake the tutorial moved with a fresh one before the countdown.
	 */
	private void clearExplainTexts(boolean help) {
		mHelpPart = 0;
		mScene.getChildByIndex(LAYER_SCORE).detachChildren();
		if (help) {
			startExplenation();
		} else {
			mScene.getChildByIndex(LAYER_SNAKE).detachChildren();
			initSnake();
			prepareScoreText();
			prepareLivesText();
			prepareTitleText();
		}
	}

	private void startExplenation() {
		helpManager();
	}

	private void setGotItText() {
		// The tutorial's first got-it text was detached with its layer; its touch area goes too.
		if (mGotItText != null)
			mScene.unregisterTouchArea(mGotItText);
		// Tapping it ends the tutorial through the same path as declining, but without counting a
		// decline.
		Text gotItText = new Text(0, 0, this.mFontNumber, mRes.getString(R.string.gotitstart),
				new TextOptions(HorizontalAlign.LEFT),
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					mScene.unregisterTouchArea(this);
					clearExplainTexts(false);
				}
				return true;
			}
		};

		float px = 20f;
		// Placed 1.4 text-heights from the frame edge, with a 20 px side margin.
		float py = CAMERA_HEIGHT - 1.4f * gotItText.getHeight();
		gotItText.setPosition(gotItText.getWidth() / 2 + px, gotItText.getHeight() / 2 + py);
		gotItText.registerEntityModifier(new AlphaModifier(2f, 0f, 1f));
		mScene.getChildByIndex(LAYER_SCORE).attachChild(gotItText);
		mScene.registerTouchArea(gotItText);
		// Kept so that a later call can unregister this touch area.
		mGotItText = gotItText;
	}

	/**
	 * Tutorial state machine. Each setHelpTimer callback adds one to mHelpPart and calls back
	 * here; cases without a label do nothing and set no timer.
	 */
	private void helpManager() {
		// Trace: 0 leads to 2 after 0.5 s, then to 3, 4, 5 and 6; 6 loops back to 5 while the
		// snake still heads right; after it turns, 7 jumps to 9 so the timer lands on 10; 11 shows
		// got-it and sets no timer, so the tutorial waits for the tap.
		switch (mHelpPart) {
			case 0:
				mHelpPart = 1;
				printHelpTextLine(0, R.string.alwaysmoving);
				setHelpTimer(0.5f);
				mSnake.setDirection(Direction.UP);
				mSnake.grow();
				mSnake.grow();
				// Running the game lets touches steer during the tutorial, and the nonzero
				// mHelpPart keeps a tail collision from ending it.
				mGameRunning = true;
				mSnake.setFinished(false);
				break;
			case 2:
				mSnake.setDirection(Direction.RIGHT);
				setHelpTimer(3f);
				break;
			case 3:
				mScene.getChildByIndex(LAYER_SCORE).detachChildren();
				printHelpTextLine(1, mFlingVsTouch ? R.string.flingtogoup : R.string.touchtogoup);
				setGotItText();
				setHelpTimer(3f);
				break;
			case 4:
				printHelpTextLine(2, mFlingVsTouch ? R.string.orflingtogodown : R.string.ortouchtogodown);
				setHelpTimer(3f);
				break;
			case 5:
				setHelpTimer(1f);
				break;
			case 6:
				if (mSnake.getDirection() == Direction.RIGHT) { // waiting for the snake to turn
					// Going back to 5 means the next timer returns here, so the check repeats
					// every 3 s until the player turns the snake.
					mHelpPart = 5;
				} else {
					mScene.getChildByIndex(LAYER_SCORE).detachChildren();
					printHelpTextLine(2, mFlingVsTouch ? R.string.andflingleft :
							R.string.andtouchleft);
				}
				setHelpTimer(3f);
				break;
			case 7:
				// Jumps to 9 so the timer's increment lands on case 10.
				mHelpPart = 9;
				setHelpTimer(1f);
				break;
			case 10:
				mScene.getChildByIndex(LAYER_SCORE).detachChildren();
				printHelpTextLine(0, R.string.tryityourself);
				setHelpTimer(3f);
				break;
			case 11:
				setGotItText();
				break;
			case 19:
				mScene.getChildByIndex(LAYER_SCORE).detachChildren();
				break;
			default:
		}
	}

	private void printHelpTextLine(int line, int text) {
		Text helpText = new Text(0, 0, this.mFontNumber, mRes.getString(text),
				new TextOptions(HorizontalAlign.LEFT),
				this.getVertexBufferObjectManager());

		float px = 0.5f * (CAMERA_WIDTH - helpText.getWidth());
		float py = 0.5f * CAMERA_HEIGHT - 4 * helpText.getHeight() + 1.1f * line * helpText.getHeight();
		helpText.setPosition(helpText.getWidth() / 2 + px, helpText.getHeight() / 2 + py);
		helpText.registerEntityModifier(new AlphaModifier(1f, 0f, 1f));
		mScene.getChildByIndex(LAYER_SCORE).attachChild(helpText);
	}

	/**
	 * One-shot step timer that unregisters itself once it fires.
	 */
	private void setHelpTimer(float delay) {
		mScene.registerUpdateHandler(new TimerHandler(delay,
				new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						mScene.unregisterUpdateHandler(pTimerHandler);
						if (mHelpPart == 0) // the tutorial was left by "got it" meanwhile
							return;
						mHelpPart++;
						helpManager();
					}
				}));
	}

	/**
	 * Shows "ready" for 3 s, then removes it and starts play: the snake moves right, grows by two
	 * segments, and changeStars poses the first question with star 0 passed as the hit star.
	 */
	private void prepareTitleText() {
		String TitleText = mRes.getString(R.string.ready);
		final Text titleText = new Text(0, 0, this.mFontText, TitleText,
				new TextOptions(HorizontalAlign.CENTER),
				this.getVertexBufferObjectManager());
		titleText.setPosition(CAMERA_WIDTH / 2, CAMERA_HEIGHT / 2);
		// Starts at scale 0 so the modifier grows it to full size over 2 s.
		titleText.setScale(0.0f);
		titleText.registerEntityModifier(new ScaleModifier(2f, 0f, 1f));
		mScene.getChildByIndex(LAYER_SCORE).attachChild(titleText);

		mScene.registerUpdateHandler(new TimerHandler(3f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				mScene.unregisterUpdateHandler(pTimerHandler);
				mScene.getChildByIndex(LAYER_SCORE).detachChild(titleText);
				mGameRunning = true;
				mSnake.setFinished(false);
				mSnake.setDirection(Direction.RIGHT);
				mSnake.grow();
				mSnake.grow();
				changeStars(0);
			}
		}));
	}

	/**
	 * Built here but only attached by onGameOver.
	 */
	private void prepareGameOverText() {
		String gameOverText = mRes.getString(R.string.game_over);
		mGameOverText = new Text(0, 0, this.mFontText, gameOverText,
				new TextOptions(HorizontalAlign.CENTER),
				this.getVertexBufferObjectManager());
		mGameOverText.setPosition(CAMERA_WIDTH / 2, CAMERA_HEIGHT / 2);
		// Two modifiers run together: it grows from 0.1 to 4 times its size while turning through
		// two full turns over 3 s.
		mGameOverText.registerEntityModifier(new ScaleModifier(3f, 0.1f, 4f));
		mGameOverText.registerEntityModifier(new RotationModifier(3f, 0, 720f));
	}

	private void prepareQuestionText() {
		// The eleven spaces set the text's character capacity, which is fixed when the Text is
		// built.
		String questionText = "           ";
		mQuestionText = new Text(0, 0, this.mFontText, questionText,
				questionText.length(), new TextOptions(HorizontalAlign.CENTER),
				this.getVertexBufferObjectManager());
		mQuestionText.setPosition(CAMERA_WIDTH / 2, CAMERA_HEIGHT / 2);
		mQuestionText.setAlpha(1.0f);
		// A single zoom from 0.1 to 3 times over 3 s when the scene is built.
		final ScaleModifier scalingEffect = new ScaleModifier(3f, 0.1f, 3f);
		mQuestionText.registerEntityModifier(scalingEffect);
		mScene.getChildByIndex(LAYER_QUESTION).attachChild(mQuestionText);
	}

	/**
	 * Places a HelpHand at the middle of the frame using the snake texture, bounded by the camera
	 * size, on the top layer.
	 */
	private void showHelpHand() {
		HelpHand helpHand = new HelpHand(CAMERA_WIDTH / 2, CAMERA_HEIGHT / 2,
				mSnakeTextureRegion, this.getVertexBufferObjectManager());
		helpHand.setSceneBorders(mCamera.getWidth(), mCamera.getHeight());
		helpHand.doAnimation(0);
		mScene.getChildByIndex(LAYER_SCORE).attachChild(helpHand);
	}

	private void initStars() {
		int i = 0;
		// Stars start at (-200,-200) through initStar; changeStars gives them real positions and
		// labels.
		for (i = 0; i < mNumberOfStars; i++) {
			initStar();
		}
		for (i = 0; i < mStars.size(); i++) {
			final Star star = mStars.get(i);
			mScene.getChildByIndex(LAYER_STARS).attachChild(star);
		}

		// Repeating 0.1 s check that stays registered for the life of the scene; tail collision is
		// only checked while running, but star hits are checked on every tick.
		final TimerHandler timerHandler = new TimerHandler(0.1f, true,
				new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {

						if (isGameRunning()) {
							try
							{
								mSnake.checkTailCollision();
							}
							catch (SnakeSuicideException e)
							{
								// onGameOver ignores this while the tutorial runs or once the game
								// has already stopped.
								onGameOver(); // calling the Game Over method
							}
						}

						handleStarCollisions();
					}
				});
		mScene.registerUpdateHandler(timerHandler);
	}

	/**
	 * Builds the snake at the centre heading right and marks it finished; prepareTitleText's timer
	 * or helpManager case 0 clears that flag.
	 */
	private void initSnake() {
		mSnake = new Snake(Direction.RIGHT, CAMERA_WIDTH / 2, CAMERA_HEIGHT / 2,
				mSnakeTextureRegion, mSnakeTextureRegion,
				this.getVertexBufferObjectManager(), mCamera.getWidth(),
				mCamera.getHeight());
		mSnake.getHead().doAnimation(0);
		mScene.getChildByIndex(LAYER_SNAKE).attachChild(mSnake);
		mSnake.setFinished(true);
	}

	private void initStar() {
		// Passing this as the callback lets the star check overlap with the other stars through
		// checkOverlap.
		Star star = new Star(-200, -200, mStarTextureRegion,
				this.getVertexBufferObjectManager(), mFontNumber, this);
		star.setSceneBorders(mCamera.getWidth(), mCamera.getHeight());
		mStars.add(star);
	}

	/**
	 * what's happen when answer the question
	 */
	private void handleAnswered(int i) {
		// The star's label is the answer checked by QuestionGenerator.
		String answer = mStars.get(i).getText();
		if (mQuestions.isAnswerCorrect(answer)) {
			// Each correct answer adds 10, so score / 10 counts correct answers in
			// defineStarsEarned and defineSnakeLengthAchievement.
			mScore += SCORE_PER_CORRECT;
			mScoreText.setText(mRes.getString(R.string.score) + " " + mScore);
			mSnake.getHead().doAnimation(1);
			if (mSoundOn)
				mGoodSound.play();
			mSnake.grow();
		} else {
			mLives--;
			mSnake.getHead().doAnimation(1);
			mSnake.getHead().doAnimation(-1);
			if (mSoundOn)
				mFaultSound.play();

			// With one life left, a wrong answer takes mLives to 0 and play continues; the next
			// wrong answer takes it to -1 and ends the game, leaving the lives text at 0.
			if (mLives < 0) {
				onGameOver();
			} else {
				mLivesText.setText(getResources().getString(R.string.lives)
						+ " " + mLives);
				// The snake grows on a wrong answer as well as on a correct one.
				mSnake.grow();
			}
		}
	}

	private void changeStars(int the_hitted_one) {
		// The generator prepares the question first; the answers requested afterwards belong to
		// that question, one per star.
		mQuestions.prepareNextQuestion(getApplicationContext());

		mQuestionText.setText(mQuestions.getQuestion());
		String[] answers = mQuestions.getQuestionAnswers(mStars.size());

		for (int i = 0; i < mStars.size(); i++) {
			// Star i takes answers[i], so the generator must return at least mStars.size()
			// answers; only the hit star is flagged.
			mStars.get(i).toNewPosition((i == the_hitted_one), answers[i]);
		}
	}

	private void onGameOver() {
		// The guard makes the method run at most once per game, even when a tail collision and the
		// last life come together, and keeps it from acting during the tutorial.
		if (!mGameRunning  || mHelpPart > 0)
			return;

		mGameRunning = false;
		mQuestionText.setText("");
		mQuestionText.setVisible(false);

		if (mSoundOn) {
			if ((MathUtils.random(0, 1) == 0)) {
				mGameOverSound1.play();
			} else {
				mGameOverSound2.play();
			}
		}

		mScene.getChildByIndex(LAYER_SCORE).attachChild(mGameOverText);
		// One-shot delay before touches can leave the game, so the game-over animation can play
		// first.
		mScene.registerUpdateHandler(new TimerHandler(1.5f,
				new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						mGameOver = true;
					}
				}));

		for (int i = 0; i < mStars.size(); i++) {
			mStars.get(i).setDisappearAnimSmaller(false);
		}

		this.mSnake.getHead().doAnimation(-2);
		this.mSnake.setFinished(true);

		String levelId;
		levelId = mQuestions.getCurrentLevel();
		Level level = LevelsController.getInstance().getLevelById(levelId);
		// Each ended game counts as a play of the current level, and the stars earned are handed
		// to setMastered, whose return value is kept as the newly earned stars.
		level.incPlayCount();
		mStarsNewEarned = level.setMastered(defineStarsEarned());
		LevelsController.getInstance().setLevelAchieved(levelId, true);

		// show earned stars
		mScene.registerUpdateHandler(new TimerHandler(0.5f,
				new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						showEarnedStars();
					}
				}));

	}

	public void finishGameActivity(boolean success) {
		Intent intent = new Intent();
		// Every call in this code passes true, giving RESULT_OK.
		int resultCode = (success) ? RESULT_OK : RESULT_CANCELED;

		Result results = new Result();
		// Game mode 1 tags the result as coming from this bonus game; the achievement is null
		// below 10 correct answers.
		results.setGameMode(1);
		results.setCurrentScore(mScore);
		results.setEarnedStars(mStarsNewEarned);
		results.setNewAchievement(defineSnakeLengthAchievement());
		results.setLevelJustPlayed(mQuestions.getCurrentLevel());
		if (results != null) {
			intent.putExtras(results.getBundle());
		}
		setResult(resultCode, intent);
		finish();
	}

	/**
	 * start background fragment responsible for questions and answers
	 */
	private void initQuestionManagerFragment(Bundle args) {
		// A fragment that was retained across recreation is found by its tag and reused, so the
		// question state survives; only a new fragment receives args.
		FragmentManager fm = getSupportFragmentManager();
		mQuestions = (QuestionGenerator) fm
				.findFragmentByTag("questiongenerator");

		// If the Fragment is non-null, then it is currently being
		// retained across a configuration change.
		if (mQuestions == null) {
			mQuestions = new QuestionGenerator();
			mQuestions.setArguments(args);
			fm.beginTransaction().add(mQuestions, "questiongenerator")
					.commit();
		}
	}

	/**
	 * Used to determine amount of stars earned
	 */
	private int defineStarsEarned() {
		// Stars earned depend on correct answers per star. Example with 2 stars: score 70 gives 7
		// > 2 and 7 / 2 = 3, so 3 stars; score 50 gives 2 stars; score 30 gives 1; score 20 gives
		// 0, because 2 is not greater than 2.
		int returnValue = 0;
		int snakeSegmentsNumber = mScore / SCORE_PER_CORRECT;
		if (snakeSegmentsNumber > mNumberOfStars) {
			returnValue = 1;
			int segments_per_star = snakeSegmentsNumber / mNumberOfStars;
			if (segments_per_star == 2)
				returnValue = 2;
			if (segments_per_star > 2)
				returnValue = 3;
		}
		return returnValue;
	}

	/**
	 * Show new earned stars for congratulation _)
	 */
	private void showEarnedStars() {
		Resources res = getApplicationContext().getResources();
		// Text centre at (700, 697.6); the first star sits one text width to the right of that
		// centre, and later stars follow every 76.8 px.
		float x = CAMERA_WIDTH / 2;
		float y = 646.4f;
		float idx_w = 76.8f;
		final String earnedText = res
				.getString(mStarsNewEarned == 0 ? R.string.stars_earned_none
						: R.string.stars_earned);
		Text earnedTextSprite = new Text(0, 5, this.mFontText, earnedText,
				earnedText.length(), this.getVertexBufferObjectManager());
		earnedTextSprite.setPosition(x, y + 51.2f);
		earnedTextSprite.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);
		earnedTextSprite.setAlpha(1.0f);
		mScene.getChildByIndex(LAYER_SCORE).attachChild(earnedTextSprite);
		x += earnedTextSprite.getWidth();

		// draw the earned stars one after another
		for (int i = 0; i < mStarsNewEarned; i++) {
			Star star = new Star(20, 20, mStarTextureRegion,
					this.getVertexBufferObjectManager(), mFontNumber, this);
			// Each shown star is labelled with its rank, from 1 upward.
			star.toPosition(x, y, String.valueOf(i + 1));
			x += idx_w;
			mScene.getChildByIndex(LAYER_STARS).attachChild(star);
		}
	}

	private String defineSnakeLengthAchievement() {
		String achievement = null;
		// Achievement by correct answers: 50 or more, 25 or more, 10 or more, otherwise none; for
		// example, 30 correct gives the 25 id.
		int snakeSegmentsNumber = mScore / SCORE_PER_CORRECT;
		if (snakeSegmentsNumber < 10)
			return null;
		if (snakeSegmentsNumber >= 50)
			achievement = "nl.zaltevo.dividergame.award.bonusgame.50";
		else if (snakeSegmentsNumber >= 25)
			achievement = "nl.zaltevo.dividergame.award.bonusgame.25";
		else
			achievement = "nl.zaltevo.dividergame.award.bonusgame.10";
		return achievement;
	}

	@Override
	public boolean checkOverlap(Rect col, int id) {
		for (Star star : mStars) {
			if (star.getUid() != id
					&& isCollision(star.getCollisionRect(), col)) {
				return true;
			}
		}
		return false;
	}
	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							   float velocityY) {
			Direction fling = Direction.NONE;
			try {
				Direction movementDirection = mSnake.getHead()
						.getCurrentMovement().getDirection();
				if (movementDirection == Direction.LEFT ||
						movementDirection == Direction.RIGHT) {
					fling = checkFlingUpDown(e1, e2, velocityY, fling);
				} else if (movementDirection == Direction.UP ||
						movementDirection == Direction.DOWN){
					fling = checkFlinkLeftRight(e1, e2, velocityX, fling);
				}
			} catch (Exception e) {
				// keep Direction.NONE
			}
			if (fling != Direction.NONE) {
				Log.v("dir",String.valueOf(fling));
				mSnake.goDirection(fling);
			}
			return false;
		}

		private Direction checkFlingUpDown(MotionEvent e1, MotionEvent e2,
										   float velocityY, Direction fling) {
			// e1 is the start and e2 the end, and screen y grows downward, so a positive start
			// minus end is an upward fling; start 500, end 450 at -800 px/s gives 50 > 20 and 800
			// > 100, so UP.
			if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
				fling = Direction.UP;
				Log.v("Fling", "UP");
			} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
				fling = Direction.DOWN;
				Log.v("Fling", "DOWN");
			}
			return fling;
		}

		private Direction checkFlinkLeftRight(MotionEvent e1, MotionEvent e2,
											  float velocityX, Direction fling) {
			// The same test on x: a positive start minus end means leftward, and a positive end
			// minus start means rightward.
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				fling = Direction.LEFT;
				Log.v("Fling", "LEFT");
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				fling = Direction.RIGHT;
				Log.v("Fling", "RIGHT");
			}
			return fling;
		}

	}
}
