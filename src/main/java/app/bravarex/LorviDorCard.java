/*
 * Builds a pop-up card group made of several parts. A panel's title shows the given count cut by
 * 20%, and a countdown label below the panel is refreshed on each TimedTask tick from
 * LorviDorManager's config. Inside the panel are two coin icons, the full count and a line image.
 * Tapping the panel opens a LorviDorScreen on that same config and hands it the card's close
 * callback, so closing the screen reports back to whoever made the card.
 */
package app.bravarex;

import app.game.GameUtils;
import app.core.AssetCache;
import app.core.LabelFactory;
import ui.widget.AutoFitLabel;
import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;
import game.item.CoinWallet;
import task.TimedTask;
import com.badlogic.gdx.scenes.scene2d.Group;
import callback2.Callback;
import callback2.Listener;
import app.lorvidor.LorviDorManager;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class LorviDorCard extends Group {
    Callback closeCallback;

    public LorviDorCard(int marbles, Callback closeCb) {
        this.closeCallback = closeCb;
        // The title shows the count less 20%, truncated by the int cast: 100 gives 80, and 7 gives
        // 5 (7 - 1.4 = 5.6).
        AutoFitLabel title = LabelFactory.createColoredLabel((int) (marbles - marbles * 0.2F), GameUtils.rgb(0x04, 0x76, 0x1B));
        Actor bg = AssetCache.newTextureImage("images/ui/lorviDor/lp-fuhuotuijian.png");
        PopupPanel panel = new PopupPanel(bg, title);
        this.addActor(panel);
        title.setSize(bg.getWidth() - 40, bg.getHeight() - 20);

        AutoFitLabel timerLabel = LabelFactory.createPlainLabel(LorviDorManager.getConfig().getEndTime());
        timerLabel.setScale(0.7f);
        timerLabel.setAlignment(1);
        // Alignment 1 is centre, so the timer is centred under the panel, 20 px below its bottom
        // edge.
        timerLabel.setPosition(panel.getX(1), panel.getY(4) - 20, 1);
        this.addActor(timerLabel);
        timerLabel.addAction(new TimedTask(1) {
            @Override
            public void onTick() {
                timerLabel.setText(LorviDorManager.getConfig().getRemainingTimeText());
            }
        });

        panel.listener = new Listener<PressButton>() {
            @Override
            public void accept(PressButton object) {
                LorviDorScreen screen = new LorviDorScreen(LorviDorManager.getConfig());
                screen.closeCallback = closeCallback;
                screen.openNow();
            }
        };

        // Icon size scales with panel height against a 220 px base, so a 220 px panel gives 60x60
        // coins.
        float scale = (panel.getHeight() / 220);
        Actor coin = CoinWallet.Coin.createIcon(60 * scale, 60 * scale);
        panel.addActor(coin);
        coin.setPosition(panel.getWidth() / 2 - 30, panel.getHeight() / 2 + 10, 1);

        AutoFitLabel coinLabel = LabelFactory.createColoredLabel(marbles, GameUtils.rgb(0x04, 0x76, 0x1B));
        coinLabel.setScale(0.7f);
        coinLabel.setAlignment(1);
        coinLabel.setPosition(panel.getWidth() / 2 + 20, coin.getY(1), 1);
        panel.addActor(coinLabel);

        Actor line = AssetCache.newTextureImage("images/ui/lorviDor/lp-hongxian.png");
        panel.addActor(line);
        line.setPosition(panel.getWidth() / 2, coin.getY(1), 1);

        // This coin's side is height / 150 * 60, e.g. 90 for a 225 px panel. It is right-aligned
        // (16) at x 110, and the title starts there, left-aligned (8), on the coin's centre line.
        float coinScale = panel.getHeight() / 150 * 60;
        Actor coin1 = CoinWallet.Coin.createIcon(coinScale, coinScale);
        panel.addActor(coin1);
        coin1.setPosition(110, panel.getHeight() / 2 - 30, 16);

        title.setWidth(panel.getWidth() - 125 - 20);
        title.fitText();
        title.setAlignment(1);
        title.setPosition(110, coin1.getY(1), 8);
    }
}
