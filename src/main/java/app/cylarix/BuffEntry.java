package app.cylarix;

import app.collections.ItemList;

/**
 * Common view of a buff or debuff row, so callers can read either kind through one type.
 */
public interface BuffEntry {
    int getId();

    int getGroup();

    ItemList<Float> getValues();
}
