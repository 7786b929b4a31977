package nl.zaltevo.divisiongame.adapter;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.util.Arrays;

/**
 * One animation of a finale star, described by four values whose meaning follows the type:
 * <ul>
 * <li>ALPHA: from alpha, to alpha, start offset (ms), duration (ms).</li>
 * <li>SCALE: from size, to size, pivot x, pivot y. A size value v scales by e^v, so 0 keeps the
 * size, -4 is nearly nothing and 0.4 is about 1.5 times. A pivot value is the offset from the
 * star's centre as a fraction of its own size, so 0 is the centre.</li>
 * <li>TRANSLATE: from x, to x, from y, to y, as fractions of the parent's size from the centred
 * star, so 0.45 nearly reaches the parent's edge. Screen y grows downward.</li>
 * <li>ROTATE: from angle, to angle (in turns: 1 is 360 degrees), pivot x, pivot y as for SCALE.</li>
 * </ul>
 * SCALE, TRANSLATE and ROTATE run for MOTION_DURATION from the start of the set, so the ALPHA
 * children decide when the star shows. Every animation keeps its end state (fill after), so a
 * faded-out star stays hidden until the set ends. PRESET children load an XML animation set with
 * setAnim; CODE children have no values of their own.
 */
public class AnimationChild {

	/**
	 * Milliseconds that the SCALE, TRANSLATE and ROTATE animations take.
	 */
	public static final long MOTION_DURATION = 2500;

	/**
	 * Seek bar range: progress 0..SEEKBAR_MAX stands for the values -1..1.
	 */
	private static final int SEEKBAR_MAX = 1000;
	private static final int SEEKBAR_HALF = SEEKBAR_MAX / 2;
	private static final int VALUE_COUNT = 4;

	/**
	 * At least four entries. The seek bars of the finale screen write into it directly.
	 */
	public float[] mValues;

	private final AnimationType mType;
	private final String mName;
	private boolean mOn = true;
	private int mAnimResId = 0;

	/**
	 * All values 0, which for SCALE, TRANSLATE and ROTATE means the star stays as it is.
	 */
	public AnimationChild(AnimationType type) {
		this(type, defaultName(type));
	}

	public AnimationChild(AnimationType type, String name) {
		this.mType = type;
		this.mName = name;
		this.mValues = new float[VALUE_COUNT];
	}

	/**
	 * The values are copied; a shorter array is padded with 0 and extra entries are kept unused.
	 */
	public AnimationChild(AnimationType type, float[] values) {
		this.mType = type;
		this.mName = defaultName(type);
		int len = values == null ? 0 : values.length;
		this.mValues = values == null ? new float[VALUE_COUNT] : Arrays.copyOf(values, Math.max(VALUE_COUNT, len));
	}

	private static String defaultName(AnimationType type) {
		if (type == null) {
			return "";
		}
		String n = type.name();
		return n.charAt(0) + n.substring(1).toLowerCase();
	}

	public AnimationType getType() {
		return mType;
	}

	public String getName() {
		return mName;
	}

	/**
	 * Whether the finale's restart plays this child. On from the start.
	 */
	public boolean isOn() {
		return mOn;
	}

	public void setOn(boolean on) {
		this.mOn = on;
	}

	/**
	 * The XML animation a PRESET child plays, e.g. R.anim.preset1.
	 */
	public void setAnim(int animResId) {
		this.mAnimResId = animResId;
	}

	/**
	 * As getAnimationSettings(), except that a PRESET child with an animation set loads it.
	 */
	public Animation getAnimationSettings(Context context) {
		if (mType == AnimationType.PRESET && mAnimResId != 0 && context != null) {
			return AnimationUtils.loadAnimation(context, mAnimResId);
		}
		return getAnimationSettings();
	}

	/**
	 * A new animation from the current values. PRESET (without a context) and CODE give an empty
	 * set, which leaves the star as it is.
	 */
	public Animation getAnimationSettings() {
		float v0 = mValues[0];
		float v1 = mValues[1];
		float v2 = mValues[2];
		float v3 = mValues[3];
		Animation a;
		switch (mType) {
		case ALPHA:
			a = new AlphaAnimation(v0, v1);
			a.setStartOffset((long) v2);
			a.setDuration((long) v3);
			break;
		case SCALE:
			float from = (float) Math.exp(v0);
			float to = (float) Math.exp(v1);
			a = new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f + v2,
					Animation.RELATIVE_TO_SELF, 0.5f + v3);
			a.setDuration(MOTION_DURATION);
			break;
		case TRANSLATE:
			a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, v0, Animation.RELATIVE_TO_PARENT, v1,
					Animation.RELATIVE_TO_PARENT, v2, Animation.RELATIVE_TO_PARENT, v3);
			a.setDuration(MOTION_DURATION);
			break;
		case ROTATE:
			a = new RotateAnimation(v0 * 360f, v1 * 360f, Animation.RELATIVE_TO_SELF, 0.5f + v2,
					Animation.RELATIVE_TO_SELF, 0.5f + v3);
			a.setDuration(MOTION_DURATION);
			break;
		default:
			a = new AnimationSet(true);
			break;
		}
		a.setFillAfter(true);
		return a;
	}

	/**
	 * Seek bar positions for the four values: -1 gives 0, 0 gives 500 and 1 gives 1000, clamped
	 * to that range. The inverse of the finale's progress-to-value mapping, so a value set by a
	 * bar maps back to the same position.
	 */
	public int[] getValuesAsInts() {
		int[] ints = new int[VALUE_COUNT];
		for (int i = 0; i < VALUE_COUNT; i++) {
			int p = Math.round(SEEKBAR_HALF + mValues[i] * SEEKBAR_HALF);
			ints[i] = Math.max(0, Math.min(SEEKBAR_MAX, p));
		}
		return ints;
	}

	/**
	 * The four values as shown next to the bars, in the unit of the type. E.g. ROTATE 0.5 shows
	 * "180°", SCALE 0.4 shows "x1.49" and TRANSLATE 0.45 shows "45p" (percent of the parent).
	 */
	public String[] getValuesAsText() {
		String[] texts = new String[VALUE_COUNT];
		for (int i = 0; i < VALUE_COUNT; i++) {
			float v = mValues[i];
			switch (mType) {
			case ALPHA:
				texts[i] = i < 2 ? percent(v) : String.format("%.0f ms", v);
				break;
			case SCALE:
				texts[i] = i < 2 ? String.format("x%.2f", Math.exp(v)) : percent(v);
				break;
			case ROTATE:
				texts[i] = i < 2 ? String.format("%.0f\u00b0", v * 360f) : percent(v);
				break;
			case TRANSLATE:
				texts[i] = percent(v);
				break;
			default:
				texts[i] = "";
				break;
			}
		}
		return texts;
	}

	private static String percent(float v) {
		return String.format("%.0fp", 100 * v);
	}

	/**
	 * Names of the four values, for the labels beside the bars.
	 */
	public String[] getValueLables() {
		switch (mType) {
		case ALPHA:
			return new String[] { "from alpha", "to alpha", "start offset", "duration" };
		case SCALE:
			return new String[] { "from size", "to size", "pivot x", "pivot y" };
		case TRANSLATE:
			return new String[] { "from x", "to x", "from y", "to y" };
		case ROTATE:
			return new String[] { "from angle", "to angle", "pivot x", "pivot y" };
		default:
			return new String[] { "", "", "", "" };
		}
	}
}
