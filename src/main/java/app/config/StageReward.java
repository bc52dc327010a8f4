/*
 * Holds one stage reward as final fields, set once in the constructor and read through getters.
 */
package app.config;

import game.item.DailyTask;
import app.prefs.RewardList;

public class StageReward {

    private final int id;
    private final DailyTask kind;
    private final int amount;
    private final int level;
    private final RewardList extra;

    /**
     * dayLimit is stored as level and read back through getLevel; extraReward is kept as given.
     */
    public StageReward(int index, DailyTask type, int count, int dayLimit, RewardList extraReward) {
        this.id = index;
        this.kind = type;
        this.amount = count;
        this.level = dayLimit;
        this.extra = extraReward;
    }

    public int getLevel() { 
        return level; 
    }

    public int getId() { 
        return id; 
    }

    public int getAmount() { 
        return amount; 
    }

    public DailyTask getKind() { 
        return kind; 
    }
}
