/*
 * Panel showing the double-reward offer for one activity icon, with a countdown to the event's
 * end. The constructor sets up a 754 by 570 panel that closes on back, with its title, a continue
 * button and a hint. It then lays out a particle effect, a heading, the icon 100 left of centre
 * with an x2 image 160 to its right, and a VIP image chosen by iconIndex.
 */
package promo.activedouble;

import app.game.GameUtils;
import app.game.TextUtils2;
import app.game.Layout;

import app.core.AssetCache;
import app.core.LabelFactory;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.rank.TelbeZoCountdownPanel;

import app.text.UiText;

import app.ui.widget.PressButton;

import ui.widget.TransformGroup;

import com.badlogic.gdx.scenes.scene2d.Actor;

import callback2.Listener;

import ui.widget.AutoFitLabel;

public class ActiveDoubleRewardDialog extends TelbeZoCountdownPanel {

    public ActiveDoubleRewardDialog(int iconIndex, String icon) {
        closeOnBack = true;
        panelWidth = 754;
        panelHeight = 570;
        initPanelFromText(UiText.prompt, "images/ui/activedouble/syc-sb-beijing.png");
        initButton(UiText.continueLabel);

        this.createHintLabel(UiText.doubleRewardsLimitedTime);
        // Shifts the hint 20 down and the timer 15 up from where the base panel placed them.
        this.hintLabel.moveBy(0, -20);
        this.timerGroup.moveBy(0, 15);

        // The continue button only hides the dialog.
        this.actionButton.listener = new Listener<PressButton>() {
            @Override
            public void accept(PressButton button) {
                hide();
            }
        };

        TransformGroup effect = AssetCache.newSpriteImage("images/particles/activedouble/zuma2_shuangbeilingqu");
        window.addActor(effect);
        effect.setPosition(window.getWidth() / 2, window.getHeight() / 2 + 50, 1);
        effect.resetSkeleton();

        AutoFitLabel upsheText = LabelFactory.createPlainLabel(UiText.doubleOutput);
        window.addActor(upsheText);
        upsheText.setFontScale(0.75F);
        upsheText.setOutline(2, GameUtils.rgb(0, 0, 0));
        // Align 1 centres the heading 80 units below the window's top edge.
        upsheText.setPosition(window.getWidth() / 2, window.getHeight() - 80, 1);

        Actor item = AssetCache.newTextureImage(icon);
        window.addActor(item);
        item.setPosition(window.getWidth() / 2 - 100, window.getHeight() / 2 + 50, 1);

        Image x2Tips = AssetCache.newTextureImage("images/ui/activedouble/x2.png");
        window.addActor(x2Tips);
        Layout.centerOnActorOffset(x2Tips, item, 160, 0);

        // iconIndex picks the file, for example 3 loads sb-icon_vip3.png. ActiveDoubleView passes
        // 1 to 4.
        Actor vipIcon = AssetCache.newTextureImage(TextUtils2.format("images/ui/activedouble/sb-icon_vip%d.png", iconIndex));
        window.addActor(vipIcon);
        // Align 2 is top, so the image's top edge sits 30 below the window centre.
        vipIcon.setPosition(window.getWidth() / 2, window.getHeight() / 2 - 30, 2);
    }

    /**
     * Feeds the countdown end time; ActiveDoubleManager returns 0 once the event is inactive.
     */
    @Override
    protected long getEndTimeMillis() {
        return ActiveDoubleManager.getActiveEndTime();
    }
}
