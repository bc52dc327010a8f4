/*
 * Keeps two persisted flags for an activity: whether its start hint and its end hint were shown.
 * Both live in one Preferences store and can be wiped together.
 */
package activity.data;

import app.tormero.GameLog;
import app.prefs2.SingleBoolPref;
import com.badlogic.gdx.Preferences;

public class HintData {
    String key;
    SingleBoolPref startHint;
    SingleBoolPref endHint;

    /**
     * Keys are "CHD" plus suffix plus STARTHINT or ENDHINT. eventKey is used only to tag the
     * clear-failure log.
     */
    public HintData(String eventKey, String suffix, Preferences store) {
        this.key = eventKey;
        String prefix = "CHD" + suffix;
        this.startHint = new SingleBoolPref(prefix + "STARTHINT", store);
        this.endHint = new SingleBoolPref(prefix + "ENDHINT", store);
    }

    /**
     * Both keys are removed through startHint's store, which holds because the constructor gives
     * both prefs the same store. There is a single flush, and any exception is logged and
     * swallowed.
     */
    public void clear() {
        try {
            this.startHint.store.remove(this.startHint.key);
            this.startHint.store.remove(this.endHint.key);
            this.startHint.store.flush();
        } catch (Exception e) {
            e.printStackTrace();
            GameLog.send("ClearException|HintData|" + this.key + "|" + e.getMessage());
        }
    }

    public boolean isEndHintSet() {
        return this.endHint.getFlag();
    }

    public boolean isStartHintSet() {
        return this.startHint.getFlag();
    }

    public void setEndHint(boolean z) {
        this.endHint.setFlag(z);
    }

    public void setStartHint(boolean z) {
        this.startHint.setFlag(z);
    }
}
