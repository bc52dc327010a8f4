package marker;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.core.AssetCache;
import app.game.Layout;

/**
 * Marker of how far the player has come on the FenreDor energy bar: the figure that stands at the
 * bar's end (the same art as the bar end, see TreasureWidgets.createEnergyBarEnd).
 */
public class ExitMarker extends Group {

    public ExitMarker() {
        Image figure = AssetCache.newTextureImage("images/ui/activeFenreDor/kn-nengliang-end.png");
        addActor(figure);
        // The group takes the figure's size so it can be placed by its bounds.
        setSize(figure.getWidth(), figure.getHeight());
        // Touch is off so taps pass through to the actors behind it.
        Layout.disableTouch(this);
    }
}
