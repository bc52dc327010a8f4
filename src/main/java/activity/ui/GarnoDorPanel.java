/*
 * A CoinPurchaseBar for CoinWallet.Prop_GarnoDor whose buy button enters the main level, with
 * helpers to attach it and place it at its parent's top-left.
 */
package activity.ui;

import app.core.AssetCache;
import app.core.LevelEntry;
import game.item.CoinWallet;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.report.LayerTag;

public class GarnoDorPanel extends CoinPurchaseBar {
    public GarnoDorPanel(LayerTag layer) {
        super(CoinWallet.Prop_GarnoDor, AssetCache.newTextureImage("images/ui/icons/syc-tubiao.png"));
        buyButton.setListener(source -> LevelEntry.enterLevel(LevelEntry.Mode.MainLevel));
    }

    public static GarnoDorPanel attach(Group parent, LayerTag tag) {
        GarnoDorPanel panel = new GarnoDorPanel(tag);
        parent.addActor(panel);
        // Align 10 is top-left, so the bar's top-left corner sits 30 from the left and 15 below
        // the parent's top.
        panel.setPosition(30, parent.getHeight() - 15, 10);
        panel.enableBuy();
        return panel;
    }

    public void reposition() {
        if (getParent() != null) {
            // Uses x 40, not the 30 used by attach.
            setPosition(40, getParent().getHeight() - 15, 10);
        }
    }
}
