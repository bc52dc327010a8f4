/*
 * Lays out a gift panel sized to its background image, with a title label, a subtitle and a green
 * activate button. Pressing the button calls onClose and then opens an ObteVoBuyPage. When that
 * page reports success, the callback passed to the constructor runs; a null callback is skipped.
 */
package app.solravex;

import app.game.GameUtils;
import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.WidgetFactory;
import app.obtevo.ObteVoBuyPage;
import app.text.UiText;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import callback2.Callback;
import callback2.Listener;

public class LoseGiftDialog extends Group {
    protected void onClose() {
        // subclasses override this
        throw null;
    }


    public LoseGiftDialog(Callback callback) {
        Actor bgImage = AssetCache.newTextureImage("images/ui/loseGift/fh-huangjinqaun-libao.png");
        this.addActor(bgImage);
        // The group takes the image's size, so positions computed from getWidth and getHeight
        // follow the image.
        this.setSize(bgImage.getWidth(), bgImage.getHeight());
        AutoFitLabel obteVoLabel = LabelFactory.createPlainLabel(UiText.goldToken);
        this.addActor(obteVoLabel);
        obteVoLabel.setFontScale(0.65f);
        obteVoLabel.setFontColor(GameUtils.rgb(183, 60, 7));
        // Title centred 118 px from the left and 25 px below the top; the subtitle below is
        // centred at (138, 28) with a black outline.
        obteVoLabel.setPosition(118.0f, getHeight() - 25.0f, 1);

        AutoFitLabel obteVoLabel2 = LabelFactory.createPlainLabel(UiText.receiveAmazingReward);
        this.addActor(obteVoLabel2);
        obteVoLabel2.setFontScale(0.35f);
        obteVoLabel2.setOutline(2, GameUtils.rgb(0, 0, 0));
        obteVoLabel2.setPosition(46.0f + 92.0f, 20.0f + 8.0f, 1);

        PopupPanel button = WidgetFactory.createGreenButtonAlt(UiText.activate, 170.0f, 50.0f);
        this.addActor(button);
        // Button centre sits 110 px left of the right edge and 50 px below the top (1 is
        // Align.center).
        button.setPosition(this.getWidth() - 110.0f, this.getHeight() - 50.0f, 1);
        button.listener = new Listener<PressButton>() {
            @Override
            public void accept(PressButton button) {
                // onClose runs before the buy page opens; the constructor's callback fires only
                // later, from the page's successCallback.
                LoseGiftDialog.this.onClose();
                ObteVoBuyPage giftBuyPage = new ObteVoBuyPage();
                giftBuyPage.successCallback = new Callback() {
                    @Override
                    public void call() {
                        if (callback != null) {
                            callback.call();
                        }
                    }
                };
                giftBuyPage.openNow();
            }
        };
    }
}
