/*
 * A clickable image tile that belongs to a TileGroup and swaps its texture when the selection
 * changes. A click on an unselected tile asks the owner to select it. The owner then calls
 * onSelectionChanged on every tile, which shows name on the selected tile and otherName on the
 * rest.
 */
package app.game;

import app.core.AssetCache;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class Tile extends Group {
    Image sprite;
    TileGroup owner;
    // texture shown while this tile is selected
    String name;
    // texture shown while another tile is selected
    String otherName;
    boolean selected = false;
    public Object userData;

    public Tile(String name, String otherName, TileGroup owner) {
        this(name, otherName, owner, null);
    }

    public void onSelectionChanged(Tile selectedTile) {
        // Both the texture swap and the flag use the same identity comparison with the selected
        // tile.
        this.sprite.setDrawable(AssetCache.getTexture(selectedTile == this ? this.name : this.otherName));
        this.selected = selectedTile == this;
    }

    public Tile(String name, String otherName, TileGroup owner, Object userData) {
        this.owner = owner;
        this.userData = userData;
        // The tile starts with the name texture, although selected stays false until the owner
        // first reports a selection.
        this.sprite = AssetCache.newTextureImage(name);
        // The tile is sized to its starting texture; later texture swaps do not resize it.
        setSize(this.sprite.getWidth(), this.sprite.getHeight());
        addActor(this.sprite);
        this.name = name;
        this.otherName = otherName;
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks on the tile that is already selected are ignored, so the owner is not
                // asked again.
                if (!Tile.this.selected) {
                    Tile.this.owner.selectTile(Tile.this);
                }
            }
        });
    }
}
