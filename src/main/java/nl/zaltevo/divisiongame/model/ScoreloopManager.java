/*
 * Declares an empty class with no fields or methods.
 */
package nl.zaltevo.divisiongame.model;

public class ScoreloopManager {
}
