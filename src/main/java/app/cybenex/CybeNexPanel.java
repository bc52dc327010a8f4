/*
 * Builds a star counter strip made of a coin background, a star icon, a label showing the
 * manager's star count, and a buy button that enters the main level. The label is refreshed from
 * CybeNexManager on each tick of a timed action. Touches on the coin background are passed on to
 * the buy button, so the whole strip acts as one button.
 */
package app.cybenex;

import com.badlogic.gdx.graphics.Color;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.LevelEntry;
import app.game.GameUtils;
import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.ui.widget.ToggleButton;
import task.TimedTask;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import ui.widget.AutoFitLabel;

public class CybeNexPanel extends Group {
    Image coinIcon;
    /**
     * Star count read once at construction for the label's first text; later updates come from the
     * timed action.
     */
    protected int cachedStars;
    protected ToggleButton buyButton;
    protected AutoFitLabel countLabel;
    public CybeNexPanel() {
        this.setTransform(false);

        coinIcon= AssetCache.newTextureImage( "images/ui/bgbox/ty-coindi.png");
        this.addActor(coinIcon);
        // The panel takes the coin image's width and a fixed height of 54, and the other children
        // are placed from these sizes.
        this.setSize(coinIcon.getWidth(), 54);
        coinIcon.setX(this.getHeight() - coinIcon.getHeight());


        Image starIcon=AssetCache.newTextureImage("images/ui/ty-xingxing1.png");
        this.addActor(starIcon);
        starIcon.setSize(65,65);
        starIcon.setColor(Color.WHITE);
        starIcon.setPosition(15, this.getHeight()/2, 1);
        Layout.disableTouch(starIcon);


        buyButton = new ToggleButton("images/ui/btns/ty-buy-anniu.png");
        this.addActor(buyButton);
        buyButton.setPosition(this.getWidth()/2-30, this.getHeight()/2-15, 1);
        buyButton.setScale(0.7f);
        cachedStars = CybeNexManager.getStarCount();

        countLabel = LabelFactory.createColorLabel("5", GameUtils.rgb(132, 52, 26));
        countLabel.setFontScale(0.6f);
        countLabel.setAutoFit(false);
        countLabel.setSize(38, 38);
        this.addActor(countLabel);
        Layout.centerOnActor(countLabel, coinIcon);
        // Moves the label right of the coin image's centre.
        countLabel.moveBy(20,0);
        countLabel.setText(cachedStars);

        Layout.disableTouch(countLabel);

        countLabel.addAction(new TimedTask(1) {
            @Override
            public void onTick() {
            countLabel.setText(CybeNexManager.getStarCount());
            }
        });

        buyButton.setListener(button -> LevelEntry.enterLevel(LevelEntry.Mode.MainLevel));
        coinIcon.addListener(new InputListener() {
            // Set on the first touchDown and cleared on touchUp, so a press by a second pointer
            // during a touch is ignored.
            boolean handled;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (handled) return false;

                handled = true;

                if (buyButton.isTouchable() && buyButton.isVisible()) {
                    // Coordinates are shifted by the button's position into the button's local
                    // space; this works because both actors are children of this panel.
                    buyButton.clickListener.touchDown(event, x - buyButton.getX(), y - buyButton.getY(), pointer, button);
                }

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (buyButton.isTouchable() && buyButton.isVisible()) {
                    buyButton.clickListener.touchUp(event, x - buyButton.getX(), y - buyButton.getY(), pointer, button);
                    // The click is fired explicitly after touchUp so the button's listener runs
                    // and enters the main level.
                    buyButton.fireClick();
                }

                handled = false;
            }
        });
    }
}
