/*
 * Carries one task entry's index, reward type, name, count, text and reward list as final fields,
 * set only by the constructor, with a getter for each.
 */
package app.config;

import game.item.RewardType;
import app.prefs.RewardList;

public class TaskInfo {

    private final int index;
    private final RewardType type;
    private final String name;
    private final int count;
    private final String text;
    private final RewardList config;

    /**
     * Arguments are stored as given; the RewardList is shared with the caller, not copied.
     */
    public TaskInfo(int index, RewardType type, String name, int count, String text, RewardList config) {
        this.index = index;
        this.type = type;
        this.name = name;
        this.count = count;
        this.text = text;
        this.config = config;
    }

    public int getIndex() {
        return index;
    }

    public RewardList getConfig() {
        return config;
    }

    public String getText() {
        return text;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public RewardType getType() {
        return type;
    }
}
