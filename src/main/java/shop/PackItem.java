/*
 * Describes one purchasable pack: a fixed id, store product id, image, goods id and rewards, plus
 * a remaining count that setRemaining can change. The title is the product id, and the price is
 * read from the platform's price text for that id.
 */
package shop;

import app.prefs.RewardList;
import platform.Game;

/**
 * 圣诞兑换商店的礼包：按商品ID限购，remaining 为剩余可买次数。
 */
public class PackItem {
    private final int id;
    private final String productId;
    private final String image;
    private final int goodsId;
    private int remaining;
    private final RewardList rewards;

    public PackItem(int id, String productId, String image, int goodsId, int limit, RewardList rewards) {
        this.id = id;
        this.productId = productId;
        this.image = image;
        this.goodsId = goodsId;
        // The limit passed in becomes the starting remaining count; getLimit returns the current
        // remaining value, not the original limit.
        this.remaining = limit;
        this.rewards = rewards;
    }

    public int getId() {
        return id;
    }

    public String getProductId() {
        return productId;
    }

    public String getImage() {
        return image;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public int getLimit() {
        return remaining;
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    public RewardList getRewards() {
        return rewards;
    }

    /** 商店列出的礼包名: 它的商品ID。 */
    public String getTitle() {
        return productId;
    }

    /** 以分计的价格, 取自商店给出的价格文字 ("$1.99" 为 199); 商店没有时为 0。 */
    public int getPriceCents() {
        // All non-digits are dropped, so "€2,49" becomes "249".
        String digits = Game.platform.getPriceText(productId, "").replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
