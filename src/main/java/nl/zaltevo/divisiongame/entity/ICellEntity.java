/*
 * Contract for grid-cell placement: set, copy, read and compare an entity's cell coordinates.
 */
package nl.zaltevo.divisiongame.entity;

public interface ICellEntity {
	public void setCell(int pX, int pY);

	public void setCell(ICellEntity cell);

	public int getCellX();

	public int getCellY();

	public boolean isInSameCell(ICellEntity pCell);
}
