/*
 * Abstract sprite base that sets position, size and texture at construction and takes on the snake
 * constants and the cell-position contract, leaving every cell method to subclasses.
 */
package nl.zaltevo.divisiongame.entity;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class CellEntity extends Sprite implements SnakeConstants, ICellEntity {

	public CellEntity(int pX, int pY, int pWidth, int pHeight,
			ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTextureRegion,
				pVertexBufferObjectManager);
	}
}
