/*
 * Scene2d group showing the current level-treasure reward card and a progress bar of levels passed
 * toward that reward's level, stored in its coins value. The constructor builds background, card,
 * bar and label from LevelTreasure.getCurrentLevel and hides the whole group when there is none.
 * showLevelWithClaim updates the bar and label; when the game's current level id equals the card's
 * coins and auto is true, it runs a timed preview-then-claim sequence, sets the reward hint flag,
 * and refreshLevel then builds the card for the next reward. A tap opens TreasureBoxScreen for the
 * same LevelTreasure.
 */
package app.level;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import analytics.Analytics;
import app.avatar.LevelItem;
import callback2.Callback;
import carousel.ProgressActor;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.LevelManager;
import app.board.GameFlow;
import app.game.DebugLog;
import app.game.GameUtils;
import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import ui.widget.AutoFitLabel;
import activity.levelreward.LevelTreasure;
import debug.Logger;
import com.badlogic.gdx.math.Interpolation;
import app.move.CallAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import reward2.Reward;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

/**
 * 活动配置 通关奖励
 * 吊牌奖励
 */
public class LevelRewardScreen extends Group {
    LevelTreasure levelBox;
    LevelItem levelCard;
    ProgressActor progressBar;
    AutoFitLabel progressLabel;
    int currentLevel;
    int maxLevel;

    public LevelRewardScreen(LevelTreasure levelBox) {
        // Touch stays off while children are built and is only enabled at the end, so the group's
        // click listener handles taps.
        setTouchable(Touchable.disabled);

        this.levelBox = levelBox;

        Actor bg = AssetCache.newTextureImage("images/ui/activekeys/lianxu-tongguan-di2.png");
        addActor(bg);

        float width = bg.getWidth();
        float height = bg.getHeight();
        setSize(width, height);

        int passCount = levelBox.getPassCount();
        Reward currentLevel = levelBox.getCurrentLevel();
        // With no current reward, nothing else is built: levelCard stays null, which makes
        // showLevelWithClaim return early.
        if (currentLevel == null) {
            setVisible(false);
            return;
        }

        int prevMax = levelBox.getPreviousLevelId(currentLevel);

        // Progress is unlocked level minus one over the reward's coins; unlocked 13 and coins 20
        // give 12/20 = 0.6.
        this.currentLevel = LevelManager.getUnlockedLevel() - 1;
        this.maxLevel = currentLevel.coins;

        Actor nameBg = AssetCache.newTextureImage("images/ui/activekeys/lianxu-tongguan-mingzidi.png");
        nameBg.setPosition(width / 2, height / 2 - 100, 1);

        addActor(levelCard = new LevelItem(currentLevel, levelBox.getLevelRank(currentLevel), 190, 170));
        levelCard.setPosition(width / 2 - 2, 90, 1);

        Image progressBg = AssetCache.newTextureImage("images/ui/activekeys/gqq-jindutiao-1.png");
        addActor(progressBg);


        addActor(progressBar = new ProgressActor(AssetCache.getLinearAtlas("images/ui/activekeys/gqq-jindutiao-2.png"), ProgressActor.Orientation.Horizon));
        Layout.centerOnActor(progressBar, progressBg);
        progressBar.setSpeed(0.2f);
        progressBar.setProgress((float) this.currentLevel / this.maxLevel, true);

        // Starts empty; text is only set by refreshLevel or showLevelWithClaim.
        addActor(progressLabel = LabelFactory.createOffsetLabel("", GameUtils.rgb(255, 255, 255), 60, 28));
        Layout.centerOnActor(progressLabel, progressBar);
        GameUtils.disableChildren(this);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                onLevelTap();
            }
        });
        setTouchable(Touchable.enabled);
    }

    /**
     * Called after a claim: the bar drops to 0, the next reward's card pops in from scale 0, and
     * the bar refills. The callback runs synchronously, both when rewards run out and after the
     * update.
     */
    final void refreshLevel(Callback callback) {
        progressBar.setProgress(0, true);
        int passCount = levelBox.getPassCount();
        Reward currentLevel = levelBox.getCurrentLevel();
        if (currentLevel == null) {
            setVisible(false);
            if (callback != null)
                callback.call();
            return;
        }

        addActor(levelCard = new LevelItem(currentLevel, levelBox.getLevelRank(currentLevel), 120, 100));
        levelCard.setPosition(getWidth() / 2, 85, 1);
        levelCard.setScale(0);
        levelCard.addAction(Actions.scaleTo(1.0f, 1.0f, 0.2f, Interpolation.swingOut));
        Layout.disableTouch(levelCard);
        int prevMax = levelBox.getPreviousLevelId(currentLevel);

        this.currentLevel = passCount - prevMax;
        this.maxLevel = currentLevel.coins - prevMax;

        // These values overwrite the pair just computed, so the label shows unlocked level minus
        // one over coins; unlocked 21 with next coins 30 shows "20/30".
        int passNum = LevelManager.getUnlockedLevel() - 1;
        //获取最大的关卡奖励
        int maxNum = currentLevel.coins;
        this.currentLevel = passNum;
        this.maxLevel = maxNum;
        progressLabel.setText(this.currentLevel + "/" + this.maxLevel);
        progressBar.setProgress((float) this.currentLevel / this.maxLevel);

        if (callback != null)
            callback.call();
    }

    protected void onLevelTap() {
        TreasureBoxScreen node2 = new TreasureBoxScreen(levelBox);
        node2.openNow();
    }

    public void showLevel(int passNum, Callback callback) {
        showLevelWithClaim(passNum, callback, false);
    }

    public void showLevelWithClaim(int passNum, Callback callback, Boolean auto) {
        Logger.logTrace("活动配置 通关奖励", "吊牌更新 setShowLevel:" + passNum);
        DebugLog.log("当前关卡 是 : " + GameFlow.getLevel().getLevelId());
        // No card exists when the constructor found no current reward.
        if (levelCard == null) {
            return;
        }
        final Reward reward = levelCard.getContext();
        int prevMax = levelBox.getPreviousLevelId(reward);

        this.currentLevel = passNum - prevMax;
        this.maxLevel = reward.coins - prevMax;

        int passNum1 = LevelManager.getUnlockedLevel() - 1;
        //获取最大的关卡奖励
        int maxNum = reward.coins;
        this.currentLevel = passNum1;
        this.maxLevel = maxNum;

        progressLabel.setText(this.currentLevel + "/" + this.maxLevel);
        progressBar.setProgress((float) this.currentLevel / this.maxLevel);

        Object[] p = new Object[1];
        p[0] = "吊牌更新 pass:" + passNum
                + " max:" + reward.coins;
        Logger.logTrace("活动配置 通关奖励", p);

        // Example: game level id 20, card coins 20, auto true: wait 0.2s, preview, wait 0.5s,
        // claim. With any other level, or auto false, only the caller's callback runs after 0.6s.
        if (GameFlow.getLevel().getLevelId() == reward.coins && auto) {
            Analytics.begin("LevelTreasureBox AutoClaim steps");
            addAction(Actions.sequence(Actions.delay(0.2f), new CallAction() {
                @Override
                public void invoke() {
                    Logger.logTrace("活动配置 通关奖励", "设置奖励为可领取状态..");
                    levelCard.enterPreviewState();
                }
            }, Actions.delay(0.5f), new CallAction() {
                @Override
                public void invoke() {
                    Analytics.end("LevelTreasureBox skRewardBox Claim");
                    // Records pass count, target level and reward text for the claim.
                    reward.sink.posParam = "ActiveLevelTreasure|" + passNum + "|" + reward.coins + "|" + reward;
                    levelCard.claim(new Callback() {
                        @Override
                        public void call() {
                            // Marks this reward as opened; TreasureBoxScreen.isOpened reads the
                            // same flag keyed by coins.
                            levelBox.getRewardHint().setFlag(reward.coins, true);
                        }
                    }, new Callback() {
                        @Override
                        public void call() {
                            // The caller's callback is handed to refreshLevel, which invokes it
                            // after building the next card.
                            refreshLevel(callback);
                        }
                    });
                }
            }));
        } else {
            addAction(Actions.sequence(Actions.delay(0.6f), new CallAction() {
                @Override
                public void invoke() {
                    if (callback != null) {
                        callback.call();
                    }
                }
            }));
        }
    }
}
