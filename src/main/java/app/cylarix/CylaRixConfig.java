/*
 * Holds one tab-separated buff table row; columns 0 to 8 are id, type, durationHours, group,
 * title, values, nextId, cooldownHours and priority, with integers read using 0 as the fallback.
 */
package app.cylarix;

import app.game.ParseUtils;
import app.game.TextUtils2;

import com.badlogic.gdx.utils.Array;

public class CylaRixConfig implements BuffEntry {
    int id;
    int type;
    int durationHours;
    int group;
    String title;
    String values;
    int nextId;
    int cooldownHours;
    int priority;

    public CylaRixConfig(String line) {
        String[] parts = line.split("\t");
        id = ParseUtils.parseIntOr(parts, 0, 0);
        type = ParseUtils.parseIntOr(parts, 1, 0);
        durationHours = ParseUtils.parseIntOr(parts, 2, 0);
        group = ParseUtils.parseIntOr(parts, 3, 0);
        title = ParseUtils.parseStringAt(parts, 4);
        values = ParseUtils.parseStringAt(parts, 5);
        nextId = ParseUtils.parseIntOr(parts, 6, 0);
        cooldownHours = ParseUtils.parseIntOr(parts, 7, 0);
        priority = ParseUtils.parseIntOr(parts, 8, 0);
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getGroup() {
        return group;
    }

    @Override
    public Array<Float> getValues() {
        Array<Float> result = new Array<Float>();
        // Only the part after the first semicolon is used, split on commas, e.g. "x;1.5,2" gives
        // [1.5, 2.0]; a values string without a semicolon throws.
        String[] segments = values.split(";");
        String[] numbers = segments[1].split(",");
        for (int i = 0; i < numbers.length; ++i) {
            result.add(TextUtils2.parseFloatOr(numbers[i], 0f));
        }
        return result;
    }
}
