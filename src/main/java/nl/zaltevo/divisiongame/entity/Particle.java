/*
 * A point that moves at a constant velocity derived from a speed and an angle in degrees, plus a
 * life value that is stored as given.
 */
package nl.zaltevo.divisiongame.entity;

import android.graphics.Point;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class Particle {
	public float velocityX;
	public float velocityY;
	public int live;
	public Point pos;

	private int angle;

	public Particle(int pX, int pY, int pV, float pAngle, int pLive) {
		pos = new Point(pX, pY);
		// Degrees become radians, and the sine is negated because screen Y grows downward, so 90
		// degrees gives a velocity of about (0, -pV), which moves up.
		float radians = (float) (pAngle * Math.PI / 180);
		velocityX = (float) (pV * Math.cos(radians));
		velocityY = (float)(pV * -Math.sin(radians));

		live = pLive;
	}

	public void updateAnimation() {
		// The int cast truncates on each step, so a velocity of 0.6 starting from 0 gives (int)0.6
		// = 0 and the point never moves on that axis.
		pos.x = (int) (pos.x + velocityX);
		pos.y = (int) (pos.y + velocityY);
	}

	public Animation getAnimation() {
		// One-second view translation by a single step's velocity; fill before and after keep the
		// offset applied outside the run.
		Animation animation = new TranslateAnimation(0, velocityX, 0,
				velocityY);
		animation.setDuration(1000);
		animation.setFillAfter(true);
		animation.setFillBefore(true);
		return animation;
	}
}
