/*
 * Mutable bean for a shop or sign-in entry, holding an id, a remaining count, a kind and the cost
 * and reward lists, all filled through setters.
 */
package shop;

import app.prefs.RewardList;

/**
 * 圣诞兑换商店与签到的一项：用 cost 兑换 rewards，remaining 为剩余次数，kind 为宝箱种类（0 无宝箱）。
 */
public class ShopItem {
    private int id;
    private int remaining;
    private int kind;
    private RewardList cost;
    private RewardList rewards;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the remaining count set by setRemaining.
     */
    public int getLimit() {
        return remaining;
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    /**
     * getChestId and setKind read and write the same kind field.
     */
    public int getChestId() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public RewardList getCost() {
        return cost;
    }

    public void setCost(RewardList cost) {
        this.cost = cost;
    }

    public RewardList getRewards() {
        return rewards;
    }

    public void setRewards(RewardList rewards) {
        this.rewards = rewards;
    }
}
