/*
 * Holds card-collection setup and progress behind a lazily created single instance that static
 * methods delegate to. On first use it reads group definitions and then card definitions from two
 * asset files into a fixed 48-slot group array, and opens the "Cards" preference file for per-card
 * counts, reward and hint flags and the last watch time. The first file also sets the ct and ut
 * limits, while parseConfig later overrides the mf, af and ht limits from a comma-separated
 * string. pickCard, hasUnlockableCard and claimCardReward work on the loaded groups; wild card
 * counts go straight to the wallet.
 */
package app.cardconfig;

import com.badlogic.gdx.utils.Array;

import app.cards.Card;
import app.cards.CardGroup;

import app.core.AssetCache;

import app.data3.DataFileCache;

import app.game.DebugLog;

import app.game.EventTracker;
import app.game.GameUtils;
import app.game.ParseUtils;
import app.game.RandomUtil;

import app.prefs.RewardEntry;

import app.prefs2.BoolPairPref;
import app.prefs2.BoolPref;
import app.prefs2.IntPairPref;
import app.prefs2.LongSinglePref;

import game.item.CoinWallet;

import com.badlogic.gdx.Preferences;

import java.io.BufferedReader;

public class CardConfig {
    private static CardConfig instance;
    public static final RewardEntry
            randCardLv3 = new RewardEntry(CoinWallet.RandCard, 3),
            randCardLv2 = new RewardEntry(CoinWallet.RandCard, 2);

    /**
     * Group id n lives at index n - 1, so group ids 1 to 48 fit.
     */
    CardGroup[] cardGroups = new CardGroup[48];
    /**
     * Defaults hold until the asset file or parseConfig overrides them.
     */
    int ctMax = 5, utMax = 25, afMax = 5, mfMax = 200, htMax = 24;
    private final IntPairPref cardStore;
    private final BoolPref rewardStore;
    private final BoolPairPref newHintStore;
    private final BoolPref hintStore;
    private final LongSinglePref watchTime;

    /**
     * Config loads before the preference file opens, so group data exists even if the store setup
     * fails.
     */
    private CardConfig() {
        loadConfig();
        Preferences store = DataFileCache.open("Cards", false);
        cardStore = new IntPairPref("CARD%s_%s", store);
        rewardStore = new BoolPref("CARDREWARD_%s", store);
        newHintStore = new BoolPairPref("CARD%s_NEWHINT_%s", store);
        hintStore = new BoolPref("CARDHINT_%s", store);
        watchTime = new LongSinglePref("CardWatchTime", store);
    }

    private static CardConfig getInstance() {
        if (instance == null) instance = new CardConfig();
        return instance;
    }

    /**
     * Clears and flushes the whole Cards file, including counts, flags and watch time; the
     * in-memory groups and limits are left as they are.
     */
    public static void clearCardConfig() {
        Preferences store = DataFileCache.open("Cards", false);
        store.clear();
        store.flush();
    }

    /**
     * Type 1 gets the ct limit; any other type gets the ut limit, 25 by default.
     */
    public static int getCardLimit(int type) {
        return type == 1 ? getCardCtMax() : getCardUtMax();
    }

    /**
     * Unset cards read as 0.
     */
    public static int getCardCount(int groupId, int cardId) {
        return getInstance().cardStore.getValue(groupId, cardId, 0);
    }

    public static boolean hasReward(int type) {
        return getInstance().rewardStore.getFlag(type);
    }

    public static boolean hasHint(int groupId) {
        // 10以下卡组不强制显示提示
        return groupId < 10 || getInstance().hintStore.getFlag(groupId);
    }

    public static boolean hasNewHint(int groupId, int cardId) {
        return getInstance().newHintStore.getFlag(groupId, cardId);
    }

    public static void parseConfig(String info) {
        getInstance().parseGroupConfig(info);
    }

    public static void setCardCount(int groupId, int cardId, int count) {
        getInstance().cardStore.setValue(groupId, cardId, count);
    }

    public static void setCardReward(int type, boolean has) {
        getInstance().rewardStore.setFlag(type, has);
    }

    public static void setCardHint(int key) {
        getInstance().hintStore.setFlag(key, true);
    }

    public static void setCardNewHint(int groupId, int cardId, boolean hint) {
        getInstance().newHintStore.setFlag(groupId, cardId, hint);
    }

    public static Card pickCard() {
        return getInstance().pickCardGroup();
    }

    /**
     * Stops at the first owned card without a NEW flag; each of the 48 groups is scanned.
     */
    public static boolean hasUnlockableCard() {
        for (int i = 0; i < 48; i++) {
            Card[] cards = getCardGroups()[i].getCards();
            for (Card c : cards) {
                // 未显示NEW且已拥有的卡牌
                if (!CardConfig.hasNewHint(c.getId(), c.getGroupId()) && (c.getOwnedCount() > 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void refreshWatchTime() {
        getInstance().updateWatchTime();
    }

    /**
     * Groups are looked up at groupId - 1; any exception, such as from an out-of-range id, is
     * printed and not rethrown.
     */
    public static void claimCardReward(Card card) {
        try {
            int groupId = card.getGroupId();
            CardGroup group = getCardGroups()[groupId - 1];
            if (group.isFull()) {
                // 埋点集齐卡组
                EventTracker.trackCardGroupFullCollect(group.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean checkWatchExpired() {
        return getInstance().isWatchExpired();
    }

    public static int getCardCtMax() {
        return getInstance().ctMax;
    }

    public static int getCardUtMax() {
        return getInstance().utMax;
    }

    public static int getCardMaxCount() {
        return getInstance().mfMax;
    }

    public static int getCardAfMax() {
        return getInstance().afMax;
    }

    public static CardGroup[] getCardGroups() {
        return getInstance().cardGroups;
    }

    public static int getWildCardCount() {
        return CoinWallet.WildCard.getCount();
    }

    public static void useWildCard(int num) {
        CoinWallet.WildCard.consume(num);
    }

    public static int getWildCardFragmentCount() {
        return CoinWallet.WildCardFragment.getCount();
    }

    public static void addWildCardFragment(int num) {
        CoinWallet.WildCardFragment.add(num);
    }

    public static void useWildCardFragment(int num) {
        CoinWallet.WildCardFragment.consume(num);
    }

    /**
     * @return 随机抽取卡牌
     */
    private Card pickCardGroup() {
        Array<CardGroup> vcg = new Array<>();
        CardGroup fcg = null;
        for (CardGroup cg : cardGroups) {
            if (cg.isAvailable()) {
                vcg.add(cg);
                if (cg.getUnlockedCount() < 1) {
                    fcg = cg;
                }
            }
        }
        if (fcg != null) {
            return fcg.drawRandomCard();
        }
        if (vcg.isEmpty()) {
            vcg.add(cardGroups[0]);
        }
        CardGroup group = vcg.get(RandomUtil.randomBelow(vcg.size));
        return group.drawRandomCard();
    }

    private void updateWatchTime() {
        watchTime.setValue(GameUtils.currentTime());
    }

    /**
     * htMax is in hours, so 24 gives 86,400,000 ms; the check is strictly greater than that span.
     */
    private boolean isWatchExpired() {
        return (GameUtils.currentTime() - watchTime.getValue()) > (htMax * 3600000L);
    }

    private void loadConfig() {
        // 基础卡组配置
        try (BufferedReader br = AssetCache.getFileHandle("config/cardgroup.txt").reader(1048576)) {
            // The first line of each file is skipped as a header.
            br.readLine();
            // ct_5,ut_25
            String ctutCfg = br.readLine();
            String[] ctuts = ctutCfg.split(",");
            for (String ctut : ctuts) {
                if (ctut.contains("ct")) {
                    // The value is the part after the prefix: "ct_7" splits into "" and "7",
                    // giving 7; an unparsable value keeps the current limit.
                    ctMax = ParseUtils.parseIntOr(ctut.split("ct_"), 1, ctMax);
                }
                if (ctut.contains("ut")) {
                    utMax = ParseUtils.parseIntOr(ctut.split("ut_"), 1, utMax);
                }
            }
            String line;
            while ((line = br.readLine()) != null) {
                if (line.isEmpty()) {
                    continue;
                }
                CardGroup cg = CardGroup.parse(line);
                // Groups whose id falls past the 48 slots are dropped; a later line with the same
                // id replaces an earlier one.
                if (cg != null && (cg.getId() - 1) < cardGroups.length) {
                    cardGroups[cg.getId() - 1] = cg;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 检查未配置卡组
        for (int i = 0; i < cardGroups.length; i++) {
            if (cardGroups[i] == null) {
                System.err.println("卡组[" + i + "]未配置!");
            }
        }
        // 卡牌配置
        try (BufferedReader br = AssetCache.getFileHandle("config/card.txt").reader(1048576)) {
            br.readLine();
            String line;
            while ((line = br.readLine()) != null) {
                if (line.isEmpty()) {
                    continue;
                }
                Card card = Card.parse(line);
                if (card != null && (card.getGroupId() - 1) < cardGroups.length) {
                    CardGroup group = cardGroups[card.getGroupId() - 1];
                    if (group != null) {
                        Card[] cards = group.getCards();
                        // Cards are placed by id into their group's array at id - 1, so groups
                        // must be loaded before cards.
                        cards[card.getId() - 1] = card;
                    } else {
                        DebugLog.warn("存储配置卡牌[", line, "] 卡组[", card.getGroupId(), "] 不存在");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Weights are recomputed only after both files are read, so they reflect every loaded
        // card.
        for (CardGroup cardGroup : cardGroups) {
            // 单卡权重
            cardGroup.recalcWeight();
        }
    }

    /**
     * For example "mf_150,af_3,ht_12" sets the collect limit to 150, draw limit to 3 and watch
     * interval to 12 hours; blank input changes nothing.
     */
    private void parseGroupConfig(String info) {
        if (GameUtils.isBlank(info)) {
            return;
        }
        String[] cs = info.split(",");
        for (String c : cs) {
            // 最大集齐数量
            if (c.contains("mf")) {
                mfMax = ParseUtils.parseIntOr(c.split("mf_"), 1, mfMax);
            }
            // 最大抽卡数
            if (c.contains("af")) {
                afMax = ParseUtils.parseIntOr(c.split("af_"), 1, afMax);
            }
            // 观看间隔时长(小时)
            if (c.contains("ht")) {
                htMax = ParseUtils.parseIntOr(c.split("ht_"), 1, htMax);
            }
        }
    }

}
