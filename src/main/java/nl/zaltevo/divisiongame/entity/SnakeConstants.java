/*
 * Shared tuning values in pixels and seconds: step length and time per move, grid cell counts,
 * sprite sizes and the side lengths of the collision boxes.
 */
package nl.zaltevo.divisiongame.entity;

public interface SnakeConstants {
	public static final int MOVE_STEPSIZE = 70;
	public static final float TIMEPERMOVE = 0.25f;
	public static final float MIN_TOUCH_DISTANCE = 0.0f;

	public static final int CELLS_HORIZONTAL = 8;
	public static final int CELLS_VERTICAL = 6;
	
	public static final int SNAKE_WIDTH = 128;
	public static final int SNAKE_HEIGHT = 128;
	
	public static final int HEAD_COLLISION_SIZE = 120;
	public static final int TAIL_COLLISION_SIZE = 55;
	
	public static final int STAR_COLLISION_SIZE = 100;
	
	public static final int STAR_WIDTH = 128;
	public static final int STAR_HEIGHT = 128;
}
