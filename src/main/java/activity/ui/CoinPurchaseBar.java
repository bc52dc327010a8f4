/*
 * Shows the count held in one CoinWallet beside its icon, with a buy button that also takes taps
 * on the background. By default act calls syncCount every frame, so the label snaps to the wallet
 * count; animateCount instead tweens the label from the last shown value to the new one with
 * NumberTextAction. lastValue is shared by both paths and holds the value the label last showed or
 * is tweening toward.
 */
package activity.ui;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.move.NumberTextAction;
import app.ui.widget.ToggleButton;
import game.item.CoinWallet;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.graphics.Color;

public class CoinPurchaseBar extends Group {
    protected CoinWallet type;
    protected ToggleButton buyButton;
    protected Image background;
    protected AutoFitLabel countLabel;
    protected Image icon;
    protected int lastValue;
    /**
     * While true, act snaps the label to the wallet count each frame, which overrides a baseline
     * set with setValue unless animateCount runs in the same frame.
     */
    protected boolean autoRefresh = true;

    public CoinPurchaseBar(CoinWallet type, Image icon) {
        // With transform off the group draws children without its own matrix, so scaling or
        // rotating the bar itself has no effect.
        setTransform(false);
        this.type = type;
        addActor(background = AssetCache.newTextureImage("images/ui/bgbox/ty-coindi.png"));
        setSize(background.getWidth(), 54);
        // Height is fixed at 54 and the background is aligned to its top, so a taller background
        // extends below the bar's bounds.
        background.setY(getHeight() - background.getHeight());
        this.icon = icon;
        addActor(icon);
        icon.setSize(65, 65);
        icon.setColor(Color.WHITE);
        icon.setPosition(15, getHeight() / 2, 1);
        Layout.disableTouch(icon);
        buyButton = new ToggleButton("images/ui/btns/ty-buy-anniu.png");
        // Align 1 is center: the button's centre sits 30 left of and 15 below the bar's centre.
        buyButton.setPosition(getWidth() / 2 - 30, getHeight() / 2 - 15, 1);
        buyButton.setScale(0.7f);

        lastValue = type.getCount();
        countLabel = LabelFactory.createPlainLabel("9999");
        countLabel.getStyle().fontColor = GameUtils.rgb(132, 52, 26);
        countLabel.setFontScale(0.55f);
        countLabel.setAlignment(1);
        addActor(countLabel);
        countLabel.setPosition(getWidth() / 2 + 20, getHeight() / 2, 1);
        countLabel.moveBy(0, 2);
        Layout.disableTouch(countLabel);

        countLabel.setText(lastValue);

        // touches on the background are passed on to the buy button
        background.addListener(new InputListener() {
            boolean handled;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (handled) return false;
                handled = true;
                if (buyButton.isTouchable()) {
                    buyButton.clickListener.touchDown(event, x - buyButton.getX(), y - buyButton.getY(), pointer, button);
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (buyButton.isTouchable()) {
                    buyButton.clickListener.touchUp(event, x - buyButton.getX(), y - buyButton.getY(), pointer, button);
                    buyButton.fireClick();
                }
                handled = false;
            }
        });
        // Added last, so the button draws above the other children and is hit-tested before them.
        addActor(buyButton);
    }

    /**
     * Returns early when nothing changed. Otherwise, with lastValue 100 and a count of 150, the
     * label counts from 100 to 150 over time and lastValue becomes 150, so syncCount sees no
     * difference and leaves the tween running.
     */
    public void animateCount(float time) {
        if (lastValue == type.getCount()) return;
        countLabel.addAction(new NumberTextAction(lastValue, type.getCount(), time));
        lastValue = type.getCount();
    }

    public ToggleButton getBuyButton() {
        return buyButton;
    }

    public AutoFitLabel getCountLabel() {
        return countLabel;
    }

    public void disableBuy() {
        buyButton.setVisible(false);
    }

    /**
     * Only moves the baseline the next animateCount starts from; the label text is not changed.
     */
    public void setValue(int lastValue) {
        this.lastValue = lastValue;
    }

    public void enableBuy() {
        buyButton.setVisible(true);
    }

    /**
     * Rewrites the text only when the count differs from lastValue, so the label is not reset
     * every frame.
     */
    public void syncCount() {
        if (lastValue != type.getCount()) {
            lastValue = type.getCount();
            countLabel.setText(lastValue);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (autoRefresh) syncCount();
    }
}
