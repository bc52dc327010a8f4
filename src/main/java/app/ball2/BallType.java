/*
 * Enumerates the runtime ball kinds and provides static helpers for colour masks, where each base
 * colour is one bit and typeIds maps a colour index to its bit. The two level filters keep the
 * configured colour order and drop any mask that is not a single base colour.
 */
package app.ball2;

import app.config.LevelData;

/**
 * 运行时球的种类。颜色用单比特掩码表示，顺序为 红、蓝、黄、紫、绿、橙、粉、青。
 */
public enum BallType {
    None,
    BaseColor,
    MultColor,
    Ghost,
    BlueStone,
    Bee,
    Owl,
    Spider,
    Butterfly,
    BirdEgg,
    FlowerBall,
    Lightning,
    Lava,
    Wood,
    Magic,
    Bomb,
    PassBomb,
    Rocket,
    CameoShell,
    CatBesom,
    SplitBubble;

    /** 八种基色的掩码，下标即颜色序号。 */
    public static final int[] typeIds = {1, 2, 4, 8, 16, 32, 64, 128};

    /** 彩球与任意颜色相同。 */
    public boolean isWildcard() {
        return this == MultColor;
    }

    /** 石头球不随轨道缩放。 */
    public boolean isFrozenType() {
        return this == Ghost || this == BlueStone;
    }

    /** 掩码中的颜色数。 */
    public static int colorCount(int mask) {
        // Counts only the low eight bits, so 0x105 gives 2.
        return Integer.bitCount(mask & 0xFF);
    }

    /** 颜色掩码在 typeIds 中的下标，不是单一基色时为 -1。 */
    public static int getColorIndex(int color) {
        // Linear search over the eight bits: 8 gives 3, while a mixed mask such as 3 matches
        // nothing and gives -1.
        for (int i = 0; i < typeIds.length; i++) {
            if (typeIds[i] == color) {
                return i;
            }
        }
        return -1;
    }

    /** 关卡使用的基色；关卡没有配置时用前三种。 */
    public static int[] colorsOf(LevelData level) {
        int[] colors = level.getBallBaseColors();
        if (colors == null || colors.length == 0) {
            // Falls back to bits 1, 2 and 4 when the level has no list or an empty one, and builds
            // a new array on each call.
            return new int[]{typeIds[0], typeIds[1], typeIds[2]};
        }
        return colors;
    }

    /** 关卡基色中猫头鹰能用的颜色（红、蓝、黄、紫）。 */
    public static int[] owlColorsOf(LevelData level) {
        int[] colors = colorsOf(level);
        // Two passes: the first counts indices 0 to 3 to size the array exactly, the second copies
        // them in the level's order, so {16, 2, 8} gives {2, 8}.
        int n = 0;
        for (int c : colors) {
            int idx = getColorIndex(c);
            if (idx >= 0 && idx < 4) n++;
        }
        int[] out = new int[n];
        n = 0;
        for (int c : colors) {
            int idx = getColorIndex(c);
            if (idx >= 0 && idx < 4) out[n++] = c;
        }
        return out;
    }

    /** 关卡基色中花球能用的颜色（前五种）。 */
    public static int[] getFlowerColors(LevelData level) {
        int[] colors = colorsOf(level);
        // Same two-pass filter with indices 0 to 4, so {16, 32, 1} keeps {16, 1}.
        int n = 0;
        for (int c : colors) {
            int idx = getColorIndex(c);
            if (idx >= 0 && idx < 5) n++;
        }
        int[] out = new int[n];
        n = 0;
        for (int c : colors) {
            int idx = getColorIndex(c);
            if (idx >= 0 && idx < 5) out[n++] = c;
        }
        return out;
    }
}
