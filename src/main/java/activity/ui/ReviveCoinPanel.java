/*
 * A CoinPurchaseBar for CoinWallet.ReviveCoin that only shows the count: the buy button is hidden
 * when built and attach leaves it hidden.
 */
package activity.ui;

import app.core.AssetCache;
import game.item.CoinWallet;
import com.badlogic.gdx.scenes.scene2d.Group;

public class ReviveCoinPanel extends CoinPurchaseBar {
    public ReviveCoinPanel() {
        super(CoinWallet.ReviveCoin, AssetCache.newTextureImage("images/ui/icons/ty-fuhuobi.png"));
        disableBuy();
    }

    public static ReviveCoinPanel attach(Group parent) {
        ReviveCoinPanel panel = new ReviveCoinPanel();
        parent.addActor(panel);
        panel.setPosition(30, parent.getHeight() - 15, 10);
        return panel;
    }

    public void reposition() {
        if (getParent() != null) {
            // Align 10 is top-left; x 220 differs from the 30 used by attach.
            setPosition(220, getParent().getHeight() - 15, 10);
        }
    }
}
