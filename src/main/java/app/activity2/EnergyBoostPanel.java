/*
 * Shows the energy-boost explanation dialog: four level slots spread evenly across the background,
 * each with a status icon, and for levels 2 to 4 the boost percentage and an animated arrow. The
 * slot one above the stored level is drawn with the highlighted base. The base panel's countdown
 * is fed the configured event end time.
 */
package app.activity2;

import app.actor.SkeletonActor;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import app.rank.TelbeZoCountdownPanel;
import app.text.UiText;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * 连胜能量加速说明面板
 */
public class EnergyBoostPanel extends TelbeZoCountdownPanel {
    public EnergyBoostPanel() {
        Image background = AssetCache.newAnimatedImage("images/ui/activeskillenegy/jn-fanbeidi.png", 710, 334, 35, 35, 0, 0);
        initPanel(UiText.energyCollection, background);

        // Splits the background into four equal columns, and slot i is centered (i - 0.5) columns
        // right of the content panel's x. For example, a 710-wide background gives 177.5 per
        // column, which puts slot 1 at 88.75.
        float stepX = background.getWidth() / 4f;
        // 增加状态图标
        for (int i = 1; i <= 4; i++) {
            Actor icon = null;
            // Stored level 0 highlights slot 1 and level 3 highlights slot 4. A level of 4 or more
            // matches no slot, so no slot is highlighted.
            if (EnergyBoostConfig.getCurrentLevel() + 1 == i) {
                // 当前图标
                icon = AssetCache.newTextureImage("images/ui/activeskillenegy/jn-nengliang-dangqian.png");
            } else {
                icon = AssetCache.newTextureImage("images/ui/activeskillenegy/jn-nengliangdi.png");
            }

            window.addActor(icon);
            icon.setPosition(contentPanel.getX() + (i - 1 + 0.5f) * stepX, contentPanel.getY(1), 1);

            // 状态图标
            Actor icon2 = EnergyBoostConfig.createStatusIcon(i);
            window.addActor(icon2);
            Layout.centerOnActor(icon2, icon);
            icon2.moveBy(0, 10);

            // Slot 1 gets no percentage label, because getRate returns 0 below level 2.
            if (i > 1) {
                // 描述文字
                AutoFitLabel label = LabelFactory.createPlainLabel(EnergyBoostConfig.formatRate(i));
                label.setOutline(1, GameUtils.rgb(0x49, 0x9a, 0xc4));
                label.refresh();
                window.addActor(label);
                label.setPosition(icon.getX(1), icon.getY() + 20, 4);
            }

            // 特效箭头
            if (i > 1){
                SkeletonActor arrow = AssetCache.loadTexture("images/ui/activeskillenegy/jiantou-tishi.json");
                arrow.setAnchor(1, true);
                window.addActor(arrow);
                arrow.setPosition(stepX * (i - 1) + 25, icon.getTop() - 75, 1);
                arrow.setAnimation(0, true);
            }
        }

        initDefaultButton();
        createHintLabel(UiText.passNoLosing);
    }

    /**
     * Supplies the configured event end time to the base panel's countdown.
     */
    @Override
    protected long getEndTimeMillis() {
        return EnergyBoostConfig.getEndTime();
    }

}
