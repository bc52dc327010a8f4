/*
 * Persists one activity's ranking state: current rank and the time it was saved, a separately kept
 * last rank, and flags for reward claimed and rank hint shown. All five values use keys built from
 * one prefix in a shared store.
 */
package activity.data;

import app.prefs2.IntCounterPref;
import app.prefs2.LongSinglePref;
import app.prefs2.SingleBoolPref;
import app.tormero.GameLog;
import com.badlogic.gdx.Preferences;

public class RankData {
    String key;

    IntCounterPref rankStore;
    IntCounterPref lastRankStore;
    LongSinglePref rankTimeStore;
    SingleBoolPref claimRank;
    SingleBoolPref rankHint;

    /**
     * Keys are "CRD" plus suffix plus RANK, LASTRANK, RANKTIME, CLAIMRANK or RANKHINT. eventKey
     * only tags the clear-failure log.
     */
    public RankData(String eventKey, String suffix, Preferences store) {
        this.key = eventKey;
        String prefix = "CRD" + suffix;
        this.rankStore = new IntCounterPref(prefix + "RANK", store);
        this.lastRankStore = new IntCounterPref(prefix + "LASTRANK", store);
        this.rankTimeStore = new LongSinglePref(prefix + "RANKTIME", store);
        this.claimRank = new SingleBoolPref(prefix + "CLAIMRANK", store);
        this.rankHint = new SingleBoolPref(prefix + "RANKHINT", store);
    }

    /**
     * All five keys are removed through rankStore's store, which works because the constructor
     * passes the same store to each pref. There is one flush at the end, and a failure is logged
     * rather than thrown.
     */
    public void clear() {
        try {
            this.rankStore.store.remove(this.rankStore.key);
            this.rankStore.store.remove(this.lastRankStore.key);
            this.rankStore.store.remove(this.rankTimeStore.key);
            this.rankStore.store.remove(this.claimRank.key);
            this.rankStore.store.remove(this.rankHint.key);
            this.rankStore.store.flush();
        } catch (Exception e) {
            e.printStackTrace();
            GameLog.send("ClearException|RankData|" + this.key + "|" + e.getMessage());
        }
    }

    public int getLastRank() {
        return this.lastRankStore.getValue();
    }

    /**
     * -1 stands for no saved rank. RankUploader saves only ranks above zero, so a non-positive
     * value means none.
     */
    public int getRank() {
        return this.rankStore.getValueOrDefault(-1);
    }

    public long getRankTime() {
        return this.rankTimeStore.getValue();
    }

    public boolean isRankClaimed() {
        return this.claimRank.getFlag();
    }

    public boolean isRankHinted() {
        return this.rankHint.getFlag();
    }

    public void setRankClaimed(boolean z) {
        this.claimRank.setFlag(z);
    }

    /**
     * Nothing here copies rank into last rank; callers must store it themselves.
     */
    public void saveLastRank(int i) {
        this.lastRankStore.setValue(i);
    }

    /**
     * Rank and its time are written together so getRankTime always matches the saved rank.
     */
    public void saveRank(int rank, long time) {
        this.rankStore.setValue(rank);
        this.rankTimeStore.setValue(time);
    }

    public void setRankHinted(boolean z) {
        this.rankHint.setFlag(z);
    }
}
