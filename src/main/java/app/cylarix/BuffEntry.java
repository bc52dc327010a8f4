/*
 * Common read access to buff and debuff rows: id, group and values.
 */
package app.cylarix;

import com.badlogic.gdx.utils.Array;

public interface BuffEntry {
    int getId();

    int getGroup();

    Array<Float> getValues();
}
