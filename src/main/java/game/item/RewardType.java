/*
 * Names the two reward kinds: a gift or coins.
 */
package game.item;

public enum RewardType {
    Gift,
    Coin
}
