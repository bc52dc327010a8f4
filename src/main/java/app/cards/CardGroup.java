/*
 * Holds one card chapter: ten card slots, a completion reward and the player level that unlocks
 * it. parse builds the group from a tab-separated config line, and the slots are filled through
 * the array that getCards returns. After that, recalcWeight must run so that drawRandomCard has a
 * total weight to draw against. Progress queries read ownership and reward flags from CardConfig
 * through each card.
 */
package app.cards;

import app.cardconfig.CardConfig;
import app.core.LevelManager;
import app.game.DebugLog;
import app.game.GameUtils;
import app.game.ParseUtils;
import app.game.RandomUtil;
import reward2.Reward;
import app.ui3.UiBuilder;

public class CardGroup {
    /**
     * The array is fixed at ten slots; the counting, weighting and drawing loops dereference every
     * slot, so all ten must hold a card before they are called.
     */
    private final Card[] cards = new Card[10];
    private final int id;
    private final String name;
    private final Reward reward;
    private final int unlockLevel;
    private int totalWeight;

    public CardGroup(int id, String name, Reward reward, int unlockLevel) {
        this.id = id;
        this.name = name;
        this.reward = reward;
        this.unlockLevel = unlockLevel;
    }

    public static CardGroup parse(String line) {
        if (GameUtils.isBlank(line)) {
            return null;
        }
        // The columns are id, name, reward text and unlock level; UiBuilder.parseSingleReward
        // splits the reward text with ";" and ",".
        String[] params = line.split("\t");
        int id = ParseUtils.parseIntOr(params, 0, 0);
        String name = ParseUtils.parseStringAt(params, 1);
        String reward = ParseUtils.parseStringAt(params, 2);
        int unlockLevel = ParseUtils.parseIntOr(params, 3, 0);

        if (id <= 0 || name.isEmpty()) {
            DebugLog.report("解析卡组配置出错 [", line, "]", id, name, reward, unlockLevel);
            return null;
        }
        Reward gameReward = UiBuilder.parseSingleReward(reward, ";", ",");
        if (gameReward == null) {
            DebugLog.report("解析卡组配置奖励为空 [", line, "]");
            return null;
        }
        // The reward's sink is tagged with the group id, for example Collect_4 and CardClaim|4 for
        // group 4.
        gameReward.sink.setEventWithParam("Card", "Collect_" + id);
        gameReward.sink.setPos("Card", "CardClaim|" + id);


        return new CardGroup(id, name, gameReward, unlockLevel);
    }

    public Card[] getCards() {
        return cards;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Reward getReward() {
        return reward;
    }

    public int getUnlockLevel() {
        return unlockLevel;
    }

    public int getUnlockedCount() {
        int cnt = 0;
        for (Card card : cards) {
            if (card.getOwnedCount() > 0) {
                cnt++;
            }
        }
        return cnt;
    }

    public boolean isFull() {
        // A group whose reward is already recorded never counts as full, so full means every card
        // is owned and the reward has not yet been taken.
        if (CardConfig.hasReward(id)) {
            return false;
        }
        return getUnlockedCount() >= cards.length;
    }

    public boolean isCollected() {
        return CardConfig.hasReward(id);
    }

    public boolean hasClaimable() {
        for (Card card : cards) {
            if (card.getOwnedCount() <= 0) {
                continue;
            }
            // A card counts as claimable when it is owned but no new hint is recorded for it yet.
            if (!CardConfig.hasNewHint(card.getId(), card.getGroupId())) {
                return true;
            }
        }
        return false;
    }

    public boolean isAvailable() {
        return unlockLevel <= LevelManager.getUnlockedLevel();
    }

    public Card drawRandomCard() {
        // Walks the cards, subtracting weights until rand goes negative. With weights 5, 3, 2 and
        // rand 6: 6 - 5 = 1, then 1 - 3 = -2, so the second card is returned. If the loop ends
        // without a pick, the first card is returned.
        int rand = RandomUtil.randomBelow(this.totalWeight);
        for (int i = 0; i < this.cards.length; i++) {
            rand -= cards[i].getWeight();
            if (rand < 0) {
                return cards[i];
            }
        }

        return cards[0];
    }

    public void recalcWeight() {
        //合计权重
        this.totalWeight = 0;
        for (Card card : cards) {
            this.totalWeight += card.getWeight();
        }

    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{CardGroup[" + id + "][" + name + "] :");
        builder.append("\r\n");
        for (int i = 0; i < cards.length; i++) {
            builder.append(i);
            builder.append(':');
            builder.append(cards[i]);
            builder.append("\r\n");
        }
        builder.append("}//CardGroup");

        return builder.toString();
    }
}
