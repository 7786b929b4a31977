package nl.zaltevo.divisiongame.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * FrameLayout that shows its child through a zoom: at zoom z, the child's point (zoomX, zoomY)
 * sits at the centre of this view. Zoom 1 with the centre as focus shows the child as it is.
 * Touches are mapped back into the child's coordinates, so taps land on what is shown.
 * smoothZoomTo eases there over frames of FRAME_MS, each moving the current state by
 * (target - current) / easing.
 */
public class ZoomView extends FrameLayout {

	/**
	 * Reports a zoom: started with the target, zooming with each step, ended with the final state.
	 */
	public interface ZoomViewListener {
		void onZoomStarted(float zoom, float zoomx, float zoomy);

		void onZooming(float zoom, float zoomx, float zoomy);

		void onZoomEnded(float zoom, float zoomx, float zoomy);
	}

	private static final long FRAME_MS = 16;
	private static final float MIN_ZOOM = 1.0f;
	private static final float MAX_ZOOM = 4.0f;
	/**
	 * Close enough to the target to end: zoom within this, focus within half a pixel.
	 */
	private static final float ZOOM_EPSILON = 0.001f;
	private static final float POS_EPSILON = 0.5f;

	private ZoomViewListener mListener;
	private float mZoom = 1.0f;
	private float mZoomX = 0;
	private float mZoomY = 0;
	private float mSmoothZoom = 1.0f;
	private float mSmoothZoomX = 0;
	private float mSmoothZoomY = 0;
	private float mSmoothEasy = 4.0f;
	private boolean mZooming = false;
	/**
	 * Until the size is known the focus follows the centre.
	 */
	private boolean mFocusSet = false;
	private final Matrix mTouchMatrix = new Matrix();

	private final Runnable mStep = new Runnable() {
		@Override
		public void run() {
			step();
		}
	};

	public ZoomView(Context context) {
		super(context);
	}

	public ZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListner(ZoomViewListener listener) {
		this.mListener = listener;
	}

	public float getZoom() {
		return mZoom;
	}

	public float getZoomX() {
		return mZoomX;
	}

	public float getZoomY() {
		return mZoomY;
	}

	/**
	 * The easing divisor: 1 jumps to the target in one frame, larger values ease in slower.
	 * Values below 1 count as 1.
	 */
	public void setSmoothEasy(float easy) {
		this.mSmoothEasy = easy;
	}

	/**
	 * Eases from the current state to zoom (kept within 1..4) with (x, y) at the centre. The focus
	 * is kept such that the zoomed child still covers the view, so at zoom 1 it is the centre.
	 */
	public void smoothZoomTo(float zoom, float x, float y) {
		mFocusSet = true;
		mSmoothZoom = clamp(zoom, MIN_ZOOM, MAX_ZOOM);
		mSmoothZoomX = clampFocus(x, getWidth(), mSmoothZoom);
		mSmoothZoomY = clampFocus(y, getHeight(), mSmoothZoom);
		if (mListener != null) {
			mListener.onZoomStarted(mSmoothZoom, mSmoothZoomX, mSmoothZoomY);
		}
		removeCallbacks(mStep);
		mZooming = true;
		post(mStep);
	}

	/**
	 * One frame of the easing; reports onZooming, or onZoomEnded once close enough.
	 */
	private void step() {
		if (!mZooming) {
			return;
		}
		float easy = Math.max(1.0f, mSmoothEasy);
		mZoom += (mSmoothZoom - mZoom) / easy;
		mZoomX += (mSmoothZoomX - mZoomX) / easy;
		mZoomY += (mSmoothZoomY - mZoomY) / easy;
		boolean done = Math.abs(mSmoothZoom - mZoom) < ZOOM_EPSILON && Math.abs(mSmoothZoomX - mZoomX) < POS_EPSILON
				&& Math.abs(mSmoothZoomY - mZoomY) < POS_EPSILON;
		if (done) {
			mZoom = mSmoothZoom;
			mZoomX = mSmoothZoomX;
			mZoomY = mSmoothZoomY;
			mZooming = false;
		}
		invalidate();
		if (mListener != null) {
			if (done) {
				mListener.onZoomEnded(mZoom, mZoomX, mZoomY);
			} else {
				mListener.onZooming(mZoom, mZoomX, mZoomY);
			}
		}
		if (mZooming) {
			postDelayed(mStep, FRAME_MS);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!mFocusSet) {
			mZoomX = mSmoothZoomX = w / 2f;
			mZoomY = mSmoothZoomY = h / 2f;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mStep);
		mZooming = false;
		super.onDetachedFromWindow();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float x = clampFocus(mZoomX, w, mZoom);
		float y = clampFocus(mZoomY, h, mZoom);
		int save = canvas.save();
		canvas.translate(w / 2f, h / 2f);
		canvas.scale(mZoom, mZoom);
		canvas.translate(-x, -y);
		super.dispatchDraw(canvas);
		canvas.restoreToCount(save);
	}

	/**
	 * The event goes on in the child's coordinates, the inverse of what dispatchDraw shows.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float w = getWidth();
		float h = getHeight();
		float x = clampFocus(mZoomX, w, mZoom);
		float y = clampFocus(mZoomY, h, mZoom);
		if (mZoom == 1.0f && x == w / 2f && y == h / 2f) {
			return super.dispatchTouchEvent(ev);
		}
		mTouchMatrix.setTranslate(-w / 2f, -h / 2f);
		mTouchMatrix.postScale(1f / mZoom, 1f / mZoom);
		mTouchMatrix.postTranslate(x, y);
		MotionEvent mapped = MotionEvent.obtain(ev);
		mapped.transform(mTouchMatrix);
		boolean result = super.dispatchTouchEvent(mapped);
		mapped.recycle();
		return result;
	}

	/**
	 * Keeps the focus where the zoomed child still covers size; without a size it is kept as is.
	 */
	private static float clampFocus(float focus, float size, float zoom) {
		if (size <= 0) {
			return focus;
		}
		float half = size / (2f * zoom);
		return clamp(focus, half, size - half);
	}

	private static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}
}
