// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.opengl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.resolutionpolicy.IResolutionPolicy;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.adt.align.HorizontalAlign;

/**
 * The game's view, a plain View with no GL: it stretches the engine's camera over itself (y grows
 * downward in both), draws the visible sprites of the scene as solid boxes, one colour per
 * image asset, and its texts as text, and hands its touches to the scene in scene coordinates.
 * It is redrawn after every engine update and sized by the resolution policy.
 */
public class RenderSurfaceView extends View implements IResolutionPolicy.Callback {
	private final Engine mEngine;
	private final Paint mBoxPaint = new Paint();
	private final Paint mOutlinePaint = new Paint();

	public RenderSurfaceView(final Context pContext, final Engine pEngine) {
		super(pContext);
		this.mEngine = pEngine;
		this.mOutlinePaint.setStyle(Paint.Style.STROKE);
		this.mOutlinePaint.setColor(Color.BLACK);
		// A redraw is asked for once per engine update through invalidate, whereas AndEngine's
		// view is a GL surface whose renderer draws every frame on its own thread.
		pEngine.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void onUpdate(final float pSecondsElapsed) {
				RenderSurfaceView.this.invalidate();
			}

			@Override
			public void reset() {
			}
		});
	}

	@Override
	protected void onMeasure(final int pWidthMeasureSpec, final int pHeightMeasureSpec) {
		this.mEngine.getEngineOptions().getResolutionPolicy().onMeasure(this, pWidthMeasureSpec,
				pHeightMeasureSpec);
	}

	@Override
	public void setMeasuredDimensionProxy(final int pMeasuredWidth, final int pMeasuredHeight) {
		this.setMeasuredDimension(pMeasuredWidth, pMeasuredHeight);
	}

	@Override
	protected void onDraw(final Canvas pCanvas) {
		final Scene scene = this.mEngine.getScene();
		final Camera camera = this.mEngine.getCamera();
		if (scene == null || this.getWidth() == 0 || this.getHeight() == 0
				|| camera.getWidth() <= 0 || camera.getHeight() <= 0) {
			return;
		}
		if (scene.isBackgroundEnabled()) {
			// The colour is always black here, whereas AndEngine clears to the colour of the
			// scene's background.
			pCanvas.drawColor(Color.BLACK);
		}
		pCanvas.save();
		pCanvas.scale(this.getWidth() / camera.getWidth(), this.getHeight() / camera.getHeight());
		pCanvas.translate(-camera.getXMin(), -camera.getYMin());
		this.drawEntity(pCanvas, scene);
		pCanvas.restore();
	}

	private void drawEntity(final Canvas pCanvas, final Entity pEntity) {
		if (!pEntity.isVisible()) {
			return;
		}
		pCanvas.save();
		pCanvas.concat(pEntity.getLocalToParentMatrix());
		if (pEntity instanceof Sprite) {
			this.drawBox(pCanvas, (Sprite) pEntity);
		} else if (pEntity instanceof Text) {
			this.drawText(pCanvas, (Text) pEntity);
		}
		for (int i = 0; i < pEntity.getChildCount(); i++) {
			this.drawEntity(pCanvas, pEntity.getChildByIndex(i));
		}
		pCanvas.restore();
	}

	private void drawBox(final Canvas pCanvas, final Sprite pSprite) {
		final float hue = (pSprite.getTextureRegion().getAssetPath().hashCode() & 0x7fffffff) % 360;
		this.mBoxPaint.setColor(Color.HSVToColor(new float[] { hue, 0.6f, 0.7f }));
		this.mBoxPaint.setAlpha(alpha255(pSprite.getAlpha()));
		pCanvas.drawRect(0, 0, pSprite.getWidth(), pSprite.getHeight(), this.mBoxPaint);
		this.mOutlinePaint.setAlpha(alpha255(pSprite.getAlpha()));
		pCanvas.drawRect(0, 0, pSprite.getWidth(), pSprite.getHeight(), this.mOutlinePaint);
	}

	private void drawText(final Canvas pCanvas, final Text pText) {
		final Paint paint = pText.getFont().getPaint();
		paint.setAlpha(alpha255(pText.getAlpha() * paint.getAlpha() / 255f));
		final float lineHeight = pText.getFont().getLineHeight();
		final String[] lines = pText.getLines();
		for (int i = 0; i < lines.length; i++) {
			final float lineWidth = pText.getFont().measureText(lines[i]);
			float x = 0;
			if (pText.getHorizontalAlign() == HorizontalAlign.CENTER) {
				x = (pText.getWidth() - lineWidth) / 2;
			} else if (pText.getHorizontalAlign() == HorizontalAlign.RIGHT) {
				x = pText.getWidth() - lineWidth;
			}
			pCanvas.drawText(lines[i], x, i * lineHeight + pText.getFont().getAscent(), paint);
		}
	}

	private static int alpha255(final float pAlpha) {
		return Math.round(Math.max(0, Math.min(1, pAlpha)) * 255);
	}

	/**
	 * View point to scene point through the camera, then to the scene.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent pMotionEvent) {
		final Scene scene = this.mEngine.getScene();
		if (scene == null || this.getWidth() == 0 || this.getHeight() == 0) {
			return false;
		}
		final Camera camera = this.mEngine.getCamera();
		final float sceneX = camera.getXMin() + pMotionEvent.getX() * camera.getWidth() / this.getWidth();
		final float sceneY = camera.getYMin() + pMotionEvent.getY() * camera.getHeight() / this.getHeight();
		scene.onSceneTouchEvent(new TouchEvent(pMotionEvent.getActionMasked(), sceneX, sceneY, pMotionEvent));
		return true;
	}
}
