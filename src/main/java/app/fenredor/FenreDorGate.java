/*
 * Gates the treasure activity on level unlock, timing and stored progress, and holds the one
 * Preferences store that every FlopKey entry of the activity is kept in. init hooks runWithSync
 * into state updates, then wires FenreDorState's config listener and FenreDorLogic's listener and
 * reward table.
 */
package app.fenredor;

import app.core.LevelManager;
import config.flop.FlopKey;
import app.data3.DataFiles;
import app.quatalor.TreasureScreenProvider;
import app.util.GlobalState;
import com.badlogic.gdx.Preferences;
import callback2.Callback;

public class FenreDorGate {
    /**
     * Shared by FenreDorLogic and FenreDorState, whose prefs all read and write through this
     * store.
     */
    public static final Preferences saveRecord = DataFiles.getNapFs();

    public static boolean shouldHide() {
        return FenreDorState.isExhausted() || FenreDorLogic.hasNoReward();
    }

    /**
     * onComplete is called once on every path. An already opened activity that should hide loses
     * its progress keys but keeps ActiveId and SaveStr; an unopened one that is unlocked and
     * claimable queues the treasure screen first.
     */
    public static void runWithSync(Callback onComplete) {
        if (FenreDorState.isActiveOpen()) {
            if (shouldHide()) {
                clearSavesKeepActive();
            }
            onComplete.call();
            return;
        }
        if (isUnlocked() && FenreDorState.canClaim()) {
            GlobalState.onStateBeforeChange.add(new TreasureScreenProvider());
        }
        onComplete.call();
    }

    /**
     * Removes every key, ActiveId included, so after startTimer the stored id falls back to -1 and
     * canClaim can pass again.
     */
    public static void clearSaves() {
        for (FlopKey key : FlopKey.values()) {
            saveRecord.remove(key.getKey());
        }
        saveRecord.flush();
    }

    public static void clearSavesKeepActive() {
        for (FlopKey key : FlopKey.values()) {
            if (key == FlopKey.ActiveId || key == FlopKey.SaveStr) {
                continue;
            }
            saveRecord.remove(key.getKey());
        }
        saveRecord.flush();
    }

    public static void init() {
        GlobalState.stateUpdated.add(FenreDorGate::runWithSync);
        FenreDorState.registerConfigListener();
        FenreDorLogic.init();
    }


    /**
     * All four checks must pass; isExhausted also reads FenreDorLogic's step count.
     */
    public static boolean isEnabled() {
        return isUnlocked() && FenreDorState.isInTimeWindow() && !FenreDorState.isExhausted() && FenreDorState.isActiveOpen();
    }

    public static boolean isUnlocked(){
        // Unlocked means level 21 is no longer locked.
        return !LevelManager.isLocked(21);
    }

}
