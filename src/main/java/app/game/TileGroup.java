/*
 * Keeps an ordered, duplicate-free set of tiles and turns a click on one of them into a selection.
 * The subclass receives the tile's index and, if set, its userData, and then every tile updates
 * its look.
 */
package app.game;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.scenes.scene2d.Group;

public class TileGroup extends Group {
    Array<Tile> tiles;

    public TileGroup(float width, float height) {
        setSize(width, height);
        this.tiles = new Array<>();
    }

    public void addTile(Tile tile) {
        // The check uses identity, so adding the same tile twice is ignored and indexes stay
        // stable.
        if (tiles.indexOf(tile, true) == -1) {
            tiles.add(tile);
            addActor(tile);
        }
    }

    public void addTiles(Tile... newTiles) {
        for (int i = 0; i < newTiles.length; i++) {
            addTile(newTiles[i]);
        }
    }

    // subclasses override this to react to the selected index
    protected void onTileSelected(int index) {
        // throw null raises a NullPointerException, so a subclass must override this before any
        // tile is clicked.
        throw null;
    }

    protected void onUserData(Object data) {
    }

    public void selectTile(Tile tile) {
        // indexOf gives -1 for a tile that was never added to this group.
        onTileSelected(tiles.indexOf(tile, true));
        Object data = tile.userData;
        if (data != null) {
            onUserData(data);
        }
        int i = 0;
        while (i < tiles.size) {
            tiles.get(i).onSelectionChanged(tile);
            i += 1;
        }
    }
}
