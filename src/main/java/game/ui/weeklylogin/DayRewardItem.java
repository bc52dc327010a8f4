/*
 * Shows one day tile of the weekly login grid. A background fixes the tile size, and a day caption
 * and a reward icon chosen by the day's type are added. Two hidden effect animations and hidden
 * claimed overlays complete it. refreshState compares the tile's day with the next claimable day
 * from WeeklyLoginManager. It marks earlier days as claimed and highlights the next one. The
 * constructor calls it once, and the dialog calls it again on every tile after a claim.
 */
package game.ui.weeklylogin;

import app.actor.SkeletonActor;
import app.avatar.LevelItem;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.prefs.RewardEntry;
import app.text.UiText;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class DayRewardItem extends Group {
    WeeklyDayData dayData;

    /**
     * Shown together with checkImage once this day is already claimed.
     */
    Image statusImage;
    // 勾勾图标
    Image checkImage;
    // 天数
    AutoFitLabel dayLabel;
    // 底光特效
    SkeletonActor lightEffect;

    /**
     * Shown instead of lightEffect on the next day when that day's type is above 0.
     */
    SkeletonActor burstEffect;

    public DayRewardItem(WeeklyDayData data) {
        this.dayData = data;
        Actor bg = AssetCache.newTextureImage("images/ui/weeklylogin/dikuang.png");
        setSize(bg.getWidth(), bg.getHeight());
        this.addActor(bg);
        this.dayLabel = LabelFactory.createPlainLabel(UiText.day + " " + data.day);
        addActor(dayLabel);
        dayLabel.setColor(GameUtils.rgb(156, 82, 19));
        dayLabel.setFontScale(0.4f);
        dayLabel.setPosition(this.getWidth() / 2f, this.getHeight() - 14f, 1);
        addRewardIcon(data);
        // Both effects load the same file and differ only by animation index, 0 here and 1 for the
        // burst; both loop and start hidden.
        lightEffect = AssetCache.loadTexture("images/dbres/zuma2_shuangzhourenwu_Bt.json");
        addActor(lightEffect);
        lightEffect.setAnimation(0, true);
        Layout.centerOnActor(lightEffect, this);
        lightEffect.setVisible(false);

        burstEffect = AssetCache.loadTexture("images/dbres/zuma2_shuangzhourenwu_Bt.json");
        addActor(burstEffect);
        burstEffect.setAnimation(1, true);
        Layout.centerOnActor(burstEffect, this);
        burstEffect.setVisible(false);

        statusImage = AssetCache.newTextureImage("images/ui/weeklylogin/lingquzhuangtai.png");
        addActor(statusImage);
        statusImage.setVisible(false);

        checkImage = AssetCache.newTextureImage("images/ui/common/ty-duihao.png");
        addActor(checkImage);
        checkImage.setVisible(false);
        checkImage.setOrigin(1);
        checkImage.setScale(0.6f);
        Layout.centerOnActor(checkImage, this);
        refreshState();
    }

    /**
     * Type 0 shows the first card entry as a single icon, adding its label unless it is a coin
     * type; that case requires at least one entry. Any other type passes the whole reward and the
     * type to LevelItem as a chest.
     */
    private void addRewardIcon(WeeklyDayData data) {
        int type = data.type;
        if (type == 0) {
            RewardEntry junkData = data.reward.cards.entries.get(0);
            Image icon = junkData.getType().buildCountIcon(60, 60, 60);
            this.addActor(icon);
            Layout.centerOnActor(icon, this);
            if (!junkData.getType().isCoinType()) {
                AutoFitLabel remainLabel = LabelFactory.createPlainLabel(junkData.getLabel());
                this.addActor(remainLabel);
                remainLabel.setFontScale(0.4f);
                remainLabel.setPosition(this.getWidth() / 2f + 20, this.getHeight() / 2f - 20, 1);
                remainLabel.setOutline(1, GameUtils.rgb(141, 61, 4));
            }
        } else {
            LevelItem item = new LevelItem(data.reward, type, true);
            this.addActor(item);
            item.layoutChest(90, 90);
            Layout.centerOnActor(item, this);
            // Nudged 5 px up after centring.
            item.moveBy(0, 5f);
        }
    }

    /**
     * Resets both effects and the caption first, so a repeated call after a claim clears the
     * previous highlight.
     */
    public void refreshState() {
        lightEffect.setVisible(false);
        burstEffect.setVisible(false);
        dayLabel.setFontScale(0.4F);
        dayLabel.setText(UiText.day + " " + dayData.day);
        WeeklyDayData data = dayData;
        // With 2 days claimed, nextDay is 3: days 1 and 2 show the claimed marks, day 3 gets the
        // highlight and smaller caption, and later days stay plain.
        int nextDay = WeeklyLoginManager.getClaimedDays() + 1;
        if (nextDay > data.day) {
            statusImage.setVisible(true);
            checkImage.setVisible(true);
            // 不可领取，显示领取成功
        } else if (nextDay == data.day) {
            dayLabel.setFontScale(0.25f);
            dayLabel.setText(UiText.rewardTomorrow);
            // Exactly one effect shows: the burst for types above 0, otherwise the light.
            burstEffect.setVisible(data.type > 0);
            lightEffect.setVisible(!burstEffect.isVisible());
        }
    }
}
