/*
 * Draws the horizontal progress strip of the EvteTor event and hands out its rewards. The strip
 * has a bar filled by the player's pass level, a level badge, and one evenly spaced icon per tier:
 * the last is a hammer, the others are chests. refresh first shows the bar at the cached level,
 * then either animates to the current level and saves it as cached, or claims at once when the two
 * match. The bar's completion hook also starts claiming. Claiming handles one tier per call: it
 * shakes the icon, passes the index and a continuation to the owner's callbacks, and the
 * continuation flags the tier, swaps a chest to its opened art and shows a reward dialog.
 */
package evtetor;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import app.game.TextUtils2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.game.screens.RewardDialog3;
import app.report.ReportEvent;
import app.text.UiText;
import carousel.ProgressActor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import callback2.Callback;
import callback2.BiCallback;
import ui.widget.AutoFitLabel;
import app.ui3.UiBuilder;
import analytics.Analytics;

public class EvteTorPanel extends Group {
    /**
     * Set by the owner. It receives the tier index and a continuation that does the actual claim.
     * While it is null, claiming only shakes the icon.
     */
    BiCallback<Integer, Callback> callbacks;
    EvteTorScreen screen;
    ProgressActor progressBar;
    /**
     * Horizontal gap between tier icons: the panel width minus 80, divided by the tier count.
     */
    float eggSpacing;
    Image[] eggs;

    public EvteTorPanel(EvteTorScreen screen) {
        this.screen = screen;
        Actor progressBg = AssetCache.newTextureImage("images/ui/evtetor/jindutiao-2.png");
        setSize(progressBg.getWidth(), progressBg.getHeight());
        addActor(progressBg);

        progressBar = new ProgressActor(AssetCache.getLinearAtlas("images/ui/evtetor/jindutiao-1.png"), ProgressActor.Orientation.Horizon);

        addActor(progressBar);

        Layout.centerOnActor(progressBar, progressBg);

        // When the bar finishes animating, claiming starts for any tiers the new level reached.
        progressBar.completionAction = this::onPassLevelReached;

        Actor levelIcon = AssetCache.newTextureImage("images/ui/garnodor/syc-qd-guanqiatubiao.png");
        addActor(levelIcon);
        levelIcon.setPosition(42, getHeight() / 2, 1);
        levelIcon.setScale(0.65f);
        AutoFitLabel levelLabel = LabelFactory.createPlainLabel(UiText.level + ":" + EvteTorManager.getPassLevel());
        addActor(levelLabel);
        levelLabel.setFontScale(0.55f);
        Layout.centerOnActorOffset(levelLabel, levelIcon, 0, -54);
        levelLabel.setOutline(2, GameUtils.rgb(170, 72, 6));
        Array<EvteTorReward> rewards = EvteTorManager.getRewards();
        float availableWidth = getWidth() - 80;
        // Example: with width 680 and 5 tiers, the gap is 600/5 = 120, and icons sit at x =
        // (i+1)*120+40, so at 160, 280, 400, 520 and 640.
        eggSpacing = availableWidth / rewards.size;
        eggs = new Image[rewards.size];
        for (int i = 0; i < rewards.size; i++) {
            // The last reward is shown as the hammer, the others as chests
            if (i == rewards.size - 1) {
                Image chest = AssetCache.newTextureImage("images/ui/evtetor/chuizi.png");
                addActor(chest);
                // A centred origin makes the hammer's scale and 30° tilt turn around its middle.
                chest.setOrigin(1);
                chest.setScale(0.4f);
                chest.setPosition((i + 1) * eggSpacing + 40, getHeight() / 2, 1);
                chest.setRotation(30);

                Image bubble = AssetCache.newTextureImage("images/ui/evtetor/qipao.png");
                addActor(bubble);

                Layout.centerOnActorOffset(bubble, chest, 0, -50);
                AutoFitLabel rewardLabel = LabelFactory.createPlainLabel(UiText.pass + ":" + rewards.get(i).passLevel);
                addActor(rewardLabel);
                rewardLabel.setFontScale(0.35f);
                Layout.centerOnActorOffset(rewardLabel, bubble, 0, -3);
                rewardLabel.setOutline(1, GameUtils.rgb(40, 71, 171));
                eggs[i] = chest;
            } else {
                Image chest;
                if (!EvteTorManager.isSuccess(rewards.get(i).passLevel)) {
                    // Art numbers count down from the end of the list. With 5 tiers, tier 0 uses
                    // number 4 and tier 3 uses number 1. Claimed tiers get the opened variant.
                    chest = AssetCache.newTextureImage(TextUtils2.format("images/ui/common/baoxiang-%d.png", rewards.size - (i + 1)));
                } else {
                    chest = AssetCache.newTextureImage(TextUtils2.format("images/ui/common/baoxiang-kaigai-%d.png", rewards.size - (i + 1)));
                }
                addActor(chest);
                chest.setOrigin(4);
                chest.setScale(0.45f);
                // Align 4 is bottom: each chest stands with its bottom-centre at y 15 and its
                // scale origin at the bottom. The bubble below is centred 20 units under the
                // chest's bottom edge.
                chest.setPosition((i + 1) * eggSpacing + 40, 15, 4);

                Actor bubble = AssetCache.newTextureImage("images/ui/evtetor/qipao.png");
                addActor(bubble);
                bubble.setPosition(chest.getX(1), chest.getY(4) - 20, 1);

                AutoFitLabel rewardLabel = LabelFactory.createPlainLabel(UiText.pass + ":" + rewards.get(i).passLevel);
                addActor(rewardLabel);
                rewardLabel.setFontScale(0.35f);
                Layout.centerOnActorOffset(rewardLabel, bubble, 0, -3);
                rewardLabel.setOutline(1, GameUtils.rgb(40, 71, 171));
                eggs[i] = chest;

                if (!EvteTorManager.isSuccess(rewards.get(i).passLevel)) {
                    // Only unclaimed chests get the reward bubble listener; claimed chests and the
                    // hammer get none.
                    chest.addListener(UiBuilder.createBubbleListener(rewards.get(i).reward));
                }
            }
        }
    }

    private void onPassLevelReached() {
        // Opens the timing span that refresh closes the next time the cached level differs.
        Analytics.begin("syncCachePassLevel");
        claimRewards();
    }

    // Claims the first reached but unclaimed reward; the dialog's close callback claims the next one
    private void claimRewards() {
        // This also ends the chain of dialog callbacks once no tier is left to claim.
        if (!EvteTorManager.hasClaimable())
            return;
        Array<EvteTorReward> items = EvteTorManager.getRewards();
        for (int i = 0; i < items.size; i++) {
            int passLevel = items.get(i).passLevel;
            // Only the first reached, unclaimed tier is handled; every path below returns, so each
            // call claims at most one tier.
            if (EvteTorManager.getPassLevel() >= passLevel && !EvteTorManager.isSuccess(passLevel)) {
                // Two rounds of a 6° tilt and back, each round 0.3 seconds long.
                eggs[i].addAction(Actions.repeat(2, Actions.sequence(Actions.rotateBy(6, 0.15F), Actions.rotateBy(-6, 0.15F))));
                if (callbacks != null) {
                    final int index = i;
                    if (i == items.size - 1) {
                        // The hammer tier first plays the screen's hammer animation, then follows
                        // the same owner-callback flow.
                        screen.playHammerAnimation(eggs[i], () -> {
                            callbacks.accept(index, () -> {
                                // The tier is flagged only when the owner runs the continuation.
                                // If it never does, the tier stays claimable and is offered again
                                // on the next claim.
                                EvteTorManager.markSuccess(passLevel);
                                if (index != items.size - 1) {
                                    Image chestTo = AssetCache.newTextureImage(TextUtils2.format("images/ui/common/baoxiang-kaigai-%d.png", items.size - (index + 1)));
                                    eggs[index].setSize(chestTo.getWidth(), chestTo.getHeight());
                                    eggs[index].setDrawable(chestTo.getDrawable());
                                    eggs[index].setScale(0.45f);
                                    eggs[index].setPosition(eggs[index].getX(4), eggs[index].getY(4), 4);
                                }
                                RewardDialog3.createDialog(ReportEvent.create("EvteTor", "EvteTor|" + passLevel), items.get(index).reward.cards.entries, () -> {
                                }, () -> {
                                    claimRewards();
                                });
                            });
                        });
                        return;
                    }
                    callbacks.accept(index, () -> {
                        EvteTorManager.markSuccess(passLevel);
                        if (index != items.size - 1) {
                            Image chestTo = AssetCache.newTextureImage(TextUtils2.format("images/ui/common/baoxiang-kaigai-%d.png", items.size - (index + 1)));
                            eggs[index].setSize(chestTo.getWidth(), chestTo.getHeight());
                            eggs[index].setDrawable(chestTo.getDrawable());
                            eggs[index].setScale(0.45f);
                            eggs[index].setPosition(eggs[index].getX(4), eggs[index].getY(4), 4);
                        }
                        RewardDialog3.createDialog(ReportEvent.createWithPos("EvteTor", "EvteTor", "EvteTor", "EvteTor|" + passLevel), items.get(index).reward.cards.entries, new RewardCallback(EvteTorPanel.this), () -> {
                            // markSuccess has already run, so re-entering here moves on to the
                            // next reached tier, or stops once hasClaimable is false.
                            claimRewards();
                        });
                    });
                    return;
                }
                return;
            }
        }
    }

    // Each reward takes an equal segment of the bar; the level is interpolated inside its segment
    private float progressFor(int level) {
        Array<EvteTorReward> rewards = EvteTorManager.getRewards();
        float segmentSize = 1.f / rewards.size;
        for (int i = 0; i < rewards.size; i++) {
            int passLevel = rewards.get(i).passLevel;
            // The first tier above the level picks the segment. Example with tiers 5, 10, 20, 30
            // (segment 0.25): level 3 gives 3/5*0.25 = 0.15, and level 15 gives 2*0.25 + 5/10*0.25
            // = 0.625.
            if (level < passLevel) {
                int nextStep = i + 1;
                if (i > 0) {
                    int prevPassLevel = rewards.get(i).passLevel;
                    int prevStageIndex = i - 1;
                    float currentSegmentSize = prevPassLevel - rewards.get(prevStageIndex).passLevel;
                    float segmentProgress = level - rewards.get(prevStageIndex).passLevel;
                    return i * segmentSize + segmentProgress / currentSegmentSize * segmentSize;
                }
                // The first segment is measured from zero rather than from a previous tier.
                return level * 1.f / passLevel * (nextStep * segmentSize);
            }
        }
        // A level at or past the last tier fills the bar.
        return 1;
    }

    public void refresh() {
        int passLevel = EvteTorManager.getPassLevel();
        int cachePassLevel = EvteTorManager.getCachePassLevel();
        float cacheProgress = progressFor(cachePassLevel);
        // The bar shows the cached level first, so any gain can be animated from there.
        progressBar.setProgress(cacheProgress, true);
        // When the level moved, the new level is saved as cached and the bar animates to it; its
        // completion hook then claims. With no change there is nothing to animate, so claiming
        // starts directly.
        if (passLevel != cachePassLevel) {
            Analytics.end("syncCachePassLevel");
            EvteTorManager.saveCachePassLevel();
            float progress = progressFor(passLevel);
            progressBar.setProgress(progress);
        } else {
            onPassLevelReached();
        }
    }
}
