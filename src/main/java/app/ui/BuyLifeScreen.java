/*
 * Dialog that counts down to the end time held in the host's life store and closes itself once
 * that time passes. Its button spends 90 coins to set the host's life count to 3, or opens the
 * shop when the wallet is short.
 */
package app.ui;

import activity.ui.BannerPanel;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import app.game.WidgetFactory;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.game.screens.ShopScreen;
import app.tormero.GameLog;
import app.report.Layers;
import app.text.UiText;
import app.time.ServerTime;
import app.ui.widget.PressButton;
import app.ui2.BaseDialog;
import callback2.Listener;
import game.item.CoinWallet;
import com.badlogic.gdx.graphics.Color;
import app.story.AdHost;
import task.TimedTask;
import ui.widget.AutoFitLabel;

public class BuyLifeScreen extends BaseDialog {

    AutoFitLabel timerLabel;
    BannerPanel panel;
    Color labelColor = GameUtils.rgb(126,19,18);

    public BuyLifeScreen(AdHost host) {

        this.closeOnBack = true;

        panel = new BannerPanel(595,450, UiText.tryAgain, this);
        content.addActor(panel);

        AutoFitLabel label = LabelFactory.createColorLabel(UiText.newStarfishIn+":", labelColor);
        label.setSize(220, 36);
        label.fitText();

        panel.addActor(label);
        // Align 2 is top, so the label's top-centre sits 50 units below the panel's top.
        label.setPosition(panel.getWidth()/2, panel.getHeight()-50, 2);

        timerLabel = LabelFactory.createColorLabel("99:99:99", labelColor);
        timerLabel.setSize(140, 36);
        timerLabel.fitText();

        panel.addActor(timerLabel);
        timerLabel.setPosition(panel.getWidth()/2, label.getY()-15, 2);

        timerLabel.addAction(new TimedTask(1) {

            // The end time is read once, when the dialog is built, so a later change to the stored
            // value is not reflected.
            final long endTime = host.getLifeRtStore().getValue();

            @Override
            public void onTick() {
                long now = ServerTime.now();
                // The remaining time is formatted as hours, minutes and seconds; once the end time
                // is reached or already past, the dialog closes through onClickOutside.
                if(endTime>now) {
                    timerLabel.setText(GameUtils.formatDurationHms(endTime-now));
                }else{
                    onClickOutside();
                }
            }
        });

        Image[] icons = new Image[3];

        {
            // All three icons start centred 20 units above the panel middle; the outer two are
            // then shifted and tilted, so only the middle one stays centred.
            for (int i = 0; i < 3; i++) {
                var icon = AssetCache.newTextureImage("images/ui/activecatstory/hd-alreno-icon.png");
                GameUtils.scaleToHeight(icon, 120);
                panel.addActor(icon);
                icon.setPosition(panel.getWidth()/2, panel.getHeight()/2+20, 1);
                icons[i] = icon;
            }

            icons[0].moveBy(-153, -16);
            icons[0].setRotation(5);
            icons[2].moveBy(147, -17);
            icons[2].setRotation(-10);
        }

        AutoFitLabel tip = LabelFactory.createColorLabel(UiText.buyStarfishToStart, labelColor);
        tip.setSizeAndScale(484, 34);
        panel.addActor(tip);
        tip.setPosition(panel.getWidth()/2, 95, 1);

        int buyPrice = 90;
        var buyButton = WidgetFactory.createCoinPanelSized(buyPrice, 340,90);
        panel.addActor(buyButton);
        buyButton.setPosition(panel.getWidth()/2, 0, 1);

        buyButton.listener = new Listener<>(){

            @Override
            public void accept(PressButton object) {
                int cost = buyPrice;
                CoinWallet coin = CoinWallet.Coin;
                // Coins are checked before being consumed, and the life count is set to 3 outright
                // rather than added to.
                if(coin.getAmount()>=cost){

                    coin.consume(cost);

                    host.getLifeStore().setValue(3);

                    GameLog.logCoins("BuyObdeVoLife");

                    onClickOutside();

                }else{

                    // With too few coins, the shop opens on the layer for this host's activity and
                    // the dialog stays open.
                    ShopScreen.open(Layers.obdeVoLifeBuyLayer(host.getActivityId()));

                }
            }
        };
    }

    @Override
    public void onActivate() {
        Layout.centerOn(panel, this);
    }
}
