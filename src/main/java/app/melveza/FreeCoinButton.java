/*
 * Shop entry button with a bobbing free-coin marker. A tap opens the shop. When the shop's hide is
 * called, the free-coin panel opens only if the player level still matches the value stamped at
 * tap time, ShopGiftTimer allows a gift, and the shop's own timer is more than 30 minutes old. The
 * marker is re-checked every 0.1 s against the gift flag and this button's stored timer.
 */
package app.melveza;

import app.core.AssetCache;
import app.data3.DataFiles;
import app.game.GameUtils;
import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.game.screens.ShopFreeCoinPanel;
import app.game.screens.ShopScreen;
import app.report.Layers;
import app.prefs2.LongSinglePref;
import activity.ui.ShopGiftTimer;
import app.text.UiText;
import app.ui2.BaseDialog;
import task.TimedTask;
import platform.Game;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import callback2.Listener;
import callback.ActionCallback;

public class FreeCoinButton extends MelveZaButton {
    /**
     * Stamped when the shop opens; the close callback compares it with Game.instance.getPlayerLevel() to make sure it
     * is still the same session.
     */
    int sessionId;

    /**
     * Persisted timestamp read by isFreeCoinReady, kept in the secure config data.
     */
    LongSinglePref freeCoinTimer = new LongSinglePref("SFCBPT", DataFiles.getSecureConfigData());

    public FreeCoinButton() {
        super("images/ui/shop/gifts/shop-jinbi1.png", UiText.shopTitle);

        // Fits the icon to 30 px less than the button height, then nudges it.
        GameUtils.scaleToHeight(icon, getHeight()-30);
        icon.moveBy(12, 2);

        enterAction = new Listener<MelveZaButton>() {
            @Override
            public void accept(MelveZaButton self) {
                // 关闭商店时，仅当仍是同一 sessionId 才弹出免费金币面板
                sessionId = Game.instance.getPlayerLevel();
                ShopScreen.open(Layers.landLayer).addAction(new ActionCallback(ActionCallback.Phase.CallOnce_HideCalled) {
                    @Override
                    public void run(BaseDialog self) {
                        if (sessionId == Game.instance.getPlayerLevel() &&  ShopGiftTimer.shouldShowGift() && isLevelCooldownDone()) {
                            new ShopFreeCoinPanel().openNow();
                        }
                    }
                });

            }
        };

        Image coin = AssetCache.newTextureImage("images/ui/coin-free.png");
        addActor(coin);
        coin.setScale(0.65f);
        // Bobs 5 px down and back every 0.5 s.
        coin.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, -5, 0.25f), Actions.moveBy(0, 5, 0.25f))));
        // The coin takes no touches, so taps fall through to the button.
        Layout.disableTouch(coin);
        coin.setPosition(getWidth()-60, getHeight()-25);

        addAction(new TimedTask(0.1f) {
            @Override
            public void onTick() {
                coin.setVisible(ShopGiftTimer.shouldShowGift() && isFreeCoinReady());
            }
        });

    }

    // 距商店计时超过 30 分钟
    private boolean isLevelCooldownDone() {
        // 30 * 60 * 1000 = 1,800,000 ms. The check passes only when strictly more than that has
        // passed since the stored value.
        return GameUtils.currentTime() - ShopScreen.freeCoinTimer.getValue() > 30 * 60 * 1000;
    }
    // 距本按钮计时超过 30 分钟
    private boolean isFreeCoinReady() {
        return GameUtils.currentTime() - freeCoinTimer.getValue() > 30 * 60 * 1000;
    }

}
