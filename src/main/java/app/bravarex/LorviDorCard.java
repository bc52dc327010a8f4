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
import app.callback.Callback;
import app.callback.Listener;
import app.season.LorviDorManager;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class LorviDorCard extends Group {
    Callback closeCallback;

    public LorviDorCard(int marbles, Callback closeCb) {
        this.closeCallback = closeCb;
        AutoFitLabel title = LabelFactory.createColoredLabel((int) (marbles - marbles * 0.2F), GameUtils.rgb(0x04, 0x76, 0x1B));
        Actor bg = AssetCache.loadImage("images/ui/lorviDor/lp-fuhuotuijian.png");
        PopupPanel panel = new PopupPanel(bg, title);
        this.k(panel);
        title.O1(bg.V0() - 40, bg.H0() - 20);

        AutoFitLabel timerLabel = LabelFactory.createPlainLabel(LorviDorManager.current().getEndTime());
        timerLabel.K1(0.7f);
        timerLabel.m2(1);
        timerLabel.I1(panel.X0(1), panel.Z0(4) - 20, 1);
        this.k(timerLabel);
        timerLabel.q0(new TimedTask(1) {
            @Override
            public void onTick() {
                timerLabel.s2(LorviDorManager.current().getTimeLeftText());
            }
        });

        panel.listener = new Listener<PressButton>() {
            @Override
            public void onEvent(PressButton object) {
                LorviDorScreen screen = new LorviDorScreen(LorviDorManager.current());
                screen.closeCallback = closeCallback;
                screen.openNow();
            }
        };

        float scale = (panel.H0() / 220);
        Actor coin = CoinWallet.Coin.createIcon(60 * scale, 60 * scale);
        panel.k(coin);
        coin.I1(panel.V0() / 2 - 30, panel.H0() / 2 + 10, 1);

        AutoFitLabel coinLabel = LabelFactory.createColoredLabel(marbles, GameUtils.rgb(0x04, 0x76, 0x1B));
        coinLabel.K1(0.7f);
        coinLabel.m2(1);
        coinLabel.I1(panel.V0() / 2 + 20, coin.Z0(1), 1);
        panel.k(coinLabel);

        Actor line = AssetCache.loadImage("images/ui/lorviDor/lp-hongxian.png");
        panel.k(line);
        line.I1(panel.V0() / 2, coin.Z0(1), 1);

        float coinScale = panel.H0() / 150 * 60;
        Actor coin1 = CoinWallet.Coin.createIcon(coinScale, coinScale);
        panel.k(coin1);
        coin1.I1(110, panel.H0() / 2 - 30, 16);

        title.T1(panel.V0() - 125 - 20);
        title.z2();
        title.m2(1);
        title.I1(110, coin1.Z0(1), 8);
    }
}
