package app.util;

import app.scene.MapScene;

/**
 * 没有进行中的蝴蝶活动时, 蝴蝶地图按 MapScene.currentIndex 显示进度; 退出或失败时回到第一关。
 */
public class LevelState {

    public static void clear() {
        // Index 0 is the first level.
        MapScene.currentIndex = 0;
    }
}
