/*
 * Lists the item states a ball can carry, each with the level at which it unlocks and the skin
 * index it draws; None has 0 for both.
 */
package app.ball2;

/**
 * 状态球：普通球上挂的道具状态（zuma2_Stateball 的皮肤），None 之外按解锁关卡随机发放。
 * 解锁关卡与道具引导关卡一致（7 闪电、8 火球、9 锤子、28 龙卷风）。
 */
public enum BallState {
    None(0, 0),
    GPLightning(7, 1),
    GPFireBall(8, 2),
    GPHammer(9, 3),
    GPTornado(28, 4);

    private final int unlockLevel;
    private final int skin;

    BallState(int unlockLevel, int skin) {
        this.unlockLevel = unlockLevel;
        this.skin = skin;
    }

    public int getUnlockLevel() {
        return unlockLevel;
    }

    public int getSkin() {
        return skin;
    }
}
