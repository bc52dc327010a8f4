/*
 * Builds a 171x204 card for one day of the daily check-in. Its look depends on state (-1, 0 or
 * other) and on GameKeys.needsRefresh. The constructor stores its arguments and then runs
 * buildContent, which adds the background, the day label and the reward icon in that order. Actors
 * added later draw on top of earlier ones. Subclasses change the card by overriding these steps.
 * claimReward opens the reward dialog and plays a sound. When refresh is set, the dialog's
 * completion callback then switches the card to its claimed look and disables touch.
 */
package ui.dailyreward;

import callback2.Callback;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.SoundManager;

import app.data3.GameKeys;

import app.game.GameUtils;
import app.game.Layout;

import game.item.PropType;

import app.reward2.DailyCheckDialog;

import app.prefs.RewardEntry;

import app.report.ReportEvent;

import reward2.Reward;

import app.game.screens.RewardDialog3;

import app.text.UiText;

import membership.TransitionType;

import app.ui3.UiHelper;

import ui.widget.AutoFitLabel;

public class DailyRewardCard extends Group {

    protected Reward reward;
    protected int day;
    /**
     * The claimable look (state 0) applies only while GameKeys.needsRefresh is true; otherwise a
     * state-0 card draws like a pending one.
     */
    protected int state;

    /** -1-已领取 0-可领取 1-未领取 */

    protected AutoFitLabel dayLabel;

    /**
     * Dark red used for the day label and the reward labels; updateLabelColor swaps the day label
     * to green when the card is claimable.
     */
    protected Color normalColor = GameUtils.rgb(155, 34, 36);
    /**
     * Set only by the claimable branch of addRewardIcon; claimReward hides it once the reward is
     * taken.
     */
    private Image glowImage;
    DailyCheckDialog screen;

    public DailyRewardCard(Reward reward, int day, int state, DailyCheckDialog screen) {
        // With transform off, libGDX ignores this group's scale and rotation when drawing its
        // children.
        setTransform(false);
        setSize(171, 204);

        this.screen = screen;
        this.reward = reward;
        this.day = day;
        this.state = state;

        // 构建界面
        buildContent();
    }

    /**
     * Order matters: later actors are drawn above earlier ones, and addDayLabel reads state
     * through updateLabelColor.
     */
    protected void buildContent() {
        // step1、根据状态添加背景图
        addStateBackground();
        // step2、第几天标签
        addDayLabel();
        // step3、奖励图标标签是不一样的
        addRewardIcon();

    }

    protected void addStateBackground() {
        Image image;
        // Both conditions must hold for the claimable frame; every other case uses the pending
        // frame.
        if (state == 0 && GameKeys.needsRefresh){
            image = AssetCache.newTextureImage("images/ui/daycheck/kelingquzhaungtai.png");
        }else {
            image = AssetCache.newTextureImage("images/ui/daycheck/weilingqudiban.png");
        }
        addActor(image);
        Layout.centerOn(image, this);
    }

    protected void addRewardIcon() {
        // step3、添加奖励道具的图标标签
        RewardEntry rewardEntry = reward.cards.entries.get(0);
        // Claimed: draws the icon plus a mask and a tick above it.
        if (state == -1) {

            // 限时增益道具显示数量，不加文字标签
            if (rewardEntry.getType().getType() == PropType.TimeBuff) {
                Actor rewardIcon = rewardEntry.getType().buildCountIcon(rewardEntry.getCount(), 80, 80);
                addActor(rewardIcon);
                Layout.centerOn(rewardIcon, this);
                rewardIcon.moveBy(0, -20);
            } else {
                Actor rewardIcon = rewardEntry.getType().buildSizedIcon(75, 75);
                addActor(rewardIcon);
                Layout.centerOn(rewardIcon, this);
                rewardIcon.moveBy(0, -15);

                AutoFitLabel rewardLabel = LabelFactory.createOffsetLabel(rewardEntry.getLabel(), normalColor,
                    86, 30);
                rewardLabel.setAlignment(Align.center);
                addActor(rewardLabel);
                rewardLabel.setPosition(this.getWidth() / 2f, 35, Align.center);
            }


            // 遮罩和已领取标记
            Image maskImage = AssetCache.newTextureImage("images/ui/daycheck/zhezhao.png");
            addActor(maskImage);
            Layout.centerOnActorOffset(maskImage, this, 0, -13);
            Actor fireImage = AssetCache.newTextureImage("images/ui/ty-duihao.png");
            addActor(fireImage);
            fireImage.setPosition(this.getWidth() / 2 , this.getHeight() / 2 - 10, Align.center);
        } else if (state == 0 && GameKeys.needsRefresh) {

            // step3-其他的奖励都是相同的
            // 可领取光圈
            float width = 128f;
            float height = 128f;
            float duration = 2f;
            glowImage = UiHelper.createRotatingEffectFromImage("images/ui/daycheck/guang.png",
                width, height, duration);
            Image halo = AssetCache.newTextureImage("images/ui/daycheck/guang.png");
            addActor(halo);
            glowImage = halo;
            Layout.centerOn(halo, this);
            halo.moveBy(-3, -25);
            // 旋转原点设在光圈中心附近
            halo.setOriginY(halo.getHeight() / 2 + 5);
            halo.setOriginX(halo.getWidth() / 2 + 4);
            // One full turn every two seconds, repeating for as long as the actor stays on stage.
            halo.addAction(Actions.forever(Actions.rotateBy(360, 2)));
            // 奖励道具以及标签
            Actor rewardIcon = rewardEntry.getType().buildCountIcon(rewardEntry.getCount(), 75, 75);
            addActor(rewardIcon);
            Layout.centerOn(rewardIcon, this);
            rewardIcon.moveBy(0, -15);

            // Coin rewards show only their count; other types also get a label 35 px above the
            // card's bottom.
            if (!rewardEntry.getType().isCoinType()){
                AutoFitLabel rewardLabel = LabelFactory.createOffsetLabel(rewardEntry.getLabel(), normalColor,
                    86, 30);
                rewardLabel.setAlignment(Align.center);
                addActor(rewardLabel);
                rewardLabel.setPosition(this.getWidth() / 2f, 35, Align.center);
            }

        } else {
            // step3-其他的奖励都是相同的
            Actor rewardIcon = rewardEntry.getType().buildCountIcon(rewardEntry.getCount(), 75, 75);
            addActor(rewardIcon);
            Layout.centerOn(rewardIcon, this);
            rewardIcon.moveBy(0, -15);
            if (!rewardEntry.getType().isCoinType()){
                AutoFitLabel rewardLabel = LabelFactory.createOffsetLabel(rewardEntry.getLabel(), normalColor,
                    86, 30);
                rewardLabel.setAlignment(Align.center);
                addActor(rewardLabel);
                rewardLabel.setPosition(this.getWidth() / 2f, 35, Align.center);
            }

        }

    }

    protected void addDayLabel() {
        // The label is 171-56 = 115 px wide and centred 45 px below the top, at y = 159.
        dayLabel = LabelFactory.createSmallOffsetLabel(UiText.day + day,
                normalColor,
                171 - 56, 30);
        addActor(dayLabel);
        dayLabel.setPosition(this.getWidth() / 2f, this.getHeight() - 45, Align.center);
        dayLabel.setShadow(1, -2, GameUtils.rgba(249, 234, 103,116));
        updateLabelColor();
    }

    /**
     * Adds the mask and tick only in the claimed state, but always recolours the day label.
     */
    private void showClaimedMark() {

        if (state == -1) {
            Actor maskImage = AssetCache.newTextureImage("images/ui/daycheck/zhezhao.png");
            addActor(maskImage);
            Layout.centerOn(maskImage, this);
            maskImage.moveBy(0, -13);
            Actor fireImage = AssetCache.newTextureImage("images/ui/ty-duihao.png");
            addActor(fireImage);
            fireImage.setPosition(this.getWidth() / 2, this.getHeight() / 2, Align.center);
        }
        updateLabelColor();
    }

    /**
     * The sound plays as soon as the dialog is created, not when it closes. Inside the completion
     * callback, state must become -1 before showClaimedMark runs, because that method checks the
     * state.
     */
    public void claimReward(boolean refresh, Callback callback,Callback callback2) {

        ReportEvent event = ReportEvent.createWithPos("Daily", "Daily|" + day, "Daily", "Daily|" + day);
        // 弹出奖励弹窗
        TransitionType transType = TransitionType.None;
        RewardDialog3.createWithType(event, reward.cards.entries,
            callback, () -> {
                if (callback2!=null){
                    callback2.call();
                }
                if (refresh) {
                    state = -1;
                    if (glowImage != null) {
                        glowImage.setVisible(false);
                    }
                    showClaimedMark();
                    Layout.disableTouch(this);
                }
            }, transType);
        // 播放领取音效
        SoundManager.playSound("sound/se/buysuccsee.mp3");

    }



    /**
     * Changes the counts in place on the shared reward entries, so each call doubles them again. A
     * count of 50 becomes 100, and a second call makes it 200.
     */
    public void doubleRewards() {
        for (int i = 0; i<reward.cards.entries.size;i++) {
            reward.cards.entries.get(i).setCount(reward.cards.entries.get(i).getCount() * 2);
        }
    }

    public Reward getReward() {
        return reward;
    }

    /**
     * Green text with a light-green shadow when claimable; otherwise dark red with a yellow
     * shadow.
     */
    protected void updateLabelColor() {
        dayLabel.setFontColor(state == 0 && GameKeys.needsRefresh ? GameUtils.rgb(44, 123, 19) : normalColor);
        dayLabel.setShadow(1, -2, state == 0 && GameKeys.needsRefresh ? GameUtils.rgba(199, 255, 116,116) : GameUtils.rgba(249, 234, 103,116));


    }
}
