/*
 * Tracks one key-chest activity: its id and active window, the reward cards that define its turns,
 * and the player's daily turn state kept in preferences under per-chest keys. parse or
 * updateConfig reads an "id;start;end" string and then loadCards fills the sorted card list, whose
 * coins values act as turn ids. checkTurn is the driver: it settles an expired turn, resets state
 * on a new day, and if allowed picks a random unused card as a new two-hour turn. passTurn and
 * settleTurn both close a turn by adding its id to the over list.
 */
package app.bradalix;

import app.activity6.ActiveConfigManager;

import app.activity6.ArchiveUtils;

import app.core.LevelManager;

import app.game.GameUtils;

import app.game.ParseUtils;

import app.game.RandomUtil;

import app.tormero.GameLog;

import app.prefs2.IntCounterPref;

import app.prefs2.LongSinglePref;

import app.prefs2.SingleBoolPref;

import app.prefs2.StringPref;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.Preferences;

import debug.Logger;

import reward2.Reward;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.ui3.UiBuilder;

public class BradaLix {

    long endTime, startTime;
    int chestId;
    /**
     * Each pref is keyed "PKCHEST" + chestId + "_" + suffix in the activity store, so chest 3's
     * turn id lives under "PKCHEST3_TurnId" and separate chests never share state.
     */
    LongSinglePref turnDay, turnStart;
    IntCounterPref turnId, turnLvNum, turnPassTime;
    StringPref overIds;
    SingleBoolPref startHint;
    Array<Reward> cards = new Array<>();

    private BradaLix(int chestId, long startTime, long endTime) {
        this.chestId = chestId;
        this.startTime = startTime;
        this.endTime = endTime;
        String k = "PKCHEST" + chestId + "_";
        Preferences store = ActiveConfigManager.alcmStore();
        overIds = new StringPref(k + "OverIds", store);
        turnDay = new LongSinglePref(k + "TurnDay", store);
        startHint = new SingleBoolPref(k + "StartHint", store);
        turnId = new IntCounterPref(k + "TurnId", store);
        turnLvNum = new IntCounterPref(k + "TurnLvNum", store);
        turnStart = new LongSinglePref(k + "TurnStart", store);
        turnPassTime = new IntCounterPref(k + "TurnPassT", store);
    }

    /**
     * Returns null for blank input or an invalid window; missing or unparsable fields fall back to
     * 0, so "4;100" gives end 0 and is rejected because 100 >= 0.
     */
    public static BradaLix parse(String info, String cardInfo) {
        if (GameUtils.isBlank(info)) {
            return null;
        }
        String[] cs = info.split(";");
        int id = ParseUtils.parseIntOr(cs, 0, 0);
        long st = ParseUtils.parseLongOr(cs, 1, 0);
        long et = ParseUtils.parseLongOr(cs, 2, 0);
        // 无效配置
        if (id < 1 || st >= et) {
            Logger.logTrace("活动配置 钥匙宝箱", "解析配置失败[", info, "]");
            return null;
        }
        BradaLix chest = new BradaLix(id, st, et);
        chest.loadCards(cardInfo);
        return chest;
    }

    /**
     * 更新宝箱配置：只允许对相同宝箱更新
     */
    public void updateConfig(String info, String cardInfo) {
        if (!GameUtils.isBlank(info)) {
            String[] cs = info.split(";");
            int id = ParseUtils.parseIntOr(cs, 0, 0);
            long st = ParseUtils.parseLongOr(cs, 1, 0);
            long et = ParseUtils.parseLongOr(cs, 2, 0);
            // 无效配置
            if (id < 1 || st >= et) {
                Logger.logTrace("活动配置 钥匙宝箱", "解析配置失败[", info, "]");
                return;
            }
            // 非同宝箱
            if (chestId != id) {
                return;
            }
            startTime = st;
            endTime = et;
            loadCards(cardInfo);
        }
    }

    public void addPassTime() {
        turnPassTime.increment(1);
    }

    /**
     * Over ids are stored as one comma list; a duplicate id is skipped, so adding 5 to "2,5"
     * changes nothing while adding 7 gives "2,5,7".
     */
    public void addOverId(int id) {
        int[] ids = getOverIds();
        if (ids == null) {
            overIds.setValue(id + "");
        } else if (!GameUtils.containsInt(id, ids)) {
            overIds.setValue(overIds.getValue() + "," + id);
        }
    }

    /**
     * Settling must come first so a turn whose two hours have passed is marked over before
     * isInTurn is asked.
     */
    public void checkTurn(long now) {
        settleTurn(now);
        // 正在回合内不更新
        if (isInTurn(now)) {
            Logger.logTrace("活动配置 钥匙宝箱", "CheckTurn 当前回合未结束");
            return;
        }
        // The daily reset runs before the pass-count check, so a new day needs a fresh level pass
        // before any turn starts.
        resetTurn(now);
        // 未通关关卡
        if (turnPassTime.getValue() < 1) {
            Logger.logTrace("活动配置 钥匙宝箱", "CheckTurn 尚未通关关卡");
            return;
        }
        // 上一轮结束未满2小时
        if ((now - getTurnEnd()) < TimeUnit.HOURS.toMillis(2)) {
            Logger.logTrace("活动配置 钥匙宝箱", "CheckTurn 上一轮结束未满2小时");
            return;
        }

        int[] ids = getOverIds();
        // 所有卡都花完了
        if (ids != null && ids.length >= cards.size) {
            Logger.logTrace("活动配置 钥匙宝箱", "CheckTurn 所有回合已结束");
            return;
        }
        if (ids == null) {
            ids = new int[0];
        }

        int lv = LevelManager.getUnlockedLevel();
        int max = LevelManager.levelCount;
        Array<Integer> vcs = new Array<>();
        // 剩余可用卡牌
        for (int i = 0; i < cards.size; i++) {
            int id = cards.get(i).coins;
            // 保留可用卡牌
            if (!GameUtils.containsInt(id, ids)) {
                // 需要确保卡牌关卡<预设最大关卡
                if (((lv + id - 1) < max)) {
                    vcs.add(id);
                } else {
                    // 强制截止结束关卡
                    addOverId(id);
                }
            }
        }
        // 回合随机
        if (vcs.isEmpty()) {
            Logger.logTrace("活动配置 钥匙宝箱", "CheckTurn 无有效回合");
        } else {
            int tid = vcs.get(RandomUtil.randomBelow(vcs.size));
            turnId.setValue(tid);
            startHint.setFlag(false);
            turnStart.setValue(now);
            // Stores the same target level formula used to filter candidates, so the chosen turn
            // always aims below levelCount.
            turnLvNum.setValue(lv + tid - 1);
            Logger.logTrace("活动配置 钥匙宝箱", "CheckTurn 更新回合[", tid, "] 目标关卡:",
                    turnLvNum.getValue());
        }
    }

    /**
     * Only the current turn can be passed; a stale id leaves the state untouched.
     */
    public void passTurn(int id) {
        if (getTurnId() == id) {
            addOverId(id);
            turnId.setValue(0);
        }
    }

    private void resetTurn(long now) {
        // 不同天重置
        if (!GameUtils.isSameDay(now, turnDay.getValue())) {
            turnDay.setValue(now);
            overIds.setValue("");
            turnPassTime.setValue(0);
            turnId.setValue(0);
        }
    }

    private void settleTurn(long now) {
        // 结算回合
        int tid = turnId.getValue();
        if (tid > 0 && getTurnEnd() < now) {
            turnId.setValue(0);
            addOverId(tid);
        }
    }

    /**
     * Removes all seven per-chest keys in one call; any exception is printed and reported to the
     * game log instead of being thrown.
     */
    public void clearData() {
        try {
            Array<String> ks = new Array<>();
            ks.add(overIds.key);
            ks.add(turnPassTime.key);
            ks.add(turnDay.key);
            ks.add(startHint.key);
            ks.add(turnId.key);
            ks.add(turnLvNum.key);
            ks.add(turnStart.key);
            ArchiveUtils.removeKeys(overIds.store, ks);
        } catch (Exception e) {
            e.printStackTrace();
            GameLog.send("ClearException|PassKey|" + e.getMessage());
        }
    }

    public int getChestId() {
        return chestId;
    }

    public long getEndTime() {
        return endTime;
    }

    public int[] getOverIds() {
        return ParseUtils.parseIntArray(overIds.getValue(), ",");
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Turns last a fixed two hours: a start of 1,000,000 ms ends at 8,200,000 ms.
     */
    public long getTurnEnd() {
        return getTurnStart() + TimeUnit.HOURS.toMillis(2);
    }

    public int getTurnId() {
        return turnId.getValue();
    }

    /**
     * @param turnId 投放id
     * @return 返回配置卡牌
     */
    public Reward getCard(int turnId) {
        Iterator<Reward> iterator = cards.iterator();
        while (iterator.hasNext()) {
            Reward card = iterator.next();
            if (card.coins == turnId) {
                return card;
            }
        }
        return null;
    }

    public long getTurnStart() {
        return turnStart.getValue();
    }

    public int getTurnLvNum() {
        return turnLvNum.getValue();
    }

    public boolean isOver(int turnId) {
        int[] ids = getOverIds();
        return ids == null ? false : GameUtils.containsInt(turnId, ids);
    }

    public boolean isInTurn(long now) {
        // Both ends are inclusive and a turn id of 0 means no turn, even within the time window.
        return getTurnStart() <= now && getTurnEnd() >= now && turnId.getValue() > 0;
    }

    public boolean isActive(long ct) {
        // Start is inclusive and end exclusive, so the activity is already inactive at exactly
        // endTime.
        return getStartTime() <= ct && getEndTime() > ct;
    }

    public void loadCards(String cardInfo) {
        cards.clear();
        if (GameUtils.isBlank(cardInfo)) {
            // A blank card string falls back to a built-in default list, so a parsed chest always
            // gets cards unless parsing yields nothing.
            cardInfo = "I3,60,3;G,10,3;I3,60,5;I8,20,5;I5,1,5";
        }
        Map<String, Reward> rewards = UiBuilder.parseRewards(cardInfo);
        if (!rewards.isEmpty()) {
            int[] ids = new int[rewards.values().size()];
            int i = 0;
            for (Reward reward : rewards.values()) {
                // Each reward is tagged with this chest's id and a "Pass_<coins>" event parameter
                // before it is kept.
                reward.sink.value = chestId;
                reward.sink.setEventWithParam("ActKey", "Pass_" + reward.coins);
                cards.add(reward);
                ids[i++] = reward.coins;
            }
            cards.sort(ActiveConfigManager.ASCENDING_ORDER);
            // 清除失效回合
            int tid = getTurnId();
            if (tid > 0 && !GameUtils.containsInt(tid, ids)) {
                turnId.setValue(0);
            }
        }
    }

    @Override
    public String toString() {
        return "{钥匙宝箱:id[" + chestId
                + "] st[" + GameUtils.formatDateTime(startTime)
                + "] et[" + GameUtils.formatDateTime(endTime) + "] r" + cards + "}";
    }

    public SingleBoolPref getStartHint() {
        return startHint;
    }
}
