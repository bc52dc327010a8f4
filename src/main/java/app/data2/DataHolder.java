package app.data2;

import C3.d_2;

import app.prefs.RewardList;

/**
 * Holds two d_2 stores, both created empty in the constructor so the getters never return null.
 */
public class DataHolder {
    d_2<Integer> intStore;
    d_2<RewardList> itemStore;

    public d_2<Integer> getIntStore() {
        return this.intStore;
    }

    public d_2<RewardList> getItemStore() {
        return this.itemStore;
    }

    public DataHolder() {
        this.intStore = new d_2<>();
        this.itemStore = new d_2<>();
    }
}
