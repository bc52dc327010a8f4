/*
 * Holds one sale offer parsed from a comma-separated string: parse validates the seven fields and
 * fills the fields, and the getters feed the dialog and the manager. Coin rewards are handled
 * apart from the rest: getCoinCount sums them and getNonCoinRewards returns a fresh list of
 * everything else, so the dialog can show coins as one large number.
 */
package tellevo;

import com.badlogic.gdx.utils.Array;

import app.game.TextUtils2;
import app.prefs.RewardEntry;

import game.item.CoinWallet;

import debug.Logger;

import app.ui3.UiBuilder;

public class TelleVoConfig {
    private int configId;
    private long startTime;
    private long endTime;
    private int price;
    private int bonus;
    private String discount = "";
    private Array<RewardEntry> rewards;
    private String groupKey;

    /**
     * Parses "id,start,end,price,bonus,discount,rewards"; returns null if the string is invalid.
     */
    public static TelleVoConfig parse(String configString) {
        // String.split drops trailing empty fields, so a string whose discount and reward fields
        // are both empty yields fewer than seven parts and is rejected.
        String[] parts = configString.split(",");
        if (parts.length != 7) {
            Logger.logTrace("超级礼包", "解析自定义配置失败!,需要至少为7项 len[" + parts.length + "] config:" + configString);
            return null;
        }
        // Unparseable numbers fall back to 0; a zero price fails the check below, while a zero id
        // passes here and is left for the caller to reject.
        int id = TextUtils2.parseIntOr(parts[0], 0);
        long start = TextUtils2.parseLongOr(parts[1], 0L);
        long end = TextUtils2.parseLongOr(parts[2], 0L);
        int price = TextUtils2.parseIntOr(parts[3], 0);
        int bonus = TextUtils2.parseIntOr(parts[4], 0);
        // Kept as raw text; an empty field means the dialog shows no discount decoration.
        String discount = parts[5];
        Array<RewardEntry> rewards = UiBuilder.parseSingleReward(parts[6], ";", "_").cards.entries;
        if (price < 1 || rewards.isEmpty()) {
            Logger.logTrace("超级礼包", "解析自定义配置失败! Price:", price, "Reward:", rewards);
            return null;
        }
        TelleVoConfig config = new TelleVoConfig();
        config.configId = id;
        config.startTime = start;
        config.endTime = end;
        config.price = price;
        config.bonus = bonus;
        config.discount = discount;
        config.rewards = rewards;
        // The group key is derived from the price, so a price of 499 gives "mb2_zalvanix499"; two
        // configs with the same price share the key passed to the purchase call.
        config.groupKey = "mb2_zalvanix" + price;
        return config;
    }

    /**
     * Adds up every coin entry, so two coin entries of 100 and 50 report 150; 0 means the offer
     * has no coins.
     */
    public int getCoinCount() {
        int total = 0;
        for (RewardEntry r : rewards) {
            if (r.getType() == CoinWallet.Coin) {
                total += r.getCount();
            }
        }
        return total;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getConfigId() {
        return configId;
    }

    public Array<RewardEntry> getRewards() {
        return rewards;
    }

    public Array<RewardEntry> getNonCoinRewards() {
        Array<RewardEntry> list = new Array<>();
        for (int i = 0; i < rewards.size; i++) {
            RewardEntry r = rewards.get(i);
            if (r.getType() != CoinWallet.Coin) {
                list.add(r);
            }
        }
        return list;
    }

    public String getDiscount() {
        return discount;
    }

    public int getPrice() {
        return price;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public long getStartTime() {
        return startTime;
    }
}
