package reward2;

import app.serial.SerializedName;

import java.util.ArrayList;

import card.Card;

/**
 * Serialized under short keys "rk", "sc" and "r".
 */
public class RewardState {

    @SerializedName("rk")
    private int rank;
    @SerializedName("sc")
    private ArrayList<Card> cards;
    @SerializedName("r")
    private boolean repeatable;

    /**
     * cards stays null until setCards is called, and rank starts at 0.
     */
    public RewardState(boolean repeatable) {
        this.repeatable = repeatable;
    }
    public int getRank() {
        return rank;
    }

    public ArrayList<Card> getCards() {
        return cards;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setCards(ArrayList<Card> cards) {
        this.cards = cards;
    }
}
