/*
 * Holds one reward's coins, lives, card list and flags, and derives views of the card list: the
 * coin total, the non-coin entries, and a text description.
 */
package reward2;

import app.prefs.RewardEntry;
import app.prefs.RewardList;
import app.report.ReportEvent;

import com.badlogic.gdx.utils.Array;

import game.item.CoinWallet;

import membership.TransitionType;

public class Reward {
    public int coins;
    public int lives;
    public RewardList cards = new RewardList();
    public int count;
    public boolean doubleGet;
    public String note = "";

    public ReportEvent sink = new ReportEvent();
    public boolean vipActive = false;

    public TransitionType kind = TransitionType.None;
    public int getCoinTotal() {
        // The local variable shadows the coins field, so the total counts only Coin entries in the
        // card list, and 0 when it is empty.
        int coins = 0;
        for (RewardEntry e : cards.entries) if (e.getType()== CoinWallet.Coin) coins += e.getCount();
        return coins;
    }

    public Array<RewardEntry> getNonCoinRewards() {
        Array<RewardEntry> list = new Array<>();
        for (RewardEntry e : cards.entries) if (e.getType() != CoinWallet.Coin) list.add(e);
        return list;
    }

    public String describeRewards() {
        StringBuilder sb = new StringBuilder();
        for (int i=0; i<cards.entries.size; i++) {
            RewardEntry e = cards.entries.get(i);
            sb.append(RewardType.describe(e.getType()));
            sb.append(e.getLabel());
            // The underscore goes only between entries; three entries give two underscores.
            if (i < cards.entries.size - 1) sb.append('_');
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "CReward{" +
                coins + "-" + lives + ":," + "Double[" + doubleGet + "]," + "I:" + cards +   '}';
    }
}
