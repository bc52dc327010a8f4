/*
 * Reward kinds, each with a one-character code; fromCode looks a kind up by its code and falls
 * back to NONE. accepts returns false by default: Coin, DoubleGet and VipMult accept any kind, and
 * Item accepts only kinds that CoinWallet.fromId maps to a value other than None.
 */
package reward2;

import app.game.TextUtils2;

import app.prefs.RewardItem;

import game.item.CoinWallet;
import game.item.PropType;

public enum RewardType {
    NONE(' '),
    Coin('G') {
        @Override
        public boolean accepts(int kind) {
            return true;
        }
    },
    Item('I') {
        @Override
        public boolean accepts(int kind) {
            return CoinWallet.fromId(kind) != CoinWallet.None;
        }

        @Override
        public int parseCount(String key) {
            // Parses the text after the first character, giving -1 when it is not a number.
            return TextUtils2.parseIntOr(key.substring(1), -1);
        }
    },
    DoubleGet('D') {
        @Override
        public boolean accepts(int kind) {
            return true;
        }
    }, VipMult('M') {
        @Override
        public boolean accepts(int kind) {
            return true;
        }
    };
    private final char code;

    RewardType(char code) {
        this.code = code;
    }

    public boolean accepts(int kind) {
        return false;
    }

    public int parseCount(String key) {
        return -1;
    }
    public static String describe(RewardItem item) {
        if (item.getType() == PropType.Coin) {
            return "Coin";
        }
        if (item.getType() == PropType.Card) {
            return "Card";
        }
        if (item.getType() == PropType.Life) {
            return "Life_" + item.getAmount();
        }

        // Anything that is not a Coin, Card or Life is described as an Item with its amount.
        return "Item_" + item.getAmount();
    }

    public static RewardType fromCode(char code) {
        // Scans values() in order, and the first kind with a matching code is returned.
        for (int i=0; i<values().length; i++) {
            if (values()[i].code==code) return values()[i];
        }
        return NONE;
    }
}
