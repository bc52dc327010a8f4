/*
 * Holds one reward with its key, label and icon.
 */
package app.ui.turntable;

import app.game.TextUtils2;
import reward2.Reward;

public class RewardEntry {
    public String key;
    public Reward reward;
    public String label;
    public String icon;

    public RewardEntry(String pKey, String pLabel, String pIcon, Reward pReward) {
        key = pKey;
        label = pLabel;
        icon = pIcon;
        reward = pReward;
    }

    /**
     * Reads the text after the last underscore, so key chest_3 gives 3; a non-numeric tail gives
     * 1.
     */
    public int parseLevel() {
        String[] parts = key.split("_");
        return TextUtils2.parseIntOr(parts[parts.length - 1], 1);
    }
}
