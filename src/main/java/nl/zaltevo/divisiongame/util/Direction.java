package nl.zaltevo.divisiongame.util;

/**
 * Direction of travel on the screen. Screen y grows downward, so UP moves toward smaller y.
 */
public enum Direction {
	UP, DOWN, LEFT, RIGHT, NONE;

	/**
	 * UP and DOWN swap, LEFT and RIGHT swap. NONE, and null, give NONE.
	 */
	public static Direction opposite(Direction pDirection) {
		if (pDirection == null) {
			return NONE;
		}
		switch (pDirection) {
		case UP:
			return DOWN;
		case DOWN:
			return UP;
		case LEFT:
			return RIGHT;
		case RIGHT:
			return LEFT;
		default:
			return NONE;
		}
	}

	/**
	 * One step of stepSize in the direction. E.g. UP with 70 gives dx 0, dy -70. NONE, and null,
	 * give an empty movement.
	 */
	public static Movement getMovement(Direction pDirection, int stepSize) {
		if (pDirection == null) {
			return new Movement(0, 0);
		}
		switch (pDirection) {
		case UP:
			return new Movement(0, -stepSize);
		case DOWN:
			return new Movement(0, stepSize);
		case LEFT:
			return new Movement(-stepSize, 0);
		case RIGHT:
			return new Movement(stepSize, 0);
		default:
			return new Movement(0, 0);
		}
	}

	/**
	 * The turn toward a touch at (dX, dY) from the head, always across the current direction:
	 * moving LEFT or RIGHT only turns UP or DOWN, moving UP or DOWN only turns LEFT or RIGHT.
	 * A touch at most half a step off the line of travel gives null, i.e. no turn. From NONE
	 * the axis with the larger offset decides. E.g. moving RIGHT, a touch at (10, -100) gives UP.
	 */
	public static Direction decideMovement(Direction current, int dX, int dY, int stepSize) {
		int deadZone = Math.abs(stepSize) / 2;
		boolean horizontal;
		if (current == LEFT || current == RIGHT) {
			horizontal = false;
		} else if (current == UP || current == DOWN) {
			horizontal = true;
		} else {
			horizontal = Math.abs(dX) >= Math.abs(dY);
		}
		if (horizontal) {
			if (Math.abs(dX) <= deadZone) {
				return null;
			}
			return dX < 0 ? LEFT : RIGHT;
		} else {
			if (Math.abs(dY) <= deadZone) {
				return null;
			}
			return dY < 0 ? UP : DOWN;
		}
	}
}
