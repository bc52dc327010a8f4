/*
 * Map button that enters the main level on tap and changes its face according to progress. Until
 * the last level is cleared, it shows the unlocked level number over a level caption. After that,
 * it hides both labels and shows the looping Wortex animation with a particle layer. A static
 * field, exposed through getInstance, holds the most recently built instance so refreshState can
 * be called on it.
 */
package app.melveza;

import app.actor.SkeletonActor;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.LevelManager;
import app.core.LevelEntry;
import app.game.GameUtils;
import app.game.Layout;
import app.text.UiText;
import ui.widget.AutoFitLabel;
import app.ui.widget.PressButton;
import ui.widget.TransformGroup;
import callback2.Listener;

/**
 * Wortex 地图按钮.
 * 未通关时显示当前关卡数字；通关后显示 Wortex 动画.
 */
public class WortexMapButton extends PressButton {

    /**
     * Null until the first constructor run finishes; each new button replaces it.
     */
    private static WortexMapButton instance;

    public static WortexMapButton getInstance() {
        return instance;
    }

    // 关卡数字（未解锁时显示）
    AutoFitLabel badgeLabel;
    // "关卡"文本（未解锁时显示）
    AutoFitLabel centerLabel;
    // Wortex 动画 Actor（解锁后显示）
    SkeletonActor wortexAnim;
    // Wortex 特效粒子
    TransformGroup particleEffect;

    // 点击事件
    Listener<PressButton> levelClick;

    public WortexMapButton() {
        super("images/ui/melveza/dituguanqiaanniu.png");

        // 点击跳转到主关卡
        levelClick = b -> LevelEntry.enterLevel(LevelEntry.Mode.MainLevel);
        // levelClick is kept in its own field and also installed as the press listener.
        listener = levelClick;

        // 关卡数字标签
        badgeLabel = LabelFactory.createOffsetLabel(99,
                GameUtils.rgb(243, 239, 210), 90, 60);
        addActor(badgeLabel);
        badgeLabel.setOutline(3, GameUtils.rgb(125, 69, 16));
        badgeLabel.setScale(1);
        // The number sits 5 px left of and 10 px above the centre; the caption below sits 30 px
        // lower than the number.
        badgeLabel.setPosition(getWidth() / 2 - 5, getHeight() / 2 + 10, 1);

        addActor(centerLabel = LabelFactory.createPlainLabel(UiText.level));
        centerLabel.setPosition(getWidth() / 2 - 5, getHeight() / 2 - 20, 1);
        centerLabel.setFontScale(0.35f);
        centerLabel.setFontColor(GameUtils.rgb(243, 239, 210));
        centerLabel.setOutline(3, GameUtils.rgb(125, 69, 16));




        wortexAnim = AssetCache.loadTexture("images/dbres/Wortex_animation.json");


        addActor(wortexAnim);
        Layout.centerOnOffset(wortexAnim, this, -5, 7);
        wortexAnim.setAnimation(0, true);

        particleEffect = AssetCache.newSpriteImage("images/particles/champion_particle/back_particle");
        // Added right after the animation in child order, so the particles draw above it.
        addActorAfter(wortexAnim, particleEffect);
        Layout.centerOnActor(particleEffect, wortexAnim);

        // Runs only after every label and effect exists, since it touches all four.
        refreshState();

        instance = this;
    }

    private boolean isUnlocked() {
        return LevelManager.isLastLevelCleared();
    }

    public void refreshState() {
        if (!isUnlocked()) {
            // 未通关：显示当前关卡数字
            badgeLabel.setText(LevelManager.getUnlockedLevel());
            centerLabel.setVisible(true);
            badgeLabel.setVisible(true);
            wortexAnim.setVisible(false);//hide
            particleEffect.setVisible(false);
        } else {
            wortexAnim.setVisible(true);
            particleEffect.setVisible(true);
            centerLabel.setVisible(false);//hide
            badgeLabel.setVisible(false);//hide
        }
    }
}
