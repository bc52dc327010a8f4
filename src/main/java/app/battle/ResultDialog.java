/*
 * Presents a boss run's outcome. Showing the dialog takes one life from the activity and plays the
 * win-lose skeleton animation once. Once that animation's track time has elapsed, closeDialog
 * fades in the life-loss badge, a best label, the run's time and the continue button in a
 * staggered order. Continue switches to the MinoTixScreen scene through SceneManager.
 */
package app.battle;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import activity2.BossChallengeActivity;
import app.minotix.MinoTixScreen;
import callback2.Listener;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import app.game.WidgetFactory;
import com.badlogic.gdx.graphics.Color;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.math.Interpolation;
import app.move.CallAction;
import app.manager.SceneManager;
import app.gamestart.ResultScreenBase;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.actor.SkeletonActor;
import app.text.UiText;
import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;

public class ResultDialog extends ResultScreenBase {
    /**
     * The run's value, shown through formatMinutesSeconds in closeDialog.
     */
    int result;
    BossChallengeActivity screen;
    Group panel;
    SkeletonActor animation;
    PopupPanel closeButton;

    public ResultDialog(BossChallengeActivity screen, int result) {
        this.keepOpen = true;
        this.result = result;
        this.screen = screen;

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
        // Align 2 hangs the button's top-centre 40 units below the panel's bottom edge.
        this.closeButton.setPosition(this.panel.getWidth() / 2.0f, -40, 2);
    }

    @Override
    protected void onShown() {
        // Each run of onShown consumes one life; a null activity skips this.
        if(this.screen != null) {
            this.screen.consumeLife();
        }
        // Hidden until closeDialog reveals it.
        this.closeButton.setVisible(false);

        this.animation.setAnimation(0, false);
        // The wait equals animation 0's track time, so the widgets appear once it finishes.
        this.animation.addAction(Actions.delay(this.animation.getTrackTime(0), new CallAction() {
            @Override
            public void invoke() {
                ResultDialog.this.closeDialog();
            }
        }));
    }

    @Override
    public void onActivate() {
        Layout.centerOn(this.panel, this);
        // The panel sits 50 units above the dialog's centre.
        this.panel.moveBy(0.0f, 50.0f);
    }

    /**
     * Builds and fades in the result widgets: the icon and -1 label from 0 to 0.2 s, the best
     * label and time from 0.1 to 0.3 s, and the button from 0.3 to 0.5 s.
     */
    protected void closeDialog() {
        Actor icon = AssetCache.newTextureImage("images/ui/boss/boss-quan.png");
        GameUtils.scaleToHeight(icon, 66);
        icon.setZIndex(1); 
        this.panel.addActor(icon);
        // Align 16 puts the icon's right edge at the panel's centre, at y 212. The -1 label starts
        // 5 units right of the icon's left edge, at its vertical centre.
        icon.setPosition(this.panel.getWidth() / 2.0f, 212.0f, 16);
        // Icon starts at alpha 0 here; its scale and alpha are animated.
        icon.getColor().a = 0.0f;
        icon.addAction(Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 0.2f, Interpolation.bounceOut), Actions.fadeIn(0.2f)));

        // "-1" mirrors the single life taken in onShown.
        AutoFitLabel numberLabel = LabelFactory.createWhiteLabel("-1");
        numberLabel.setAutoFit(false);
        numberLabel.setScale(1.4f);
        numberLabel.refresh();
        this.panel.addActor(numberLabel);
        numberLabel.setPosition(icon.getX() + 5.0f, icon.getY(1), 8);
        numberLabel.getColor().a = 0.0f;
        numberLabel.addAction(Actions.fadeIn(0.2f));

        // The lavender best label sits at y 148, and the time below it at y 110 has a black shadow
        // 1 unit down.
        AutoFitLabel bestLabel = LabelFactory.createSmallColorLabel(UiText.best + ":", GameUtils.rgb(224, 165, 255));
        bestLabel.setScale(0.8f);
        this.panel.addActor(bestLabel);
        bestLabel.setPosition(panel.getWidth() / 2.0f, 148, 1);
        bestLabel.getColor().a = 0.0f;
        bestLabel.addAction(Actions.sequence(Actions.delay(0.1f), Actions.fadeIn(0.2f)));

        AutoFitLabel resultLabel = LabelFactory.createSmallLabel(GameUtils.formatMinutesSeconds(this.result));
        resultLabel.setShadow(0.0f, -1.0f, Color.BLACK);
        this.panel.addActor(resultLabel);
        resultLabel.setPosition(panel.getWidth() / 2.0f, 110, 1);
        resultLabel.getColor().a = 0.0f;
        resultLabel.addAction(Actions.sequence(Actions.delay(0.1f), Actions.fadeIn(0.2f)));

        this.closeButton.setVisible(true);
        this.closeButton.getColor().a = 0.0f;
        // The button fades in last, after the labels (the show itself completed before the
        // animation, so the life is taken once).
        this.closeButton.addAction(Actions.sequence(Actions.delay(0.3f), Actions.fadeIn(0.2f)));
    }
}
