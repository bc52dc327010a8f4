/*
 * Keeps one lazily created settings object, parsed from a semicolon-separated string, and exposes
 * its ratios, spawn count and an activity check through static methods.
 */
package app.cylarix;

import app.game.GameUtils;
import app.data3.GameKeys;
import app.core.LevelManager;
import platform.Game;

public class BuffSettings {
    boolean enabled = false;
    int minLevel = 1;
    int spawnCount = 0;
    float[] ratios = {1.0F, 1.0F, 1.0F, 1.0F, 1.0F};

    BuffSettings() {
    }

    private float[] copyRatios() {
        // Returns a copy so callers cannot change the stored ratios.
        return ratios.clone();
    }

    private int readSpawnCount() {
        return spawnCount;
    }

    private boolean checkActive() {
        // Active only when enabled, the network is available and the fail count of the unlocked
        // level is at least minLevel.
        return GameKeys.levelFailKey.getValue(LevelManager.getUnlockedLevel()) >= minLevel
                && enabled
                && Game.platform.isNetworkAvailable();
    }

    private void parseConfig(String input) {
        // Example: "op_1;np_3;sp_2;rd_1_1_0.5_1_1" enables, sets minLevel 3, spawnCount 2 and five
        // ratios. Keys are matched by substring in this order, and unmatched segments are ignored.
        String[] segments = input.split(";");
        for (String seg : segments) {
            if (seg.contains("op")) {
                enabled = Integer.parseInt(seg.replace("op_", "")) == 1;
            } else if (seg.contains("np")) {
                minLevel = Integer.parseInt(seg.replace("np_", ""));
            } else if (seg.contains("sp")) {
                spawnCount = Integer.parseInt(seg.replace("sp_", ""));
            } else if (seg.contains("rd")) {
                String[] values = seg.replace("rd_", "").split("_");
                // Exactly the first five values are read; fewer than five throws after the earlier
                // ratios are already written.
                for (int i = 0; i < 5; ++i) {
                    ratios[i] = Float.parseFloat(values[i]);
                }
            }
        }
    }

    public static float[] getRatios() {
        return getInstance().copyRatios();
    }

    public static int getSpawnCount() {
        return getInstance().readSpawnCount();
    }

    public static boolean isActive() {
        return getInstance().checkActive();
    }

    private static BuffSettings getInstance() {
        if (instance == null) {
            instance = new BuffSettings();
        }
        return instance;
    }

    private static BuffSettings instance;

    public static void load(String data) {
        // Blank data leaves the previous or default values in place.
        if (!GameUtils.isBlank(data)) {
            getInstance().parseConfig(data);
        }
    }
}
