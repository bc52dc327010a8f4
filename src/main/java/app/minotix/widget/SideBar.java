/*
 * Stacks the rank button, a ranking title and the player's total damage in a column. Each press on
 * the button opens a new RankScreen for the same activity. The damage text is set once in the
 * constructor; nothing in this class updates it.
 */
package app.minotix.widget;

import com.badlogic.gdx.scenes.scene2d.Group;

import activity2.BossChallengeActivity;
import app.battle.RankScreen;
import app.core.LabelFactory;
import app.text.UiText;
import app.ui.widget.ToggleButton;
import ui.widget.AutoFitLabel;

/**
 * Right side of the boss-challenge map: the rank button (opens the ranking of the challenge) over
 * the player's total damage.
 */
public class SideBar extends Group {

    final BossChallengeActivity stageData;
    final ToggleButton rankButton;
    final AutoFitLabel damageLabel;

    public SideBar(BossChallengeActivity stageData) {
        this.stageData = stageData;
        rankButton = new ToggleButton("images/ui/boss/boss-quan.png");
        addActor(rankButton);
        rankButton.setListener(button -> new RankScreen(SideBar.this.stageData).openNow());

        AutoFitLabel title = LabelFactory.createWhiteLabel(UiText.ranking);
        title.setFontScale(0.5f);
        addActor(title);

        damageLabel = LabelFactory.createWhiteLabel(String.valueOf(stageData.sumDamage()));
        damageLabel.setFontScale(0.5f);
        addActor(damageLabel);

        // The width is at least 120. The extra 50 in height holds the title and damage label under
        // the button.
        setSize(Math.max(rankButton.getWidth(), 120), rankButton.getHeight() + 50);
        rankButton.setPosition(getWidth() / 2, getHeight(), 2);
        // After top-aligning the button, its getY is its bottom, so the title's top sits 5 below
        // it.
        title.setPosition(getWidth() / 2, rankButton.getY() - 5, 2);
        // Align 4 is bottom: the damage label's bottom-centre sits on the group's bottom edge.
        damageLabel.setPosition(getWidth() / 2, 0, 4);
    }
}
