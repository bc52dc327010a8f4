/*
 * Marks one milestone on the daily progress bar with a 90x70 node. The node holds a chest icon
 * that ignores touch (sized 100 for the last milestone), a day label beneath it, and a listener
 * taken from the icon's reward view for the description. onDayReached hides the label and claims
 * the chest when the given day equals this node's day.
 */
package ui.dailyreward;

import app.avatar.LevelItem;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

import app.core.LabelFactory;

import app.game.GameUtils;
import app.game.Layout;

import reward2.Reward;

import app.text.UiText;

import ui.widget.AutoFitLabel;

public class MilestoneNode extends Group {
    LevelItem rewardIcon;
    AutoFitLabel dayLabel;
    int day;

    public MilestoneNode(Reward element, int elementIndex, String description, boolean isLastElement) {

        // 默认尺寸
        setSize(90, 70);


        // 创建奖励图标
        rewardIcon = new LevelItem(element, elementIndex);
        rewardIcon.layoutChest(90, 90);
        rewardIcon.setTouchable(Touchable.disabled);

        addActor(rewardIcon);
        rewardIcon.setPosition(0, 0);
        // The day comes from the reward's coins value, the same value DailyProgressPanel uses to
        // place the node.
        day = element.coins;
        if (isLastElement){
            rewardIcon.setSize(100,100);
        }
        // 创建天数标签
        dayLabel = LabelFactory.createPlainLabel(UiText.day + day);
        addActor(dayLabel);
        dayLabel.setFontScale(0.35f);
        dayLabel.setPosition(getWidth() * 0.5f, 0, Align.bottom);
        dayLabel.moveBy(0, -10);
        dayLabel.setOutline(3, GameUtils.rgb(0,0,0));
        addListener(rewardIcon.findRewardView(description));
        Layout.disableTouch(dayLabel);

    }


    public void onDayReached(int currentDay) {
        // Matches only on equality; DailyProgressPanel raises the day by one per call, so the node
        // fires when its day arrives. The claim passes no callbacks.
        if(currentDay == day){
            dayLabel.setVisible(false);
            rewardIcon.claim(null,null);
        }
    }
}
