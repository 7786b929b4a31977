package nl.zaltevo.divisiongame.drawable;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;

import java.util.ArrayList;

/**
 * Canvas sprite cut from a tile sheet. Each animation is one row of equal frames, described by an
 * XML resource:
 * <pre>
 * &lt;sprite frameWidth="64" frameHeight="64"&gt;
 *     &lt;animation name="idle" row="0" frames="4" duration="100" /&gt;
 * &lt;/sprite&gt;
 * </pre>
 * duration is per frame in ms. Without frameWidth or frameHeight the frame size follows from the
 * sheet: its width over the largest frame count, its height over the number of rows used. The
 * first animation is current from the start, looping.
 */
public class SpriteTile {

	/**
	 * One row of the sheet played as an animation.
	 */
	private static class TileAnimation {
		String name;
		int row;
		int frames;
		long frameDuration;
	}

	private Bitmap mBitmap;
	private final ArrayList<TileAnimation> mAnimations = new ArrayList<TileAnimation>();
	private TileAnimation mCurrent;
	private boolean mLoop = true;
	private long mAnimationStart;
	private int mXpos = 0;
	private int mYpos = 0;
	private int mWidth = 0;
	private int mHeight = 0;
	private boolean mVisible = true;

	/**
	 * An id of 0, or a resource that cannot be read, leaves the sprite without sheet or
	 * animations; it then has size 0 and draws nothing.
	 */
	public SpriteTile(int bitmapResourceId, int xmlAnimationResourceId, Context context) {
		if (bitmapResourceId != 0) {
			mBitmap = BitmapFactory.decodeResource(context.getResources(), bitmapResourceId);
		}
		int frameWidth = 0;
		int frameHeight = 0;
		if (xmlAnimationResourceId != 0) {
			XmlResourceParser parser = null;
			try {
				parser = context.getResources().getXml(xmlAnimationResourceId);
				int event = parser.getEventType();
				while (event != XmlResourceParser.END_DOCUMENT) {
					if (event == XmlResourceParser.START_TAG) {
						if ("sprite".equals(parser.getName())) {
							frameWidth = parser.getAttributeIntValue(null, "frameWidth", 0);
							frameHeight = parser.getAttributeIntValue(null, "frameHeight", 0);
						} else if ("animation".equals(parser.getName())) {
							TileAnimation a = new TileAnimation();
							a.name = parser.getAttributeValue(null, "name");
							a.row = parser.getAttributeIntValue(null, "row", mAnimations.size());
							a.frames = Math.max(1, parser.getAttributeIntValue(null, "frames", 1));
							a.frameDuration = Math.max(1, parser.getAttributeIntValue(null, "duration", 100));
							if (a.name == null) {
								a.name = "";
							}
							mAnimations.add(a);
						}
					}
					event = parser.next();
				}
			} catch (Exception e) {
				// An unreadable description leaves the animations read so far.
			} finally {
				if (parser != null) {
					parser.close();
				}
			}
		}
		if (mAnimations.isEmpty()) {
			TileAnimation whole = new TileAnimation();
			whole.name = "";
			whole.row = 0;
			whole.frames = 1;
			whole.frameDuration = 100;
			mAnimations.add(whole);
		}
		if (mBitmap != null) {
			int maxFrames = 1;
			int rows = 1;
			for (TileAnimation a : mAnimations) {
				maxFrames = Math.max(maxFrames, a.frames);
				rows = Math.max(rows, a.row + 1);
			}
			mWidth = frameWidth > 0 ? frameWidth : mBitmap.getWidth() / maxFrames;
			mHeight = frameHeight > 0 ? frameHeight : mBitmap.getHeight() / rows;
		}
		mCurrent = mAnimations.get(0);
		mAnimationStart = SystemClock.uptimeMillis();
	}

	public String getCurrentAnimation() {
		return mCurrent.name;
	}

	/**
	 * Starts the named animation from its first frame. A looping one repeats, otherwise it stops
	 * on its last frame. An unknown name keeps the current animation.
	 */
	public void setCurrentAnimation(String animation, boolean loop) {
		for (TileAnimation a : mAnimations) {
			if (a.name.equals(animation)) {
				mCurrent = a;
				mLoop = loop;
				mAnimationStart = SystemClock.uptimeMillis();
				return;
			}
		}
	}

	public int getXpos() {
		return mXpos;
	}

	public void setXpos(int x) {
		this.mXpos = x;
	}

	public int getYpos() {
		return mYpos;
	}

	public void setYpos(int y) {
		this.mYpos = y;
	}

	/**
	 * Top left corner.
	 */
	public Point getPosition() {
		return new Point(mXpos, mYpos);
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public boolean isVisible() {
		return mVisible;
	}

	/**
	 * With restartAnimation the current animation starts again from its first frame.
	 */
	public void setVisible(boolean visible, boolean restartAnimation) {
		this.mVisible = visible;
		if (restartAnimation) {
			mAnimationStart = SystemClock.uptimeMillis();
		}
	}

	/**
	 * Whether the sprite's rectangle overlaps rect.
	 */
	public boolean hasCollided(Rect rect) {
		return rect != null && Rect.intersects(getBounds(), rect);
	}

	private Rect getBounds() {
		return new Rect(mXpos, mYpos, mXpos + mWidth, mYpos + mHeight);
	}

	/**
	 * Draws the frame due now at the sprite's position, when visible.
	 */
	public void draw(Canvas canvas) {
		if (!mVisible || mBitmap == null || mWidth == 0 || mHeight == 0) {
			return;
		}
		int frame = (int) ((SystemClock.uptimeMillis() - mAnimationStart) / mCurrent.frameDuration);
		frame = mLoop ? frame % mCurrent.frames : Math.min(frame, mCurrent.frames - 1);
		Rect src = new Rect(frame * mWidth, mCurrent.row * mHeight, (frame + 1) * mWidth,
				(mCurrent.row + 1) * mHeight);
		canvas.drawBitmap(mBitmap, src, getBounds(), null);
	}
}
