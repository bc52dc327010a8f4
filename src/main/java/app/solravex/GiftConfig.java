/*
 * Holds one gift tier parsed from a tab-separated config line of twelve columns: eleven numbers,
 * then a name.
 */
package app.solravex;

import app.game.ParseUtils;

class GiftConfig {
    int id;
    float ratio;
    int buyWindowDays;
    int minBuyCount;
    int minLoginDays;
    int rewardAmount;
    int maxBuyCount;
    int dayLimit;
    int upgradeGiftId;
    int downgradeGiftId;
    int itemCount;
    String name;

    public GiftConfig(String line) {
        String[] parts = line.split("\t");
        this.id = ParseUtils.parseIntOr(parts, 0, 0);
        this.ratio = ParseUtils.parseFloatOr(parts, 1, 0);
        this.buyWindowDays = ParseUtils.parseIntOr(parts, 2, 0);
        this.minBuyCount = ParseUtils.parseIntOr(parts, 3, 0);
        this.minLoginDays = ParseUtils.parseIntOr(parts, 4, 0);
        this.rewardAmount = ParseUtils.parseIntOr(parts, 5, 0);
        this.maxBuyCount = ParseUtils.parseIntOr(parts, 6, 0);
        this.dayLimit = ParseUtils.parseIntOr(parts, 7, 0);
        this.upgradeGiftId = ParseUtils.parseIntOr(parts, 8, 0);
        this.downgradeGiftId = ParseUtils.parseIntOr(parts, 9, 0);
        this.itemCount = ParseUtils.parseIntOr(parts, 10, 0);
        // Numeric columns pass 0 as the ParseUtils fallback, but the name is indexed directly, so
        // a line with fewer than twelve columns throws ArrayIndexOutOfBoundsException;
        // String.split drops trailing empty fields, so an empty name column throws too.
        this.name = parts[11];
    }
}
