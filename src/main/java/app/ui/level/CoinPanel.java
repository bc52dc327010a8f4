/*
 * HUD group that shows the butterfly activity's level count and a countdown, with a buy button
 * that opens HomeScreen. A TimedTask created with 1f on the timer label calls refreshLabels, which
 * fills both labels from ButterflyManager and ServerTime. Touches on the background image are
 * passed on to the button.
 */
package app.ui.level;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import app.manager.ButterflyManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import task.TimedTask;
import app.text.UiText;
import app.time.ServerTime;
import app.ui.widget.ToggleButton;
import ui.widget.AutoFitLabel;
import game.ui.HomeScreen;

public class CoinPanel extends Group {
    AutoFitLabel coinCountLabel;
    public AutoFitLabel timerLabel;
    ToggleButton buyButton;

    public CoinPanel() {
        Actor leftImg = AssetCache.newTextureImage("images/ui/bgbox/ty-coindi.png");
        addActor(leftImg);
        // Height is fixed at 54, and the background is pinned to the top whatever its own height.
        setSize(leftImg.getWidth(), 54);
        leftImg.setY(getHeight() - leftImg.getHeight());
        Actor yezi = AssetCache.newTextureImage("images/ui/butterfly/hd-yeziicon.png");
        addActor(yezi);
        yezi.setSize(64,64);
        // The icon sits 20 units left of the background and is centered on it vertically.
        yezi.setPosition(leftImg.getX() - 20f,
                leftImg.getY() + leftImg.getHeight() / 2f - yezi.getHeight() / 2f);
        Layout.disableTouch(yezi);
        // Placeholder text until the first refreshLabels call.
        coinCountLabel = LabelFactory.createPlainLabel("5");
        coinCountLabel.setFontScale(0.75f);
        addActor(coinCountLabel);
        coinCountLabel.setPosition(yezi.getX() + yezi.getWidth() / 2f - coinCountLabel.getWidth() / 2f, yezi.getY() + yezi.getHeight() / 2f - coinCountLabel.getHeight() / 2f);
        Layout.disableTouch(coinCountLabel);
        timerLabel = LabelFactory.createPlainLabel("59:30");
        timerLabel.getStyle().fontColor = GameUtils.rgb(179, 96, 55);
        timerLabel.setAlignment(1);
        timerLabel.setFontScale(0.45f);
        addActor(timerLabel);
        timerLabel.setPosition(leftImg.getX() + leftImg.getWidth() / 2f - 62f,
                yezi.getY() + yezi.getHeight() / 2f - coinCountLabel.getHeight() / 2f);
        Layout.disableTouch(timerLabel);
        timerLabel.addAction(new TimedTask(1f) {
            @Override
            public void onTick() {
                refreshLabels();
            }
        });
        buyButton = new ToggleButton("images/ui/btns/ty-buy-anniu.png");
        addActor(buyButton);
        // Align 16 is right in libGDX, so the button's right edge is 5 beyond the panel width and
        // its center is at half height.
        buyButton.setPosition((float) (getWidth() + 5),
                getHeight() / 2f, 16);
        buyButton.setListener(view -> {
            new HomeScreen().show();
        });
        // Touches on the background are forwarded to the buy button
        leftImg.addListener(new InputListener() {
            boolean pressed;
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only one pointer is tracked at a time; a second touch returns false and gets no
                // touchUp.
                if(pressed)return false;
                pressed = true;
                if(buyButton.isVisible() && buyButton.isTouchable()){
                    buyButton.clickListener.touchDown(event, x - buyButton.getX(), y - buyButton.getY(),
                            pointer, button);
                }
                // Returns true even when the button is hidden, so touchUp still arrives and clears
                // pressed.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if(buyButton.isVisible() && buyButton.isTouchable()) {
                    buyButton.clickListener.touchUp(event, x - buyButton.getX(), y - buyButton.getY(),
                            pointer, button);
                    // A release left of the button's x still counts as a click, which fireClick
                    // raises directly.
                    if (x < buyButton.getX()) {
                        buyButton.fireClick();
                    }
                }
                pressed = false;
            }
        });
    }

    public static CoinPanel attachTo(Group p) {
        CoinPanel panel = new CoinPanel();
        p.addActor(panel);
        // Align 10 is top-left: with a panel width of 300, the left edge lands at 400 and the top
        // sits 15 below the parent's top.
        panel.setPosition(panel.getWidth() + 40f + 60f, p.getHeight() - 15f, 10);
        panel.showBuyButton();
        return panel;
    }

    public void hideBuyButton() {
        Layout.disableTouch(buyButton);
    }

    public void repositionToRight() {
        if (getParent() != null) {
            setPosition((float) getWidth() + 40f + 60f, getParent().getHeight() - 15f, 10);
        }
    }

    public void showBuyButton() {
        Layout.enableTouch(buyButton);
    }

    public void refreshLabels() {
        int val = ButterflyManager.getActivity().getLevel();
        coinCountLabel.setText(val + "");
        // The ended check comes first, so an expired activity shows the end text even at level 5
        // and leaves the button's touch state alone. Level 5 or more disables the button, and only
        // the last branch shows the countdown.
        if (ButterflyManager.getActivity().getEndTime() <= ServerTime.now()) {
            timerLabel.setText(UiText.end);
        } else if (val >= 5) {
            Layout.disableTouch(buyButton);
            timerLabel.setText(UiText.max);
        }else{
            timerLabel.setText(ButterflyManager.getActivity().getCountdownText());
        }
    }

}
