/*
 * Checked exception thrown by Snake.checkTailCollision when the head overlaps its own tail.
 */
package nl.zaltevo.divisiongame.entity;

public class SnakeSuicideException extends Exception {

	private static final long serialVersionUID = -4008723747610431268L;
}
