/*
 * Holds one tab-separated debuff table row: id, minCount (compared with wins), group, title,
 * values, triggerLevel (compared with fails) and nextId, with integers read using 0 as the
 * fallback.
 */
package app.cylarix;

import app.game.ParseUtils;
import app.game.TextUtils2;

import com.badlogic.gdx.utils.Array;

public class LevelDeBuffConfig implements BuffEntry {
    int id;
    int minCount;
    int group;
    String title;
    String values;
    int triggerLevel;
    int nextId;

    public LevelDeBuffConfig(String line) {
        String[] parts = line.split("\t");
        id = ParseUtils.parseIntOr(parts, 0, 0);
        minCount = ParseUtils.parseIntOr(parts, 1, 0);
        group = ParseUtils.parseIntOr(parts, 2, 0);
        title = ParseUtils.parseStringAt(parts, 3);
        values = ParseUtils.parseStringAt(parts, 4);
        triggerLevel = ParseUtils.parseIntOr(parts, 5, 0);
        nextId = ParseUtils.parseIntOr(parts, 6, 0);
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
        String[] segments = values.split(";");
        // Uses the text after the first semicolon, split on commas, e.g. "x;3,0.5" gives [3.0,
        // 0.5].
        String[] numbers = segments[1].split(",");
        for (int i = 0; i < numbers.length; ++i) {
            result.add(TextUtils2.parseFloatOr(numbers[i], 0f));
        }
        return result;
    }
}
