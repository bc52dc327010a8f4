/*
 * Keeps the activity's progress: a step pointing at a reward entry, a value that must reach the
 * entry's count, energy that must reach the entry's min, and an insurance counter that blocks
 * bonus rolls. Reward entries come from a tab-separated asset loaded once by init, and every other
 * method looks them up by the stored step. Energy grows through the state-changed listener, which
 * then may queue the home popup; rollDice, addValue, reset and claimReward drive a round.
 */
package app.fenredor;

import config.flop.FlopKey;
import app.config.LevelData;
import config.flop.RewardEntry;
import app.game.RandomUtil;
import app.game.SequenceBuilder;
import app.core.AssetCache;
import app.prefs.RewardList;
import app.prefs2.IntCounterPref;
import app.report.ReportEvent;
import app.quatalor.HomeScreenProvider;
import app.util.GlobalState;
import app.util.ConfigUtils;
import com.badlogic.gdx.utils.Array;
import debug.Logger;
import com.badlogic.gdx.files.FileHandle;
import callback2.Callback;
import callback2.Listener;

import java.util.ArrayList;
import java.util.List;

public class FenreDorLogic {

    /**
     * Filled by loadConfig; an empty list makes getCurrentReward return null for every step.
     */
    private static final List<RewardEntry> rewards = new ArrayList<>();


    private static final IntCounterPref value = new IntCounterPref(FlopKey.NowValue.getKey(), FenreDorGate.saveRecord);
    private static final IntCounterPref step = new IntCounterPref(FlopKey.NowStep.getKey(), FenreDorGate.saveRecord);
    private static final IntCounterPref insurance = new IntCounterPref(FlopKey.Insurance.getKey(), FenreDorGate.saveRecord);
    private static final IntCounterPref energy = new IntCounterPref(FlopKey.NowEnergy.getKey(), FenreDorGate.saveRecord);

    /**
     * Grants 2 energy when the event reports an exceed and 1 otherwise, only while
     * FenreDorGate.isEnabled holds.
     */
    private static final Listener<Boolean> energyListener = (hasExceed -> {
        if(!FenreDorGate.isEnabled()){
            return;
        }
        long added = hasExceed ? 2L : 1L;
        energy.increment((int)added).flush();
    });

    /**
     * Held in memory only; reset clears it, so at most one bonus six comes per round.
     */
    private static boolean luckyRolled = false;

    public static boolean hasEnoughEnergy() {
        if(getCurrentReward()==null){
            return false;
        }
        int value = energy.getValueOrDefault(0);
        return value>= getCurrentReward().getMin();
    }

    private static boolean hasSpareInsurance() {
        return insurance.getValue() > 2;
    }

    /**
     * True once step exceeds the number of loaded entries, e.g. 5 entries and step 6;
     * FenreDorState.isExhausted treats that as exhausted.
     */
    public static boolean hasRemainingSteps() {
        return rewards.size() < step.getValue();
    }

    /**
     * Row 0 is a header and column 1 is skipped; columns 2 to 4 are count, min and max, and the
     * reward list is parsed from column 5 on. A missing file is only logged, and any parse
     * exception stops reading, keeping the rows added before it.
     */
    private static void loadConfig() {
        FileHandle file = AssetCache.getFileHandle("config/activeFenreDorTask.txt");
        if (!file.exists()) {
            Logger.logWarn("#activeFenreDorTask_txt# _loadConfig faild! > file[" + file.path() + "] not found!");
        }
        try {
            String[] rows = file.readString().split("\n");
            for (int j = 1; j < rows.length; j++) {
                String[] cols = rows[j].trim().split("\t");
                int id = Integer.parseInt(cols[0]);
                int count = Integer.parseInt(cols[2]);
                int min = Integer.parseInt(cols[3]);
                int max = Integer.parseInt(cols[4]);
                RewardList rewardList = ConfigUtils.parseFrom(cols,5);
                RewardEntry entry = new RewardEntry(id,count,min,max,rewardList);
                rewards.add(entry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires a current reward, since a step matching no id gives null here.
     */
    public static boolean canAdvance() {
        return getCurrentReward().getCount()<=value.getValueOrDefault(0);
    }

    /**
     * A bonus is possible only on a paid reward, once per round, while insurance is 2 or less and
     * value is at least half the count, e.g. count 10 needs value 5.
     */
    private static boolean shouldRollBonus() {
        if(isFreeReward()){
            return false;
        }
        if (luckyRolled) {
            return false;
        }
        if (hasSpareInsurance()) {
            return false;
        }
        return value.getValue() * 2 >= getCurrentReward().getCount();
    }

    /**
     * A 6 adds nothing. Other amounts are clamped to the count: count 10, value 8, adding 4 gives
     * 10, not 12.
     */
    public static void addValue(int value) {
        if (value == 6) {
            return;
        }
        FenreDorLogic.value.increment(value);
        if (FenreDorLogic.value.getValue() > getCurrentReward().getCount()) {
            FenreDorLogic.value.setValue(getCurrentReward().getCount());
        }
    }

    private static void queueRewardPopup() {
        if (!FenreDorState.isActiveOpen()) {
            return;
        }
        if (!hasEnoughEnergy()) {
            return;
        }
        // Reached only when the activity is open and energy covers the current min.
        GlobalState.onStateBeforeChange.add(new HomeScreenProvider());
    }

    private static void resetInsurance() {
        insurance.setValue(0).flush();
    }

    public static void deductEnergy() {
        energy.increment(-getCurrentReward().getMin()).flush();
    }

    public static void addEnergyBonus() {
        energy.increment(5).flush();
    }

    /**
     * Ends a round: value is zeroed, the current min is taken from energy and the bonus flag is
     * cleared.
     */
    public static void reset() {
        FenreDorLogic.value.setValue(0).flush();
        deductEnergy();
        luckyRolled = false;
    }

    public static int rollDice() {
        if (shouldRollBonus()) {
            // Chance grows with the reward id, e.g. id 2 gives 40, so a roll of 1 to 40 returns 6.
            int chance = 10 * (getCurrentReward().getId()) + 20;
            int roll = RandomUtil.randomInt(1, 100);
            if (roll <= chance) {
                luckyRolled = true;
                return 6;
            }
        }
        if (isFreeReward()) {
            return RandomUtil.randomInt(3, 5);
        } else {
            return RandomUtil.randomInt(1, 5);
        }
    }

    public static int getEnergy() {
        return energy.getValueOrDefault(0);
    }

    /**
     * 0 when the level has a combo target, 2 for difficult or boss levels, else 1; the other
     * classes show it as the "x" multiplier.
     */
    public static int getMode(LevelData event) {
        if (event.getMaxCombo() > 0) {
            return 0;
        } else if (event.isDifficult() || event.getLevelType() == LevelData.GoalType.BossMode) {
            return 2;
        }
        return 1;
    }

    public static int getStep() {
        return step.getValue();
    }

    public static float getProgress() {
        RewardEntry reward = getCurrentReward();
        return value.getValue() / (float)reward.getCount();
    }

    public static String getProgressText() {
        RewardEntry reward = getCurrentReward();
        return value.getValue() + "/" + reward.getCount();
    }

    /**
     * Starts from 1 to 6, drops the seed and picks the remaining five in random order; seed 3
     * could give 5,1,6,2,4. A seed outside 1 to 6 leaves six values, of which five are returned.
     */
    public static int[] shuffleRewards(int seed) {
        Array<Integer> values = new Array<>();
        for (int i = 0; i < 6; i++) {
            values.add(i + 1);
        }
        values.removeValue(seed, false);

        int[] result = new int[5];
        for (int i = 0; i < 5; i++) {
            Integer value = values.random();
            result[i] = value;
            values.removeValue(value, true);
        }
        return result;
    }

    /**
     * onFinish zeroes value, advances step, flushes, then resets insurance; it runs inside the
     * sequence along with the report event and the reward item.
     */
    public static void claimReward(Callback onComplete) {
        Callback onFinish = () -> {
            FenreDorLogic.value.setValue(0);
            step.increment(1);
            FenreDorGate.saveRecord.flush();
            resetInsurance();
        };
        String rewardId = "rewardId:" + getCurrentReward().getId();
        SequenceBuilder.buildSequence(0.5f, onFinish, onComplete, new ReportEvent("FenreDor", rewardId), getCurrentReward().getItem().copy());
    }

    /**
     * The step count is matched against entry ids, not list positions.
     */
    public static RewardEntry getCurrentReward() {
        int target = step.getValue();
        return findReward(target);
    }

    public static RewardEntry findReward(int id) {
        for (RewardEntry e : rewards) {
            if (e.getId() == id) {
                return e;
            }
        }
        return null;
    }

    public static List<RewardEntry> getRewards() {
        return rewards;
    }

    /**
     * The listener is registered before the table loads; energy is added before queueRewardPopup
     * checks it.
     */
    public static void init() {
        GlobalState.stateChanged.add(hasExceed -> {
            energyListener.accept(hasExceed);
            queueRewardPopup();
        });
        loadConfig();
    }

    public static void addInsurance() {
        insurance.increment(1).flush();
    }

     /**
      * A min of 0 marks a free reward: no energy cost, no bonus roll, and rolls start from 3.
      */
     public static boolean isFreeReward() {
        RewardEntry current = getCurrentReward();
        if (current == null) {
            return false;
        }
        return current.getMin() == 0;
    }

    public static boolean hasNoReward() {
        return getCurrentReward() == null;
    }

}
