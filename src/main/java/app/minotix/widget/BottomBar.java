/*
 * Shows the bosses' remaining health as a horizontal progress bar with the number laid over it.
 * The group takes the size of its background image. A ring sits centred on the left edge, so half
 * of it hangs outside the group. Nothing updates on its own; refresh must be called to reread the
 * activity's remaining health.
 */
package app.minotix.widget;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import activity2.BossChallengeActivity;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.Layout;
import carousel.ProgressActor;
import ui.widget.AutoFitLabel;

/**
 * Bottom of the boss-challenge map: the bosses' health left over all stages, as a bar with the
 * points left.
 */
public class BottomBar extends Group {

    /** Health of all eight stages together (see BossChallengeActivity.getRemainingHp). */
    static final float TOTAL_HP = 8000000;

    final BossChallengeActivity stageData;
    final ProgressActor fill;
    final AutoFitLabel hpLabel;

    public BottomBar(BossChallengeActivity stageData) {
        this.stageData = stageData;
        Layout.disableTouch(this);

        Image back = AssetCache.newTextureImage("images/ui/boss/nei-boss-jindu.png");
        addActor(back);
        setSize(back.getWidth(), back.getHeight());

        fill = new ProgressActor(AssetCache.getLinearAtlas("images/ui/boss/nei-boss-jindu2.png"), ProgressActor.Orientation.Horizon);
        addActor(fill);
        Layout.centerOnActor(fill, back);

        Image ring = AssetCache.newTextureImage("images/ui/boss/nei-boss-jinduquan.png");
        addActor(ring);
        // Align 1 is centre, so the ring's centre sits at x 0, halfway up.
        ring.setPosition(0, getHeight() / 2, 1);

        hpLabel = LabelFactory.createWhiteLabel("");
        hpLabel.setFontScale(0.5f);
        addActor(hpLabel);
        hpLabel.setPosition(getWidth() / 2, getHeight() / 2, 1);
    }

    public void refresh() {
        int hp = stageData.getRemainingHp();
        // Negative health is clamped to 0 for both bar and text. 2000000 left gives progress 0.25.
        fill.setProgress(Math.max(0, hp) / TOTAL_HP, true);
        hpLabel.setText(String.valueOf(Math.max(0, hp)));
    }
}
