/*
 * Shows a boss-challenge stage result in three steps. The constructor builds a 350 by 370 panel
 * holding the win-lose skeleton and a continue button, and onActivate centres it. onShown plays
 * the skeleton's first animation once and waits for it to end before showScore fades in the score,
 * the stage's best damage and the button. Pressing continue switches to the MinoTixScreen scene.
 */
package app.battle;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import activity2.BossChallengeActivity;
import app.actor.SkeletonActor;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import app.game.WidgetFactory;
import app.gamestart.ResultScreenBase;
import app.manager.SceneManager;
import app.minotix.MinoTixScreen;
import app.move.CallAction;
import app.text.UiText;
import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;
import callback2.Listener;
import ui.widget.AutoFitLabel;

/**
 * Result of a boss-challenge level (sibling of ResultDialog, which shows a time): the win-lose
 * animation, then the score dealt in the stage and the best score of that stage, and a continue
 * button back to the boss-challenge map.
 */
public class WinLoseDialog extends ResultScreenBase {
    BossChallengeActivity activity;
    int stage;
    Group panel;
    SkeletonActor animation;
    PopupPanel closeButton;

    public WinLoseDialog(BossChallengeActivity activity, int stage, int score) {
        // keepOpen and score are fields of the base class; showScore reads score later.
        this.keepOpen = true;
        this.activity = activity;
        this.stage = stage;
        this.score = score;

        this.panel = Layout.newHiddenGroup();
        panel.setSize(350, 370);
        content.addActor(panel);

        this.animation = AssetCache.loadTexture("images/dbres/win-lose.json");
        this.animation.setAnchor(1, true);
        this.panel.addActor(this.animation);
        Layout.centerOn(this.animation, this.panel);

        this.closeButton = WidgetFactory.createGreenButtonSized(UiText.continueLabel, 280, 80);
        this.panel.addActor(this.closeButton);
        this.closeButton.listener = new Listener<PressButton>() {
            @Override
            public void accept(PressButton button) {
                SceneManager.showScene(MinoTixScreen.class);
            }
        };
        // Align 2 is top, so the button's top-centre sits 40 pixels below the panel's bottom edge,
        // outside the panel.
        this.closeButton.setPosition(this.panel.getWidth() / 2.0f, -40, 2);
    }

    @Override
    public void onActivate() {
        Layout.centerOn(this.panel, this);
        // Raises the centred panel by 50 pixels, leaving room for the button that hangs below it.
        this.panel.moveBy(0.0f, 50.0f);
    }

    @Override
    protected void onShown() {
        // Keeps the button hidden, and so not pressable, until showScore runs.
        this.closeButton.setVisible(false);
        this.animation.setAnimation(0, false);
        // Waits for the time getTrackTime(0) reports right after the animation is set, so the
        // score appears once the animation has played.
        this.animation.addAction(Actions.delay(this.animation.getTrackTime(0), new CallAction() {
            @Override
            public void invoke() {
                showScore();
            }
        }));
    }

    protected void showScore() {
        AutoFitLabel scoreLabel = LabelFactory.createWhiteLabel(String.valueOf(this.score));
        scoreLabel.setFontScale(1.2f);
        this.panel.addActor(scoreLabel);
        // Align 1 is centre.
        scoreLabel.setPosition(panel.getWidth() / 2.0f, 200, 1);
        // Alpha starts at 0 so the fade-in is visible; the best line and the button follow 0.1 and
        // 0.3 seconds later for a staggered reveal.
        scoreLabel.getColor().a = 0.0f;
        scoreLabel.addAction(Actions.fadeIn(0.2f));

        // Without an activity only the score and the button appear.
        if (this.activity != null) {
            AutoFitLabel bestLabel = LabelFactory.createColorLabel(UiText.best + ": " + this.activity.getDamage(this.stage), GameUtils.rgb(224, 165, 255));
            bestLabel.setFontScale(0.8f);
            this.panel.addActor(bestLabel);
            bestLabel.setPosition(panel.getWidth() / 2.0f, 140, 1);
            bestLabel.getColor().a = 0.0f;
            bestLabel.addAction(Actions.sequence(Actions.delay(0.1f), Actions.fadeIn(0.2f)));
        }

        this.closeButton.setVisible(true);
        this.closeButton.getColor().a = 0.0f;
        this.closeButton.addAction(Actions.sequence(Actions.delay(0.3f), Actions.fadeIn(0.2f)));
    }
}
