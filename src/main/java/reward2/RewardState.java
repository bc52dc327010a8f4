/*
 * Gson-mapped reward state using the short JSON keys rk, sc and r; repeatable is fixed by the
 * constructor, while rank and cards have setters.
 */
package reward2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ranking.RankEntry;

public class RewardState {

    @SerializedName("rk")
    private int rank;
    @SerializedName("sc")
    private ArrayList<RankEntry> cards;
    @SerializedName("r")
    private boolean repeatable;

    public RewardState(boolean repeatable) {
        this.repeatable = repeatable;
    }
    public int getRank() {
        return rank;
    }

    public ArrayList<RankEntry> getCards() {
        return cards;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setCards(ArrayList<RankEntry> cards) {
        this.cards = cards;
    }
}
