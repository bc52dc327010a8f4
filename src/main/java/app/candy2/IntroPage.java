/*
 * Shows a full-screen 1280×720 introduction to the candy carnival: a title, a description, three
 * icons linked by two arrows, a win-streak text and a blinking tap-to-continue hint. keepOpen
 * holds the dialog open for the first second. A delayed action then clears keepOpen, adds a
 * click-catching blocker that closes the dialog, and starts the hint's blink loop.
 */
package app.candy2;

import app.game.GameUtils;
import app.game.Layout;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.move.CallAction;
import app.text.UiText;
import app.ui2.BaseDialog;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import ui.widget.AutoFitLabel;

public class IntroPage extends BaseDialog {
    Group stage;

    public IntroPage() {
        // The backdrop mask is set to 95% alpha, which makes it nearly opaque.
        mask.getColor().a = 0.95f;
        closeOnBack = true;
        keepOpen = true;
        stage = Layout.newHiddenGroup();
        stage.setSize(1280, 720);
        content.addActor(stage);
        AutoFitLabel title = LabelFactory.createSmallColorLabel(UiText.candyCarnival, GameUtils.rgb(255, 250, 67));
        title.setOutline(1, GameUtils.rgb(174, 47, 10));
        stage.addActor(title);
        title.setPosition(stage.getWidth() / 2f, stage.getHeight() - 70, 1);
        AutoFitLabel text = LabelFactory.createOffsetLabel(UiText.candyCarnivalDesc, Color.WHITE, 640, 80);
        text.setScale(0.65f);
        text.setWrap(true);
        stage.addActor(text);
        text.setPosition(stage.getWidth() / 2f, stage.getHeight() - 170, 1);
        // The icons share y = 360 + 25 = 385; the side icons sit 400 units left and right of
        // centre, and the arrows sit 220 units out, between them.
        float y = stage.getHeight() / 2f + 25;
        Actor center = AssetCache.newTextureImage("images/ui/activecandy/tg-icon2.png");
        stage.addActor(center);
        center.setPosition(stage.getWidth() / 2f, y, 1);
        Actor left = AssetCache.newTextureImage("images/ui/activecandy/tg0icon.png");
        stage.addActor(left);
        left.setPosition(stage.getWidth() / 2f - 400, y, 1);
        Actor right = AssetCache.newTextureImage("images/ui/activecandy/tg-icon3.png");
        stage.addActor(right);
        right.setPosition(stage.getWidth() / 2f + 400, y, 1);
        addArrow(stage.getWidth() / 2f - 220, y);
        addArrow(stage.getWidth() / 2f + 220, y);
        AutoFitLabel t2 = LabelFactory.createOffsetLabel(UiText.winStreakCandy, Color.WHITE, 620, 80);
        t2.setScale(0.65f);
        t2.setWrap(true);
        stage.addActor(t2);
        t2.setPosition(stage.getWidth() / 2f, 210, 1);
        AutoFitLabel t3 = LabelFactory.createSmallOffsetLabel(UiText.tapToContinue, Color.WHITE, 280, 60);
        t3.setOutline(1, GameUtils.rgb(202, 130, 36));
        stage.addActor(t3);
        t3.setPosition(stage.getWidth() / 2f, 75, 1);
        // Starting hidden with alpha 0 keeps the hint unseen during the one-second delay and lets
        // the first fadeIn start from fully transparent.
        t3.setVisible(false);
        t3.getColor().a = 0;
        // The order matters: wait 1 s, then enable closing and add the blocker, then make the hint
        // visible, then loop fadeIn 0.5 s, hold 0.5 s, fadeOut 0.5 s and pause 0.2 s, a 1.7 s
        // cycle that never ends.
        t3.addAction(Actions.sequence(Actions.delay(1f), new CallAction() {
            //--- Anonymous inner type for CallAction ---//
            @Override
            public final void invoke() {
                keepOpen = false;
                // The blocker is added last and sized to the whole dialog, so it lies above the
                // other children and a click anywhere on the dialog reaches its listener.
                Actor blocker = new Actor();
                blocker.setSize(getWidth(), getHeight());
                addActor(blocker);
                blocker.addListener(new ClickListener() {
                    //--- Anonymous inner type for ClickListener ---//
                    @Override
                    public final void clicked(InputEvent event, float x, float y) {
                        onClickOutside();
                    }
                });
            }
        }, Actions.visible(true), Actions.forever(Actions.sequence(
                Actions.fadeIn(0.5f), Actions.delay(0.5f), Actions.fadeOut(0.5f), Actions.delay(0.2f)
        ))));

    }

    private void addArrow(float x, float y) {
        Actor arrow = AssetCache.newTextureImage("images/ui/lx-jiantou.png");
        // Scaling to height 47 gives both arrows the same size whatever the texture's pixel
        // height.
        GameUtils.scaleToHeight(arrow, 47);
        stage.addActor(arrow);
        arrow.setPosition(x, y, 1);

    }

    @Override
    public void onActivate() {
        Layout.centerOn(stage, this);
    }
}
