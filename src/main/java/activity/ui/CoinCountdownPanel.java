/*
 * Builds a fixed-height 54 bar showing a coin backdrop, a countdown icon and a countdown label.
 * Callers update the public countdownLabel.
 */
package activity.ui;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.scenes.scene2d.Group;

public class CoinCountdownPanel extends Group {

        protected Image coinIcon;
        protected Image timerIcon;

        public AutoFitLabel countdownLabel;

        public CoinCountdownPanel() {
            setTransform(false);

            coinIcon = AssetCache.newTextureImage("images/ui/bgbox/ty-coindi.png");
            addActor(coinIcon);
            // Width follows the coin image while height is fixed, and the backdrop is pinned to
            // the top edge.
            setSize(coinIcon.getWidth(), 54f);
            coinIcon.setY(this.getHeight() - coinIcon.getHeight());

            timerIcon = AssetCache.newTextureImage("images/ui/icons/ty-daojishi-icon.png");
            addActor(timerIcon);
            // Scaled to 60 high, taller than the 54 bar, and centred at x 15, so the icon
            // overhangs the left edge and both the top and bottom.
            GameUtils.scaleToHeight(timerIcon, 60.0f);
            timerIcon.setPosition(15.0f, this.getHeight() / 2.0f, 1);
            // Icon and label do not take touch input.
            Layout.disableTouch(timerIcon);

            // "9D 9H" is only initial text until a caller sets the remaining time. The 120 by 38
            // box with auto fit keeps longer texts inside it.
            countdownLabel = LabelFactory.createPlainLabel("9D 9H");
            countdownLabel.getStyle().fontColor = GameUtils.rgb(178, 64, 12);
            countdownLabel.setFontScale(0.8f);
            countdownLabel.setAutoFit(true);
            countdownLabel.setSize(120, 38);
            addActor(countdownLabel);
            // The label is centred 70 from the right edge and then raised 2.
            countdownLabel.setPosition(this.getWidth() - 70.0f, this.getHeight() / 2.0f, 1);
            countdownLabel.moveBy(0f, 2.0f);
            Layout.disableTouch(countdownLabel);
        }
    }
