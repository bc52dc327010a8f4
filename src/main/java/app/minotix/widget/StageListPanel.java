/*
 * Shows the boss challenge's remaining lives next to an icon, plus either the time until the next
 * life or the MAX text, and opens BossScreen for the shared BossChallengeActivity when tapped. A
 * TimedTask action calls refresh, which re-reads getLife and getLifeRecoverText each time, so the
 * labels follow changes made elsewhere. Use create rather than the constructor alone: it adds the
 * panel to its parent before updatePosition, which reads the parent's height.
 */
package app.minotix.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import activity2.BossChallengeActivity;
import app.battle.BossScreen;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import task.TimedTask;
import app.text.UiText;
import ui.touch.ClickListener;
import ui.widget.AutoFitLabel;

/**
 * Lives of the boss challenge, under the coin bar of its map: the lives left and the time to the
 * next one (or MAX). A tap opens the dialog that sells lives.
 */
public class StageListPanel extends Group {

    final BossChallengeActivity data;
    final AutoFitLabel countLabel;
    final AutoFitLabel timerLabel;

    public static StageListPanel create(Group parent, BossChallengeActivity data) {
        StageListPanel panel = new StageListPanel(data);
        parent.addActor(panel);
        panel.updatePosition();
        return panel;
    }

    public StageListPanel(final BossChallengeActivity data) {
        this.data = data;
        Image icon = AssetCache.newTextureImage("images/ui/boss/boss-quan.png");
        GameUtils.scaleToHeight(icon, 50);
        addActor(icon);
        setSize(200, 54);
        // Align 8 is left, so the icon's left edge sits at x 0, centred vertically in the 54-high
        // panel.
        icon.setPosition(0, getHeight() / 2, 8);

        countLabel = LabelFactory.createWhiteLabel(String.valueOf(data.getLife()));
        countLabel.setFontScale(0.6f);
        addActor(countLabel);
        countLabel.setPosition(60, getHeight() / 2, 8);

        timerLabel = LabelFactory.createWhiteLabel("");
        timerLabel.setFontScale(0.45f);
        addActor(timerLabel);
        // Align 16 is right, so the timer text grows leftward from the panel's right edge.
        timerLabel.setPosition(getWidth(), getHeight() / 2, 16);

        addAction(new TimedTask(1) {
            @Override
            public void onTick() {
                refresh();
            }
        });
        // Called at once so the timer label is filled before the TimedTask first fires.
        refresh();

        addListener(new ClickListener() {
            @Override
            public void onTap(Actor actor) {
                new BossScreen(StageListPanel.this.data).openNow();
            }
        });
    }

    void refresh() {
        int life = data.getLife();
        countLabel.setText(String.valueOf(life));
        // Below 6 lives the countdown is shown; at 6 or more, for example exactly 6, the label
        // reads UiText.max.
        timerLabel.setText(life < 6 ? data.getLifeRecoverText() : UiText.max);
    }

    /** Under the coin bar at the top left of the parent. */
    public void updatePosition() {
        // Before the panel has a parent this does nothing, so it must be called again after the
        // panel is added.
        if (getParent() != null) {
            // Align 10 is top plus left, so the panel's top-left corner goes 40 from the parent's
            // left edge and 85 below its top.
            setPosition(40f, getParent().getHeight() - 85f, 10);
        }
    }
}
