/*
 * Identifies part of a tile mesh by grid position and level. update caches that part's box as its
 * center in start, half extents in end, and half-diagonal in length.
 */
package app.scene3;

import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.graphics.Mesh;

public class GridCell {
    /**
     * Shared by all cells, so update allocates nothing.
     */
    private static final BoundingBox scratch = new BoundingBox();

    public String label;
    public int gridX, gridY, level;
    public Mesh tile;

    public final Vector3 start = new Vector3(), end = new Vector3();
    public float length = -1;

    /**
     * Compares the mesh by reference plus grid position and level; label and cached bounds are
     * ignored.
     */
    public boolean sameAs (GridCell o) {
        return o == this || (o != null && o.tile == this.tile && o.gridX == this.gridX && o.gridY == this.gridY && o.level == this.level);
    }

    public void update () {
        tile.calculateBoundingBox(scratch, gridY, level);
        scratch.getCenter(start);
        // A 2 by 2 by 1 box gives end (1, 1, 0.5) and length 1.5.
        scratch.getDimensions(end).scale(.5f);
        length = end.len();
    }

    @Override
    public boolean equals (Object o) {
        if (o == null) return false;
        if (o == this) return true;
        if (!(o instanceof GridCell)) return false;
        return sameAs((GridCell) o);
    }
}
