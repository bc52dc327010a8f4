/*
 * Reads shop data from two tab-separated config files when the lazily created singleton is first
 * used, then answers queries from the parsed data. config/shop.txt fills a map of TaskInfo entries
 * keyed by id. On every call that map is split into coin items sorted by index and other items
 * sorted by count. config/shop_freeCoin.txt fills two parallel lists of weights and amount ranges,
 * which pickFreeCoinReward turns into a percentage wheel to draw a random coin amount. Files are
 * read once; a missing file is only logged and leaves its data empty.
 */
package app.core;

import com.badlogic.gdx.utils.Array;

import app.config.TaskInfo;
import app.game.ParseUtils;
import app.game.RandomUtil;
import app.prefs.RewardList;

import debug.Logger;

import com.badlogic.gdx.files.FileHandle;

import game.battle.MapScreenHost;
import game.item.RewardType;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class ShopConfig {
    private static ShopConfig instance;
    /**
     * Amount ranges of the form "min-max", one per free-coin row, at the same index as their
     * weight in freeCoinWeights.
     */
    Array<String> freeCoinPaths = new Array<>();
    Array<Integer> freeCoinWeights = new Array<>();
    /**
     * Shop entries keyed by config id; a repeated id overwrites the earlier entry.
     */
    private final Map<Integer, TaskInfo> items = new HashMap();

    private ShopConfig() {
        loadConfigs();
    }

    private Array<TaskInfo> getCoinItems() {
        Array<TaskInfo> ls = new Array<>(this.items.size());
        for (TaskInfo sc : this.items.values()) {
            if (sc.getType() == RewardType.Coin) {
                ls.add(sc);
            }
        }
        // Sorts ascending by getIndex. The array is built fresh on each call, so changing it
        // leaves items untouched.
        ls.sort(new Comparator<TaskInfo>() {
            @Override
            public int compare(TaskInfo o1, TaskInfo o2) {
                if (o1.getIndex() < o2.getIndex()) {
                    return -1;
                }
                if (o1.getIndex() == o2.getIndex()) {
                    return 0;
                }
                return 1;
            }
        });
        return ls;
    }

    private Array<TaskInfo> getNonCoinItems() {
        Array<TaskInfo> ls = new Array<>(this.items.size());
        for (TaskInfo sc : this.items.values()) {
            if (sc.getType() != RewardType.Coin) {
                ls.add(sc);
            }
        }
        ls.sort(new Comparator<TaskInfo>() {
            @Override
            public int compare(TaskInfo o1, TaskInfo o2) {
                if (o1.getCount() < o2.getCount()) {
                    return -1;
                }
                if (o1.getCount() > o2.getCount()) {
                    return 1;
                }
                return 0;
            }
        });
        return ls;
    }

    private void loadShopConfig() {
        FileHandle f = AssetCache.getFileHandle("config/shop.txt");
        if (!f.exists()) {
            Logger.logWarn("#ShopM# _loadConfig faild! > file[" + f.path() + "] not found!");
            return;
        }
        try {
            // Rows are split on "\r\n" only, and row 0 is a header that the loop skips by starting
            // at 1.
            String[] lines = f.readString().split("\r\n");
            for (int l = 1; l < lines.length; l++) {
                String line = lines[l].trim();
                if (!line.isEmpty()) {
                    // Columns are: 0 id (at least 1), 1 reward type number, 2 text, 3 a number
                    // that must be at least 1, 4 description, 5 reward list. A row failing a check
                    // is logged and skipped.
                    String[] params = line.split("\t");
                    int id = ParseUtils.parseIntOr(params, 0, 0);
                    if (id < 1) {
                        Logger.logWarn("#ShopM# _loadConfigs faild! >l[" + l + "] line[" + line + "],id parse faild.");
                    } else {
                        int typeId = ParseUtils.parseIntOr(params, 1, 0);
                        if (typeId < 1 || typeId > RewardType.values().length) {
                            Logger.logWarn("#ShopM# _loadConfigs faild! >l[" + l + "] line[" + line + "],typeId parse faild.");
                        } else {
                            // Type numbers are 1-based: 1 maps to the first RewardType constant,
                            // and anything outside 1..values().length was rejected above.
                            RewardType type = RewardType.values()[typeId - 1];
                            String country = ParseUtils.parseStringAt(params, 2);
                            int sellState = ParseUtils.parseIntOr(params, 3, 0);
                            if (sellState < 1) {
                                Logger.logWarn("#ShopM# _loadConfigs faild! >l[" + l + "] line[" + line + "],price parse faild.");
                            } else {
                                String discription = ParseUtils.parseStringAt(params, 4);
                                RewardList prize = ParseUtils.parseStageList(params, 5);
                                TaskInfo shopConfig = new TaskInfo(id, type, country, sellState, discription, prize);
                                if (this.items.containsKey(id)) {
                                    Logger.logWarn("#ShopM# _loadConfigs error! double id[" + id + "] >l[" + l + "] line[" + line + "].overload");
                                }
                                this.items.put(id, shopConfig);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends parsing, but rows already stored stay in items.
            e.printStackTrace();
        }
    }

    private void loadFreeCoinConfig() {
        FileHandle f = AssetCache.getFileHandle("config/shop_freeCoin.txt");
        if (!f.exists()) {
            Logger.logWarn("#ShopM# _loadFreeCoinConfigs faild! > file[" + f.path() + "] not found!");
            return;
        }
        try {
            this.freeCoinPaths.clear();
            this.freeCoinWeights.clear();
            String[] lines = f.readString().split("\r\n");
            // Unlike shop.txt, no header row is skipped here; blank rows and rows starting with #
            // are ignored.
            for (int l = 0; l < lines.length; l++) {
                String line = lines[l].trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    String[] params = line.split("\t");
                    // Column 1 is the weight and column 2 the range; column 0 is not read. Both
                    // lists grow together, so their indexes stay paired.
                    this.freeCoinWeights.add(ParseUtils.parseIntOr(params, 1, 0));
                    this.freeCoinPaths.add(ParseUtils.parseStringAt(params, 2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadConfigs() {
        this.items.clear();
        loadShopConfig();
        loadFreeCoinConfig();
    }

    /**
     * Returns whatever MapScreenHost.deliverPurchase reports for the two strings.
     */
    public static boolean isSameText(String text, String rewardTxt) {
        return MapScreenHost.deliverPurchase(text, rewardTxt);
    }

    public static Array<TaskInfo> getCoinItemsStatic() {
        return getInstance().getCoinItems();
    }

    public static Array<TaskInfo> getNonCoinItemsStatic() {
        return getInstance().getNonCoinItems();
    }

    // Turns the weights into cumulative percentages.
    private static int[] buildCumulativeWeights() {
        int[] result = new int[getInstance().freeCoinWeights.size];
        int sum = 0;
        for (int i = 0; i < result.length; i++) {
            sum += getInstance().freeCoinWeights.get(i).intValue();
            result[i] = getInstance().freeCoinWeights.get(i).intValue();
        }
        // Each weight becomes its truncated share of the total, then a running sum. Weights 50,
        // 30, 20 give 50, 80, 100, while 1, 1, 1 give 33, 66, 99, which leaves 99 outside every
        // slot.
        for (int i2 = 0; i2 < result.length; i2++) {
            // If all weights are 0, 0/0 is NaN and the int cast gives 0, so every slot is empty.
            int um = (int) ((((float) result[i2]) / ((float) (sum * 1)) * 100.0f));
            if (i2 > 0) {
                result[i2] = um + result[i2 - 1];
            } else {
                result[i2] = um;
            }
        }
        return result;
    }

    /**
     * The range text is split on "-", so "10-50" passes 10 and 50 to RandomUtil.randomInt. A
     * missing or unparsable part becomes 0.
     */
    public static int pickFreeCoinReward() {
        int index = getInstance().pickWeightedIndex();
        String[] lines = getInstance().freeCoinPaths.get(index).split("-");
        return RandomUtil.randomInt(ParseUtils.parseIntOr(lines, 0, 0), ParseUtils.parseIntOr(lines, 1, 0));
    }

    /**
     * Rolls an integer from 0 to 99 and returns the first slot k with wheel[k-1] <= roll <
     * wheel[k], using 0 as the lower bound for k = 0. With 50, 80, 100 a roll of 65 gives 1. A
     * roll past the last bound falls back to index 0.
     */
    private int pickWeightedIndex() {
        int[] wheel = buildCumulativeWeights();
        int scale = (int) (Math.random() * 100.0d);
        int k = 0;
        while (k < wheel.length) {
            if (k == 0) {
                if (scale >= 0 && scale < wheel[k]) {
                    return k;
                }
            } else if (scale >= wheel[k - 1] && scale < wheel[k]) {
                return k;
            }
            k++;
        }
        return 0;
    }

    private static ShopConfig getInstance() {
        if (instance == null) {
            instance = new ShopConfig();
        }
        return instance;
    }
}
