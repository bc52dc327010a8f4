package account;

import com.badlogic.gdx.Preferences;

import app.data3.DataFiles;

/**
 * The player's account on this device. The game signs in nobody: the current account is the
 * local (guest) account of channel 0, whose flags are kept in the game data store.
 */
public class AccountCenter {

    /** Local channel: no sign-in service. */
    public static final int LOCAL_CHANNEL = 0;

    /** Persistent named flags of an account. */
    public static class Storage {
        private final Preferences prefs;

        Storage(Preferences prefs) {
            this.prefs = prefs;
        }

        /**
         * Keys are stored with an "acc_" prefix. A flag that was never set reads as false.
         */
        public boolean hasFlag(String key) {
            return prefs.getBoolean("acc_" + key, false);
        }

        /**
         * Each write is flushed at once, so a flag is kept even if the app is killed right after.
         */
        public void setFlag(String key, boolean value) {
            prefs.putBoolean("acc_" + key, value);
            prefs.flush();
        }
    }

    public static class Account {
        private final Storage storage;
        private boolean loginFlag;

        Account(Storage storage) {
            this.storage = storage;
        }

        /** Set while this is the account's first entry to the current level. */
        public void setLoginFlag(boolean loginFlag) {
            this.loginFlag = loginFlag;
        }

        public Storage getStorage() {
            return storage;
        }
    }

    private static Account current;

    /**
     * Only the first call builds the account; later calls keep it. Until then getCurrentAccount
     * returns null.
     */
    public static void init() {
        if (current == null) {
            current = new Account(new Storage(DataFiles.getGameData()));
        }
    }

    public static int getChannelId() {
        return LOCAL_CHANNEL;
    }

    public static Account getCurrentAccount() {
        return current;
    }
}
