/*
 * Each constant pairs a Kind with a level number, and its done flag lives in the game save under
 * "RT_" plus the constant name. Constructors run while the enum class loads, so every constant is
 * passed to EventRegistry.register before any caller can use RewardType. isFinished treats a step
 * as finished if it was marked done or its level is already cleared. isUnlocked applies only to
 * constants with a positive level.
 */
package app.prefs;

import com.badlogic.gdx.Preferences;

import app.core.UnlockGate;
import app.data3.DataFiles;
import app.game.EventRegistry;

/**
 * 新手引导 / 帮助页 / 过关奖励的步骤。每个常量带一个关卡号 (在该关卡触发, 或道具奖励的解锁关卡),
 * 完成状态按常量名存在游戏存档 (DataFiles.getGameData()) 的 "RT_<常量名>" 键下, 一旦完成不再触发。
 * 构造时按种类登记到 EventRegistry, 战斗场景和帮助页按种类取出。
 */
public enum RewardType {
    /** 新手引导: 通过第 1 关后算完成, 之后启动先进主界面而不是大地图。 */
    IntroGuide(Kind.Guide, 1),

    // 战斗中的射击引导 (BattleScene.runShootGuide)
    GuideBubbleShoot(Kind.ShootGuide, 1),
    Level2ShootBee(Kind.ShootGuide, 2),
    Guide3TurretSwitchBall(Kind.ShootGuide, 3),
    Level4ShootIce(Kind.ShootGuide, 4),
    Level7ShootUseGPLightning(Kind.ShootGuide, 7),
    Level8ShootLava(Kind.ShootGuide, 8),
    Level8ShootUseGPFireBall(Kind.ShootGuide, 8),
    Level9UseGPHammer(Kind.ShootGuide, 9),
    Level12Time(Kind.ShootGuide, 12),
    Level14MagicShoot(Kind.ShootGuide, 14),
    Guide21StoneShoot(Kind.ShootGuide, 21),
    GSPC_Shoot_Rainbow(Kind.ShootGuide, 22),
    Level28UseGPTornado(Kind.ShootGuide, 28),
    /** 首个 Boss 关的关卡号不在代码里, 0 = 不按关卡触发。 */
    GuideShootBoss(Kind.ShootGuide, 0),

    // 只弹一次的帮助页 (HelpScreen.playHelpFor)
    GuideMoves(Kind.HelpOnceDialog, 1),
    GuideSwitchBall(Kind.HelpOnceDialog, 3),
    Level5TimeInfo(Kind.HelpOnceDialog, 5),
    Level7GPLightning(Kind.HelpOnceDialog, 7),
    Level8GPFireBall(Kind.HelpOnceDialog, 8),
    Level9GPHammer(Kind.HelpOnceDialog, 9),
    Level28GPTornado(Kind.HelpOnceDialog, 28),

    // 图鉴帮助页: 到达该关卡后可在帮助里翻看
    HelpBee(Kind.HelpDialog, 2),
    Help7LightningBall(Kind.HelpDialog, 7),
    Help8Lava(Kind.HelpDialog, 8),
    Help10Cage(Kind.HelpDialog, 10),
    Help21Stone(Kind.HelpDialog, 21),
    Help26Glowwarm(Kind.HelpDialog, 26),
    Help41Ice(Kind.HelpDialog, 41),
    Help81BirdEgg(Kind.HelpDialog, 81),
    Help161Cover(Kind.HelpDialog, 161),
    Help201Owl(Kind.HelpDialog, 201),
    Help241ColorChange(Kind.HelpDialog, 241),
    Help281BlueStone(Kind.HelpDialog, 281),
    Help321CatKey(Kind.HelpDialog, 321),
    Help381Wood(Kind.HelpDialog, 381),
    Help541Butterfly(Kind.HelpDialog, 541),
    Help941MagicBall(Kind.HelpDialog, 941),
    Help1061SplitBubbleBall(Kind.HelpDialog, 1061),
    /** 花球/封闭球首次出现的关卡号不在代码里, 0 = 不按关卡触发。 */
    HelpFlowerBall(Kind.HelpDialog, 0),
    HelpClosedBall(Kind.HelpDialog, 0),

    // 开局道具的使用引导 (StartScreen), 关卡号 = 道具按钮显示的解锁关卡
    GSPC_Use_LandMine(Kind.Guide, 8),
    GSPC_Use_Pause(Kind.Guide, 17),
    GSPC_Use_Rainbow(Kind.Guide, 22),

    // 过关奖励 (大地图上的奖励图标, BelteMexScreen.toReward)
    Level1PassReward_Coin500(Kind.Reward, 1),
    PassReward_GPLightning(Kind.Reward, 7),
    Level8PassReward_GPFireBall(Kind.Reward, 8),
    Level9PassReward_GPHammer(Kind.Reward, 9),
    Level28PassReward_GPTornado(Kind.Reward, 28),
    /** 开局道具奖励: 关卡号为 UnlockGate 的解锁关卡, 再通过下一关后发放 (UnlockGate.refreshRewards)。 */
    GSPC_Reward_LandMine(Kind.Reward, 7),
    GSPC_Reward_Pause(Kind.Reward, 16),
    GSPC_Reward_Rainbow(Kind.Reward, 21);

    public enum Kind {
        Guide,
        ShootGuide,
        HelpDialog,
        HelpOnceDialog,
        Reward
    }

    private final Kind kind;
    private final int level;

    RewardType(Kind kind, int level) {
        this.kind = kind;
        this.level = level;
        // Registration happens once per constant, in declaration order, while the enum class is
        // initialised.
        EventRegistry.register(this);
    }

    public Kind getKind() {
        return kind;
    }

    /** 触发 (或解锁) 的关卡号。 */
    public int getGuideLevel() {
        return level;
    }

    /** 存档键。 */
    public String getKey() {
        // For example IntroGuide uses "RT_IntroGuide". Renaming a constant changes its key, so a
        // save written under the old name would read as not done.
        return "RT_" + name();
    }

    private static Preferences store() {
        return DataFiles.getGameData();
    }

    public boolean isDone() {
        // A key that was never written reads as false.
        return store().getBoolean(getKey(), false);
    }

    /** 标记为完成 (已看过 / 已领取), 立即写盘。 */
    public void markDone() {
        // The flush writes the whole game save to disk, including any other pending changes to it.
        store().putBoolean(getKey(), true).flush();
    }

    /** 已完成, 或已通过它所在的关卡 (老玩家不再需要这一步)。 */
    public boolean isFinished() {
        // A level of 0 skips the cleared check, so such constants finish only through markDone.
        // For example, Level8ShootLava counts as finished once level 8 is cleared, even if it was
        // never shown.
        return isDone() || (level > 0 && UnlockGate.isLevelCleared(level));
    }

    /** 帮助页: 玩家已到达它所在的关卡 (前一关已通过; 第 1 关总是可看)。 */
    public boolean isUnlocked() {
        // A level of 0 means the constant is never unlocked by level.
        if (level <= 0) {
            return false;
        }
        // For example, Help10Cage unlocks once level 9 is cleared.
        return level == 1 || UnlockGate.isLevelCleared(level - 1);
    }
}
