/*
 * Shows the player's token count on a badge and refreshes it every frame from the shared WelviDor
 * state, so changes made elsewhere appear without any call into this class. Tapping the badge
 * shows a tooltip about earning tokens. The tooltip is built once, attached to the badge's parent
 * on the first tap and hidden again two seconds later.
 */
package app.zenvivia;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import app.welvidor.WelviDorManager;
import com.badlogic.gdx.graphics.Color;
import ui.touch.ClickListener;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import ui.widget.AutoFitLabel;

public class TokenCounter extends Group {

    AutoFitLabel tokenLabel;
    Group tooltip;

    public TokenCounter() {
        setTransform(false);
        GameUtils.addImage(this, "images/ui/activeWelviDor/lhj-huobi3.png");

        Color labelBgColor = GameUtils.parseColor("#5b1f00");
        tokenLabel = LabelFactory.createSizedLabel("999", 70, 36, Color.WHITE, 1, labelBgColor);
        tokenLabel.setText(WelviDorManager.getInstance().getTable().getTokenCount());
        addActor(tokenLabel);
        // Align 16 anchors the label's right edge 15 units inside the badge, so longer counts grow
        // leftward.
        tokenLabel.setPosition(getWidth() - 15, getHeight() / 2 + 4, 16);
        // The action returns false, so it is never removed and rewrites the label on every frame
        // in which the badge acts.
        addAction(new Action() {
            @Override
            public boolean act(float delta) {
                tokenLabel.setText(WelviDorManager.getInstance().getTable().getTokenCount());
                return false;
            }
        });

        tooltip = createTooltip();
        tooltip.setVisible(false);
        Layout.disableTouch(tooltip);
        GameUtils.resetChildrenAndListen(this, new ClickListener() {
            @Override
            public void onTap(Actor actor) {
                // Attaching lazily to the parent needs the badge to already have one. Align 20 is
                // bottom-right, so the tooltip's bottom-right corner sits 50 right of the badge
                // and 10 below its top.
                if (tooltip.getParent() == null) {
                    getParent().addActor(tooltip);
                    tooltip.setPosition(getRight() + 50, getTop() - 10, 20);
                }
                tooltip.setVisible(true);
                // Clearing actions before scheduling restarts the timer, so the tooltip stays up
                // for two seconds after the last tap.
                tooltip.clearActions();
                tooltip.addAction(Actions.delay(2, Actions.visible(false)));
            }
        });
    }

    /**
     * Builds the tooltip panel: a background, two brown text lines, a picture between them and a
     * corner image. Every element is positioned from the panel's own width and height.
     */
    private Group createTooltip() {
        Group tooltip = Layout.newHiddenGroup();
        GameUtils.addAndResize(tooltip, AssetCache.newAnimatedImage("images/ui/activeWelviDor/lhj-tishidi.png",
                540, 260,
                34, 34, 34, 34));

        Color brown = GameUtils.parseColor("#703f01");
        AutoFitLabel info1 = LabelFactory.createOffsetLabel(
                "Beat consecutive levels on your first try to collect more Fortune Tokens!",
                brown, 445, 70);
        // Auto-fit is turned off so the fixed font scale applies, and only this first text is set
        // to wrap.
        info1.setAutoFit(false);
        info1.setFontScale(0.5084746f);
        info1.setWrap(true);
        tooltip.addActor(info1);
        info1.setPosition(tooltip.getWidth() / 2, tooltip.getHeight() - 60, 1);

        AutoFitLabel info2 = LabelFactory.createOffsetLabel(
                "if you fail a level, the multiplier will reset!",
                brown,
                470, 60);
        info2.setAutoFit(false);
        info2.setFontScale(0.5084746f);
        tooltip.addActor(info2);
        info2.setPosition(tooltip.getWidth() / 2, 45, 1);

        Actor img = AssetCache.newTextureImage("images/ui/activeWelviDor/lhj-tishibeishu.png");
        tooltip.addActor(img);
        img.setPosition(tooltip.getWidth() / 2, 80, 4);

        Actor corner = AssetCache.newTextureImage("images/ui/activeWelviDor/lhj-tishidi2.png");
        tooltip.addActor(corner);
        // Align 18 is top-right, so the corner image's top-right point sits 75 in from the panel's
        // right edge at height 15.
        corner.setPosition(tooltip.getWidth() - 75, 15, 18);

        return tooltip;
    }

    public Vector2 getAnchorPosition() {
        return GameUtils.localPoint(this, 20, getHeight() / 2 + 10);
    }

}
