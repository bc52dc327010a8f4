package app.context;

import app.activity6.ActiveConfigManager;
import app.prefs.RewardEntry;
import app.prefs2.IntCounterPref;
import app.prefs2.SingleBoolPref;
import app.ui3.UiBuilder;
import java.util.Arrays;
import reward2.Reward;

/**
 * One round of the discount ticket event (offticket.Analytics), from OFFTICKETSET
 * "id;start;end;need;reward...": start and end in ms, need the tickets the reward takes, then one
 * field per reward entry ("G_300" = 300 coins). Its tickets and claim are kept per round id.
 */
public class GameContext {

    final long start;
    final long end;
    final int need;
    final Reward reward;
    final IntCounterPref tickets;
    final SingleBoolPref claimed;

    GameContext(String id, long start, long end, int need, Reward reward) {
        this.start = start;
        this.end = end;
        this.need = need;
        this.reward = reward;
        // The keys carry the round id, so a new id starts with zero tickets and no claim, while a
        // reused id keeps both.
        tickets = new IntCounterPref("OFFTICKET" + id + "Count", ActiveConfigManager.alcmStore());
        claimed = new SingleBoolPref("OFFTICKET" + id + "Claimed", ActiveConfigManager.alcmStore());
    }

    /** The round of the config, or null for a config it can't read (too few fields, an empty window, no need). */
    public static GameContext parse(String set) {
        if (set == null) return null;
        String[] fields = set.split(";");
        try {
            // Too few fields throw ArrayIndexOutOfBoundsException and bad numbers
            // NumberFormatException; the catch turns both into null.
            long start = Long.parseLong(fields[1].trim());
            long end = Long.parseLong(fields[2].trim());
            int need = Integer.parseInt(fields[3].trim());
            // A fifth field is required, so there is at least one reward field.
            if (end <= start || need < 1 || fields.length < 5) return null;
            return new GameContext(fields[0].trim(), start, end, need,
                    UiBuilder.parseRewardArray(Arrays.copyOfRange(fields, 4, fields.length), "_"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public boolean isInWindow(long time) {
        // end is exclusive: a time equal to end is already outside the window.
        return time >= start && time < end;
    }

    public int getTickets() {
        return tickets.getValue();
    }

    public int getNeed() {
        return need;
    }

    public void addTicket() {
        tickets.increment(1);
    }

    public boolean isClaimed() {
        return claimed.getFlag();
    }

    public boolean canClaim() {
        return !isClaimed() && getTickets() >= need;
    }

    /** Uses up the tickets the reward takes and pays it, once a round. */
    public void claim() {
        if (!canClaim()) return;
        // Only need tickets are spent and the surplus stays, e.g. 7 tickets with need 5 leaves 2.
        tickets.setValue(getTickets() - need);
        // The flag is set before the grants, so a second call pays nothing.
        claimed.setFlag(true);
        for (RewardEntry entry : reward.cards.entries) {
            entry.getType().grant(entry.getCount());
        }
    }
}
