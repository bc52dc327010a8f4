package app.data2;

import com.badlogic.gdx.utils.Array;

import app.prefs.RewardList;

/**
 * Holds two Array stores, both created empty in the constructor so the getters never return null.
 */
public class DataHolder {
    Array<Integer> intStore;
    Array<RewardList> itemStore;

    public Array<Integer> getIntStore() {
        return this.intStore;
    }

    public Array<RewardList> getItemStore() {
        return this.itemStore;
    }

    public DataHolder() {
        this.intStore = new Array<>();
        this.itemStore = new Array<>();
    }
}
