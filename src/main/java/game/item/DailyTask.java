/*
 * Defines the daily task kinds, each with a numeric code, an icon path and a label format, and
 * reports task progress to DayTaskManager by code. The code links a constant to stored data:
 * fromCode turns a stored code back into a constant, and addOne and addAmount pass the code with
 * an amount to DayTaskManager.setProgress. The recharge task also calls
 * CylaRixManager.updateIfDebuffing after reporting.
 */
package game.item;

import app.daytask.DayTaskManager;

import app.cylarix.CylaRixManager;

import app.text.UiText;

public enum DailyTask {
    None(0, "images/ui/ty-ads.png",""), //无

    WatchAds_3_Times(1, "images/ui/ty-shipingtu.png", UiText.TaskFormats.watchAds), // 观看*3次视频

    EliminateBaseColorBall_X_Count(2, "images/ad.png", UiText.TaskFormats.clearBubbles) {// 消除*xxx个基色球

        @Override
        public void addAmount(int n) {
            DayTaskManager.setProgress(code, n);
        }
    },
    ComboBoom_X_Count(3, "images/ui/task/dilei.png", UiText.TaskFormats.colorBomb), // 合成*xxx个地雷

    ComboLighting_X_Count(4, "images/ui/task/shandian.png", UiText.TaskFormats.createColorLightning),  // 合成*xxx个闪电

    PassLevel3Star_X_Times(5, "images/ui/task/xiangxingguan.png", UiText.TaskFormats.passThreeStarLevels),  // 通关任意*xxx关,达到3星评价

    PassLevel_X_Times(6, "images/ui/task/guanka.png", UiText.TaskFormats.passLevels),  // 通关任意*xxx关

    Get_X_Stars(7,"images/ui/task/xingxing.png", UiText.TaskFormats.getStars),//获得*xxx星

    CollectFlowers_X_Count(8, "images/ui/task/huaduo.png", UiText.TaskFormats.collectCommonBalloon), // 游戏中,收集*xxx朵花

    /**
     * From here on, each entry shares the same flower icon and the collectCommonBalloon label
     * format, so those values do not tell these tasks apart in the UI.
     */
    LoginGame_Count(9, "images/ui/task/huaduo.png", UiText.TaskFormats.collectCommonBalloon),   //登录游戏

    TurnTable_X_Count(10, "images/ui/task/huaduo.png", UiText.TaskFormats.collectCommonBalloon),//转转盘

    UseProp_X_Count(11,"images/ui/task/huaduo.png", UiText.TaskFormats.collectCommonBalloon),      //使用道具

    UseCoin_X_Count(12,"images/ui/task/huaduo.png", UiText.TaskFormats.collectCommonBalloon),      //使用金币

    Recharge_X_Count(13,"images/ui/task/huaduo.png", UiText.TaskFormats.collectCommonBalloon) {      //充值

        @Override
        public void addAmount(int n) {
            // Progress is reported through the shared path first, and only then is CylaRixManager
            // asked to update, so the update runs after the recharge amount is recorded.
            super.addAmount(n);

            CylaRixManager.updateIfDebuffing();
        }
    },

    /**
     * Code 14 is not used by any constant, so fromCode(14) returns None.
     */
    PassDifficuLevel_X_Count(15,"images/ui/task/huaduo.png", UiText.TaskFormats.collectCommonBalloon),   //通关挑战关卡

    DayTaskActive_Count(16,"images/ui/task/huaduo.png", UiText.TaskFormats.collectCommonBalloon);   //每日任务活跃次数

    String label;
    int code;
    String iconPath;

    DailyTask(int code, String iconPath, String label) {
        this.code = code;
        this.iconPath = iconPath;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public void addOne() {
        DayTaskManager.setProgress(code, 1);
    }

    public void addAmount(int n) {
        DayTaskManager.setProgress(code, n);
    }

    /**
     * Scans the constants in declaration order and returns the first with a matching code. Any
     * unknown code, such as 14 or -1, gives None rather than null.
     */
    public static DailyTask fromCode(int code) {
         for (DailyTask task : values()) {
            if (task.getCode() == code) {
                return task;
            }
        }
        return None;
    }
}
