/*
 * One reward cell of the pass list, free or paid, for a level index; index -1 is a starter row
 * that uses a fixed fallback reward instead of a level's reward. buildButton picks the reward and
 * its claimed state from passData, and buildReward draws the icon, label and one of three states:
 * lock, tick or claim button. Only the live claim button attaches clickListener. That listener
 * records the claim in passData, plays the reward sequence and then redraws the cell through
 * refreshCallback, with the tick animated in.
 */
package app.bravarex;

import app.game.SequenceBuilder;
import app.game.Layout;
import app.game.EventTracker;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.prefs.RewardEntry;
import app.report.ReportEvent;
import app.ui.touch.ClickableButton;
import ui.widget.AutoFitLabel;
import app.lorvidor.LorviDorConfig;
import app.lorvidor.LevelConfig;
import app.text.UiText;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import callback2.Callback;
import callback2.Listener;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class LorviDorTierButton extends Group {
    LorviDorConfig passData;
    int tierIndex;
    boolean premium;
    boolean unlocked;
    /**
     * Null for the starter row (index -1), which reads no level.
     */
    LevelConfig tier;
    /**
     * Set by buildButton before buildReward runs, which colours the reward label with it.
     */
    Color bgColor;

    /**
     * Rebuilds the tier after its reward has been claimed.
     */
    private final Callback refreshCallback = new Callback() {
        @Override
        public void call() {
            clear();
            buildButton(true);
        }
    };

    /**
     * Claims on tap when saved experience is not negative. A paid claim marks the VIP reward and
     * sets the VIP buy-record flag, which the starter paid row reads as its claimed state. For a
     * level row it then builds a report event and reward sequence, while the starter row just
     * redraws with no reward. A free claim marks the reward, sets the free buy-record flag and
     * plays a reward sequence for every row, the starter row included, with the fallback reward. A
     * tap that claims nothing falls through to a plain redraw.
     */
    Listener<Actor> clickListener = new Listener<Actor>() {
        @Override
        public void accept(Actor object) {
            if (passData.getSavedExp() >= 0) {
                LorviDorTierButton self = LorviDorTierButton.this;
                if (self.premium) {
                    if (!self.passData.isVipRewardOpen(self.tierIndex)) {
                        self.passData.markVipRewardClaimed(self.tierIndex);
                        self.passData.getVipBuyRecord().setFlag(true);

                        ReportEvent reportEv;
                        if (tierIndex != -1) {
                            reportEv = ReportEvent.create("LorviDor", "Vip_" + tierIndex);
                            reportEv.value = passData.getId();
                            RewardEntry reward = tierIndex == -1 ? getFallbackReward() : tier.getVipReward();
                            reportEv.setPos("LorviDor", buildTrackingKey(reward));
                            // refreshCallback is handed to the sequence so the cell can be redrawn
                            // with its tick.
                            SequenceBuilder.buildSequence(0, null, refreshCallback, reportEv, SequenceBuilder.collectNonNull(reward));
                        } else if(refreshCallback != null){
                            refreshCallback.call();
                        }
                        EventTracker.trackLorviDorReward(self.tierIndex + 1, true);
                        return;
                    }
                } else if (!self.passData.isRewardClaimed(self.tierIndex)) {
                    passData.markRewardClaimed(tierIndex);
                    self.passData.getBuyRecord().setFlag(true);

                    ReportEvent rec = ReportEvent.create("LorviDor", "Free_" + tierIndex);
                    rec.value = passData.getId();
                    RewardEntry reward1 = tierIndex == -1 ? getFallbackReward() : tier.getFreeReward();
                    rec.setPos("LorviDor", buildTrackingKey(reward1));
                    SequenceBuilder.buildSequence(0, null, refreshCallback, rec, SequenceBuilder.collectNonNull(reward1));
                    EventTracker.trackLorviDorReward(self.tierIndex + 1, false);
                    return;
                }
            }
            clear();
            buildButton(true);
        }
    };

    /**
     * isOpen decides lock versus claimable, and isVip picks the paid column.
     */
    public LorviDorTierButton(LorviDorConfig data, int index, boolean isVip, boolean isOpen) {
        this.passData = data;
        this.tierIndex = index;
        this.premium = isVip;
        this.unlocked = isOpen;
        if (index >= 0) {
            tier = data.getLevels()[index];
        }
        buildButton(false);
    }

    /**
     * Parsed anew on each call.
     */
    private RewardEntry getFallbackReward() {
        return LorviDorConfig.parseItemReward("G_10");
    }

    /**
     * Does not clear existing actors, so callers clear first when redrawing. animate is true only
     * on redraws after a tap.
     */
    private void buildButton(boolean animate) {
        setSize(330, 95);

        Image bg = createBackground(premium);
        addActor(bg);
        Layout.disableTouch(bg);

        if (tierIndex == -1) {
            if (premium) {
                bgColor = LorviDorScreen.paidColor;
                buildReward(getFallbackReward(), passData.getVipBuyRecord().getFlagOrDefault(false), animate);
            } else {
                bgColor = LorviDorScreen.freeColor;
                buildReward(getFallbackReward(), passData.getBuyRecord().getFlagOrDefault(false), animate);
            }
        } else {
            if (premium) {
                bgColor = LorviDorScreen.paidColor;
                buildReward(tier.getVipReward(), passData.isVipRewardOpen(tierIndex), animate);
            } else {
                bgColor = LorviDorScreen.freeColor;
                buildReward(tier.getFreeReward(), passData.isRewardClaimed(tierIndex), animate);
            }
        }
    }

    /**
     * A null reward leaves only the background. The starter paid row shows no icon or label, only
     * its state marker, and its tick sits further right, 30 px from the edge instead of 80.
     */
    private void buildReward(RewardEntry reward, boolean alreadyClaimed, boolean animate) {
        if (reward == null) {
            return;
        }
        boolean shouldShowIcon = !(tierIndex == -1 && premium);

        if (shouldShowIcon) {
            Actor rewardIcon = reward.getType().buildSizedIcon(55, 55);
            addActor(rewardIcon);
            rewardIcon.setPosition(70, getHeight() / 2, 1);
            Layout.disableTouch(rewardIcon);

            AutoFitLabel rewardLabel = LabelFactory.createColorLabel(reward.getLabel(), bgColor);
            rewardLabel.setSize(110, 40);
            addActor(rewardLabel);
            rewardLabel.refresh();
            rewardLabel.setPosition(120, getHeight() / 2, 8);
            Layout.disableTouch(rewardLabel);
        }

        if (!unlocked) {
            Actor lockIcon = AssetCache.newPositionedImage("images/ui/lorviDor/ty-suo.png", 40, 40);
            addActor(lockIcon);
            lockIcon.setPosition(getWidth() - 75, getHeight() / 2, 1);
        } else if (alreadyClaimed) {
            Actor checkIcon = AssetCache.newTextureImage("images/ui/icons/sign_ok.png");
            addActor(checkIcon);
            float rightAlign = getWidth() - 80;
            if (tierIndex == -1 && premium) {
                rightAlign = getWidth() - 30;
            }
            checkIcon.setPosition(rightAlign, getHeight() / 2, 1);
            // After a claim the tick pops in: it starts at double size and invisible, then scales
            // to 1 and fades in over 0.2 s.
            if (animate) {
                checkIcon.setScale(2);
                checkIcon.getColor().a = 0;
                checkIcon.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.2F), Actions.fadeIn(0.2F)));
            }

        } else {
            Actor claimButton;
            // The claim button is live for every free cell, and for paid cells once the pass is
            // bought. It bobs 5 px up and back every 0.5 s, and showing it records the reward as
            // unlocked in passData if not yet marked. The listener goes on the whole cell, since
            // the button group takes no touch itself.
            if (!premium || passData.isVipBought()) {
                claimButton = LorviDorScreen.createClaimButton(UiText.claim, false);
                addActor(claimButton);
                claimButton.setPosition(getWidth() - 75, getHeight() + 2, 2);
                claimButton.addAction(Actions.forever(Actions.sequence
                        (Actions.moveBy(0, 5, 0.25F),
                        Actions.moveBy(0, -5, 0.25F))));
                if (premium) {
                    if (!passData.isUnlockedVipReward(tierIndex)) {
                        passData.markUnlockedVipReward(tierIndex);
                    }
                } else {
                    if (!passData.isUnlockedReward(tierIndex)) {
                        passData.markUnlockedReward(tierIndex);
                    }
                }
                this.addListener(new ClickableButton(clickListener));
            } else {
                // VIP reward shown greyed out until the pass is bought
                claimButton = LorviDorScreen.createClaimButton(UiText.claim, true);
                // The starter row gets no greyed button: it is still built and positioned, but
                // never added.
                if (tierIndex != -1) {
                    addActor(claimButton);
                }
                claimButton.setPosition(getWidth() - 75, getHeight() + 2, 2);
            }
        }
    }

    /**
     * Joins the fields with a bar separator, e.g. level 3 in the paid column gives
     * LorviDor|id|3|true|reward.
     */
    private String buildTrackingKey(RewardEntry reward) {
        return "LorviDor" + "|" + passData.getId() + "|" + tierIndex + "|" + premium + "|" + reward;
    }

    /**
     * The starter paid row uses its own background image in place of the column's, and every
     * background stretches to 335x90.
     */
    public Image createBackground(boolean isVip) {
        String n;
        if (!isVip) {
            n = "images/ui/lorviDor/pass-free-tishi.png";
        } else {
            n = "images/ui/lorviDor/pass-lingpai-tishi.png";
        }
        if (tierIndex == -1 && isVip) {
            n = "images/ui/lorviDor/lp-jiangli-1.png";
        }
        return AssetCache.newAnimatedImage(n, 335, 90, 10, 10, 20, 20);
    }
}
