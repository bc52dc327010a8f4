/*
 * Loads the effect textures and particle sprites in one call, and frees the boss textures and the
 * common textures in two separate calls, all through AssetCache.
 */
package app.game;

import app.core.AssetCache;

public class ResourcePreloader {

    /**
     * Only the common unload reads this list; nothing in this class loads it.
     */
    static final String[] resourcePaths = new String[]{
            "images/dbres/mdz1.json", "images/dbres/mdz2.json", "images/dbres/mdz3.json", "images/dbres/mdz4.json", "images/dbres/win-lose.json"
    };


    public static void loadEffects() {
        AssetCache.loadTexture("images/dbres/shandian.json");
        AssetCache.loadTexture("images/game/effect/ballbomb/ice/snow-po.json");
        AssetCache.loadTexture("images/dbres/zuma2_Stateball.json");
        AssetCache.newSpriteImage("images/particles/ball/ppa");
        // Checked first so that a repeat call does not create this sprite again; the sprite above
        // has no such check.
        if (!AssetCache.isLoaded("images/particles/lightingSkill/zuma2_shandian_jn")) {
            AssetCache.newSpriteImage("images/particles/lightingSkill/zuma2_shandian_jn");
        }
    }

    /**
     * Unloads the boss textures 1 to 16.
     */
    public static void unloadBossAssets() {
        for (int i = 1; i <= 16; i++) {
            AssetCache.unloadTexture(TextUtils2.format("images/dbres/zuma2-boss%d.json", i));
        }
    }

    /**
     * Unloads the common textures and the lightning texture.
     */
    public static void unloadCommonAssets() {
        for (int i = 0; i < resourcePaths.length; i++) {
            AssetCache.unloadTexture(resourcePaths[i]);
        }
        AssetCache.unloadTexture("images/dbres/shandian.json");
    }
}
