/*
 * Offers a choice between claiming a reward list once or watching a rewarded ad to claim it
 * doubled. Two lists are built from the same RewardList: the single list sits on the left and the
 * doubled list on the right. A thin gray divider separates them, and each list has its own button
 * below it. Either button fades both buttons, slides the chosen list to the middle, hides the
 * dialog, and hands rewardInfo (count set to 1 or 2), the matching entries and both callbacks to
 * SequenceBuilder. scheduleShow delays the first show, and onActivate recentres the 1280x720
 * layout group each time the dialog activates.
 */
package app.game.screens;

import app.game.AdsHelper;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.TaskManager;
import app.text.AtlasResources;
import app.game.Layout;
import app.game.SequenceBuilder;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.prefs.RewardList;
import app.report.ReportEvent;
import app.text.UiText;
import app.prefs.RewardEntry;
import app.ui.widget.PressButton;
import app.game.WidgetFactory;
import app.move.CallAction;
import app.manager.SceneManager;
import analytics.Analytics;
import app.ui2.BaseDialog;
import callback2.Callback;
import callback2.Listener;
import game.item.DailyTask;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ui.widget.AutoFitLabel;

/**
 * <p>
 * 查看广告，获取双倍奖励
 * </p>
 */
public class AdRewardDialog extends BaseDialog {

    /**
     * Both callbacks are passed on to SequenceBuilder on either claim path; the dialog itself
     * never calls them.
     */
    public Callback onWatchAd;
    public Callback onSkip;
    PressButton watchAdButton;
    RewardList rewardList;
    /**
     * This object is held by reference, and the claim paths write its count field before passing
     * it on, so whoever supplied it sees 1 or 2 afterwards.
     */
    ReportEvent rewardInfo;
    Group leftList;
    Group rightList;
    Image background;
    Group root;
    PressButton skipButton;

    public AdRewardDialog(ReportEvent rewardInfo, RewardList rewardList,
                          Callback onWatchAd, Callback onSkip) {
        keepOpen = true;
        closeOnBack = true;
        this.onWatchAd = onWatchAd;
        this.onSkip = onSkip;
        this.rewardList = rewardList;
        this.rewardInfo = rewardInfo;
        mask.getColor().a = 0.8f;
        root = Layout.newHiddenGroup();
        root.setSize(1280, 720);
        content.addActor(root);

        // A 3 by 450 gray strip centred in root; it is the divider that the two lists and their
        // buttons are placed against.
        background = AssetCache.createImage(Color.GRAY);
        background.setSize(3, 450);
        root.addActor(background);
        Layout.centerOn(background, root);

        leftList = buildRewardList(false);
        root.addActor(leftList);
        // Align 16 is right in libGDX, so the single list's right edge sits 100 left of the
        // divider's centre, with its vertical centre 40 above the divider's; the doubled list
        // below uses align 8 (left) to mirror this.
        leftList.setPosition(background.getX(1) - 100, background.getY(1) + 40, 16);

        rightList = buildRewardList(true);
        root.addActor(rightList);
        rightList.setPosition(background.getX(1) + 100, background.getY(1) + 40, 8);

        skipButton = WidgetFactory.createGreenButton(UiText.claim);
        root.addActor(skipButton);
        // Align 2 is top: the button's top edge sits 40 below the left list's bottom, centred
        // under it.
        skipButton.setPosition(leftList.getX(1), leftList.getY() - 40, 2);
        // This is the single-claim path; it needs no ad.
        skipButton.listener = new Listener<PressButton>() {
            public void accept(PressButton b) {
                claimSingleReward();
            }
        };

        // Must run after rightList exists, because the ad button is positioned from it.
        setupWatchAd();
    }

    /**
     * Touch is disabled before the 0.2 s fades start, so neither button can be pressed again
     * mid-animation and start a second claim sequence.
     */
    private void fadeOutButtons() {
        Layout.disableTouch(watchAdButton);
        Layout.disableTouch(skipButton);
        background.addAction(Actions.fadeOut(0.2f));
        skipButton.addAction(Actions.fadeOut(0.2f));
        watchAdButton.addAction(Actions.fadeOut(0.2f));
        mask.addAction(Actions.alpha(0.75f, 0.2f));
    }

    /**
     * 创建观看广告领取双倍奖励的按钮
     */
    private void setupWatchAd() {
        watchAdButton = new PressButton("images/ui/btns/ty-anniu1.png");
        root.addActor(watchAdButton);
        // The button's top edge sits 40 below the doubled list, centred under it, mirroring the
        // skip button.
        watchAdButton.setPosition(rightList.getX(1), rightList.getY() - 40, 2);

        Actor giftIcon = AssetCache.newTextureImage("images/ui/ty-shipingtu.png");
        watchAdButton.addActor(giftIcon);
        // Each decoration has touch disabled so taps on it fall through to the button.
        Layout.disableTouch(giftIcon);
        giftIcon.setPosition(13, watchAdButton.getHeight() / 2, 8);

        Actor watchAdIcon = AssetCache.newTextureImage("images/ui/ty-ads.png");
        watchAdButton.addActor(watchAdIcon);
        Layout.disableTouch(watchAdIcon);
        // Align 10 (top plus left) pins this icon's top-left corner to the button's top-left
        // corner.
        watchAdIcon.setPosition(0, watchAdButton.getHeight(), 10);

        Actor buttonLabel = LabelFactory.createOffsetLabel(UiText.claimDouble,
                AtlasResources.sharedAtlas, 135, 45);
        Layout.disableTouch(buttonLabel);
        watchAdButton.addActor(buttonLabel);
        buttonLabel.setPosition(giftIcon.getRight() + 2, watchAdButton.getHeight() / 2, 8);

        watchAdButton.listener = new Listener<PressButton>() {
            public void accept(PressButton button) {
                // claimDoubleReward runs only inside the ad callback, and each callback credits
                // one watch toward the daily ad task before settling all task progress.
                AdsHelper.showRewardAd(rewardInfo.posName, new Callback() {
                    public void call() {
                        AdRewardDialog.this.claimDoubleReward();
                        TaskManager.reportProgress(DailyTask.WatchAds_3_Times, 1);
                        TaskManager.settleAllProgress();
                    }
                }, false);
            }
        };
    }

    public void onActivate() {
        // Re-run on each activation so root stays centred at whatever size the dialog has then.
        Layout.centerOn(root, this);
    }

    protected void claimDoubleReward() {
        fadeOutButtons();
        leftList.addAction(Actions.fadeOut(0.2f));
        // dx brings the list's centre to the dialog's horizontal middle: with a 1280-wide dialog
        // the right list's left edge is at 740 (640 + 100), so its centre is 840 for the 200-wide
        // list and dx = 640 - 840 = -200.
        float dx = getWidth() / 2 - this.rightList.getX(1);
        // Timeline: wait out the 0.2 s button fade, slide for 0.2 s, pause 0.2 s, hide the list,
        // then close the dialog and continue.
        this.rightList.addAction(
                Actions.sequence(Actions.delay(0.2f), Actions.moveBy(dx, 0, 0.2f), Actions.delay(0.2f),
                        Actions.visible(false), new CallAction() {
                            public void invoke() {
                                AdRewardDialog.this.hide();
                                ReportEvent rewardInfo = AdRewardDialog.this.rewardInfo;
                                // Count 2 marks the doubled claim; the entries passed come from
                                // rewardList.doubled(), not from the values this dialog displays.
                                rewardInfo.count = 2;
                                SequenceBuilder.buildSequence(
                                        0,
                                        AdRewardDialog.this.onWatchAd,
                                        AdRewardDialog.this.onSkip,
                                        rewardInfo,
                                        AdRewardDialog.this.rewardList.doubled().entries
                                );
                            }
                        }));
    }

    protected void claimSingleReward() {
        fadeOutButtons();
        this.rightList.addAction(Actions.fadeOut(0.2f));
        // This mirrors the double path: with a 1280-wide dialog the left list's right edge is at
        // 540 and its centre at 440, so dx = +200.
        float dx = getWidth() / 2 - this.leftList.getX(1);
        this.leftList.addAction(
                Actions.sequence(Actions.delay(0.2f), Actions.moveBy(dx, 0, 0.2f), Actions.delay(0.2f),
                        Actions.visible(false), new CallAction() {
                            public void invoke() {
                                AdRewardDialog.this.hide();
                                ReportEvent rewardInfo = AdRewardDialog.this.rewardInfo;
                                // Count 1 goes with the undoubled entries; onWatchAd is still
                                // passed along, as on the double path.
                                rewardInfo.count = 1;
                                SequenceBuilder.buildSequence(
                                        0,
                                        AdRewardDialog.this.onWatchAd,
                                        AdRewardDialog.this.onSkip,
                                        rewardInfo,
                                        AdRewardDialog.this.rewardList.entries
                                );
                            }
                        }));
    }

    /**
     * Builds a display-only list: doubling multiplies the shown counts but leaves the RewardList
     * entries unchanged.
     */
    public Group buildRewardList(boolean isDoubled) {
        Group list = Layout.newHiddenGroup();
        final int ITEM_HEIGHT = 60;
        final int ICON_SIZE = 50;
        final int LABEL_WIDTH = 200;
        final int PADDING = 10;
        // Height is one 60-high row per entry plus 10 padding at top and bottom, and never less
        // than one row: 3 entries give 200, and 0 entries give 80.
        list.setSize(200, Math.max(ITEM_HEIGHT + PADDING * 2,
                this.rewardList.entries.size * ITEM_HEIGHT + PADDING * 2));
        float yPos = PADDING;
        for (int i = 0; i < this.rewardList.entries.size; i++) {
            // Entries are walked from last to first while yPos climbs from the bottom, so the
            // first entry ends up in the top row.
            RewardEntry reward = this.rewardList.entries.get(this.rewardList.entries.size - 1 - i);
            // Coin-type rewards get a single icon built with the count; other types get a plain
            // icon plus a right-aligned text label.
            if (reward.getType().isCoinType()) {
                int value = reward.getCount();
                if (isDoubled) {
                    value *= 2;
                }
                Actor icon = reward.getType().buildCountIcon(value, ICON_SIZE, ICON_SIZE);
                list.addActor(icon);
                // Align 8 with y = 30 + yPos centres the icon vertically in its row, so the first
                // row's centre is at 40.
                icon.setPosition(0, ITEM_HEIGHT / 2 + yPos, 8);
            } else {
                Actor icon = reward.getType().buildSizedIcon(ICON_SIZE, ICON_SIZE);
                int value = reward.getCount();
                if (isDoubled) {
                    value *= 2;
                }
                AutoFitLabel label = LabelFactory.createWhiteLabel(
                        RewardEntry.formatReward(reward.getType(), value));
                label.setAlignment(16);
                // The label fills the space right of the icon: with a 50-wide icon it is 150 wide,
                // and align 16 below pins its right edge to x = 200.
                label.setSize(LABEL_WIDTH - icon.getWidth(), ITEM_HEIGHT);
                list.addActor(icon);
                icon.setPosition(0, ITEM_HEIGHT / 2 + yPos, 8);
                list.addActor(label);
                label.setPosition(LABEL_WIDTH, icon.getY(1), 16);
            }
            yPos += ITEM_HEIGHT;
        }

        return list;
    }

    /**
     * Tracking happens at once, but show() runs only after delay seconds, driven by this dialog's
     * own action; an Analytics span brackets the wait.
     */
    public void scheduleShow(float delay) {
        // The dialog waits hidden on the current scene, where its delay runs, until it is shown.
        SceneManager.getTracker().track(this);
        Analytics.begin("WatchDoubleReward delay Show");
        addAction(Actions.delay(delay, new CallAction() {
            public void invoke() {
                Analytics.end("WatchDouleReward show done");
                AdRewardDialog.this.show();
            }
        }));
    }
}
