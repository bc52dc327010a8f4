package config;

/**
 * 全局运行标记。
 */
public class GameFlags {
    /** 战斗场景已显示。 */
    public static boolean inBattle;
}
