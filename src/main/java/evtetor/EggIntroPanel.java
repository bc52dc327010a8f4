/*
 * Builds a clickable entry panel sized to its poster image, with a scaled egg icon, a map icon,
 * and a countdown label over a background strip. Two TimedTask actions keep the map icon's
 * visibility in line with AvatarManager.isFeatureUnlocked and rewrite the label with the time left
 * until EvteTorManager.getEndTime. Tapping the panel opens the egg screen.
 */
package evtetor;

import app.game.AvatarManager;
import app.game.Layout;
import app.game.GameUtils;
import app.core.AssetCache;
import app.core.LabelFactory;
import ui.widget.AutoFitLabel;
import ui.touch.ClickListener;
import task.TimedTask;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * 金蛋入口面板。
 *
 * <p>
 * 显示金蛋入口图标和活动倒计时，点击打开金蛋界面。
 * </p>
 */
public class EggIntroPanel extends Group {

    /**
     * Layout offsets below are taken from getWidth()/getHeight() after the poster has been added.
     */
    public EggIntroPanel() {
        Actor poster = AssetCache
                .newTextureImage(
                        "images/ui/activekeys/lianxu-tongguan-di2.png");
        addActor(poster);
        setSize(poster.getWidth(), poster.getHeight());

        Actor eggIcon = AssetCache.newTextureImage(
                "images/ui/evtetor/jindanrukou.png");
        addActor(eggIcon);
        Layout.centerOnActorOffset(
                eggIcon, poster, 0, -30);
        eggIcon.setScale(1.5f);

        Image mapBtn = GameUtils.createMapIcon();
        addActor(mapBtn);
        // Alignment 1 centres the map icon on the point 35 in from the right edge and 100 below
        // the top.
        mapBtn.setPosition(getWidth() - 35,
                getHeight() - 100, 1);

        addAction(
                new TimedTask(1) {
                    @Override
                    public void onTick() {
                        // Visibility is re-evaluated on each tick, so the icon can appear while
                        // the panel is already shown.
                        mapBtn.setVisible(AvatarManager
                                .isFeatureUnlocked());
                    }
                });
        Actor countdownBg = AssetCache.newTextureImage("images/ui/gamestart/lianxu-tongguan-mingzidi.png");
        addActor(countdownBg);
        // Centred horizontally, with its centre 22 above the panel's bottom.
        countdownBg.setPosition(getWidth() / 2,
                22, 1);
        Layout.disableTouch(
                countdownBg);

        AutoFitLabel countdownLabel = LabelFactory
                .createPlainLabel("--:--");
        addActor(countdownLabel);
        countdownLabel.setFontColor(
                GameUtils.rgb(0x81,
                        0x33, 0x17));
        countdownLabel
                .setFontScale(0.55f);
        Layout.centerOnActor(
                countdownLabel,
                countdownBg);
        Layout.disableTouch(
                countdownLabel);

        countdownLabel.addAction(
                new TimedTask(1) {
                    @Override
                    public void onTick() {
                        // After the end time remainTime goes negative and is passed unchanged to
                        // formatDurationDh.
                        long remainTime = EvteTorManager
                                .getEndTime()
                                - GameUtils
                                        .currentTime();
                        countdownLabel.setText(
                                GameUtils.formatDurationDh(
                                        remainTime));
                    }
                });
        // Each tap opens a new EvteTorScreen.
        addListener(
                new ClickListener() {
                    @Override
                    public void onTap(
                            Actor d) {
                        new EvteTorScreen()
                                .openNow();
                    }
                });
    }
}
