package nl.zaltevo.divisiongame.util;

import android.graphics.Point;

/**
 * One straight move of a sprite: from fromLocation to toLocation, an extent of (dx, dy), taking
 * duration seconds. Screen y grows downward.
 */
public class Movement {

	public Point fromLocation;
	public Point toLocation;
	/**
	 * Seconds. A zero duration marks an empty move, which the snake's queue drops.
	 */
	public float duration;
	public int dx;
	public int dy;

	/**
	 * Starts at (0, 0) with zero duration until setFromPos and setDuration place it.
	 */
	public Movement(int dx, int dy) {
		this.dx = dx;
		this.dy = dy;
		this.fromLocation = new Point(0, 0);
		this.toLocation = new Point(dx, dy);
		this.duration = 0;
	}

	/**
	 * Copies the points too, so changing the copy leaves the source alone.
	 */
	public Movement(Movement source) {
		this(source.dx, source.dy);
		this.duration = source.duration;
		this.fromLocation = new Point(source.fromLocation);
		this.toLocation = new Point(source.toLocation);
	}

	/**
	 * Places the start and moves the end along, keeping dx and dy.
	 */
	public void setFromPos(float x, float y) {
		this.fromLocation = new Point((int) x, (int) y);
		this.toLocation = new Point(this.fromLocation.x + this.dx, this.fromLocation.y + this.dy);
	}

	/**
	 * Sets where the move ended; dx and dy follow, so a move cut short keeps a matching extent.
	 */
	public void setToPos(Point p) {
		this.toLocation = new Point(p);
		if (this.fromLocation != null) {
			this.dx = this.toLocation.x - this.fromLocation.x;
			this.dy = this.toLocation.y - this.fromLocation.y;
		}
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	/**
	 * From the sign of the larger of dx and dy; NONE when both are 0.
	 */
	public Direction getDirection() {
		if (this.dx == 0 && this.dy == 0) {
			return Direction.NONE;
		}
		if (Math.abs(this.dx) >= Math.abs(this.dy)) {
			return this.dx > 0 ? Direction.RIGHT : Direction.LEFT;
		}
		return this.dy > 0 ? Direction.DOWN : Direction.UP;
	}
}
