/*
 * Holds one gift offer: an id, a price, a SKU string and its rewards. Values come from the
 * four-argument constructor or through the package-visible fields; there are only getters.
 */
package game.gift;

import reward2.Reward;

public class GiftData {
    int giftId;

    int price;

    String sku;

    Reward rewards;

    /**
     * Leaves giftId and price at 0 and sku and rewards null until something in the package sets
     * them.
     */
    public GiftData() {
        super();
    }

    public int getGiftId() {
        return giftId;
    }

    public int getPrice() {
        return price;
    }

    public Reward getRewards() {
        return rewards;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "BaseGiftData [giftId=" + giftId + ", price=" + price + ", sku=" + sku + ", rewards=" + rewards + "]";
    }

    public GiftData(int giftId, int price, String sku, Reward rewards) {
        super();
        this.giftId = giftId;
        this.price = price;
        this.sku = sku;
        this.rewards = rewards;
    }
}
