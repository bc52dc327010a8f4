/*
 * Shows a 30-day check-in bar with reward milestones placed along it. The constructor draws the
 * background and centres a horizontal ProgressActor on it, then fills the bar to currentDay/30. It
 * loads the check-in rewards, sorts them, and adds a MilestoneNode for each reward whose day (its
 * coins value) has not been reached yet. advanceDay moves the day forward, refills the bar and
 * passes the new day to every node that was created.
 */
package ui.dailyreward;

import app.activity6.ActiveConfigManager;

import carousel.ProgressActor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import app.core.AssetCache;

import app.data3.GameKeys;

import app.game.Layout;

import app.reward2.DailyCheckConfig;

import reward2.Reward;

import app.text.UiText;

import app.ui3.UiBuilder;

import java.util.Map;

public class DailyProgressPanel extends Group {
    ProgressActor progressBar;
 float barWidth;

    MilestoneNode[] milestoneNodes;
    private final Array<Reward> rewards = new Array<Reward>();
    /**
     * Icon ids are matched to rewards by sorted position: the first reward gets 3, the second 4,
     * and so on.
     */
    int[] iconIds = { 3, 4, 5, 6 };
    /**
     * Read once when the panel is built; after that only advanceDay changes it.
     */
    int currentDay = GameKeys.getDayIndex();

    public DailyProgressPanel() {
        // 光柱背景
        Actor background = AssetCache.newTextureImage("images/ui/daycheck/jindutiao-1.png");
        setSize(background.getWidth(), background.getHeight());

        addActor(background);


        // 控制光柱进度
        progressBar = new ProgressActor(AssetCache.getLinearAtlas("images/ui/daycheck/day-jindutiao.png"),
                ProgressActor.Orientation.Horizon);
        barWidth = progressBar.getWidth();
        Layout.centerOn(progressBar, background);
        addActor(progressBar);

        // 初始化进度
        float progress = (float) currentDay / 30;
        progressBar.setProgress(progress > 1 ? 1 : progress, true);

        Boolean loadFlag = loadRewards();
        if(loadFlag){
            // Pixels per day. With a 300-px bar this is 10, so a reward at day 7 is centred at x =
            // 7*10 - 10 = 60.
            float coefficient = barWidth / 30;
            milestoneNodes = new MilestoneNode[rewards.size];
            for (int i = 0; i < rewards.size; i++) {
                // 创建圆圈图片
                int step = rewards.get(i).coins;
                // Milestones that are already reached get no node, so their slots in
                // milestoneNodes stay null; advanceDay skips those slots.
                if(currentDay < step){
                    milestoneNodes[i] = new MilestoneNode(rewards.get(i), iconIds[i], String.format(UiText.playAgainDaysFormat, rewards.get(i).coins),i == rewards.size -1);
                    addActor(milestoneNodes[i]);
                    milestoneNodes[i].setPosition(rewards.get(i).coins * coefficient - 10,10,Align.center);
                }
            }

        }


    }

    /**
     * Returns false when the parsed map is empty, so the constructor adds no nodes and
     * milestoneNodes stays null. Otherwise each reward gets tracking tags built from its coins
     * value before being collected and sorted.
     */
    private Boolean loadRewards() {
        // 1. 获取奖励配置
        Map<String, Reward> rewardConfig = UiBuilder.parseRewards(DailyCheckConfig.getTipText());

        if (rewardConfig.isEmpty()) {
            return false;
        }
        // 3. 处理奖励数据
        rewards.clear();
        for (Reward reward : rewardConfig.values()) {
            // 记录埋点
            reward.sink.setEventWithParam("DailyCheck", "Daily_" + reward.coins);
            reward.sink.setPos("DailyCheck", "proR" + "|" + reward.coins);
            rewards.add(reward);
        }
        // 4. 排序
        rewards.sort(ActiveConfigManager.ASCENDING_ORDER);
        return true;
    }

    /**
     * Adds one day and refreshes the bar. A node reacts only when the new day equals its own day.
     */
    public void advanceDay() {
        currentDay += 1;

        float progress = (float) currentDay  / 30;
        progressBar.setProgress(progress > 1 ? 1 : progress);
        // 没有加载到奖励配置时不存在节点
        if (milestoneNodes == null) return;
        // 遍历圆圈并检查是否解锁
        for (int i = 0; i < milestoneNodes.length; i++) {
            if(milestoneNodes[i] == null) continue;
            milestoneNodes[i].onDayReached(currentDay);
        }
    }
}
