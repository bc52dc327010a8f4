/*
 * Holds a fixed list of display names, a comparator ordering RankEntry values by descending rank,
 * and access to the LEVELWINRANK preferences file.
 */
package activity.ui;

import app.data3.DataFileCache;
import java.util.Comparator;
import ranking.RankEntry;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.Preferences;

public class RankPanel extends Group{
	private static final String[] NAMES = {
		"Bella", "Jenny", "Loh", "Arthur", "Crystal", "Brigitte", "Alex",
		"John", "Desmond" };
	
	/**
	 * Higher getRank values sort first, so 5 comes before 3; equal ranks compare as 0.
	 */
	static final Comparator<RankEntry> RANK_COMPARATOR = new Comparator<RankEntry>() {
		@Override
		public int compare(RankEntry left, RankEntry right) {
			if (left.getRank() > right.getRank()) {
				return -1;
			}
			if (left.getRank() < right.getRank()) {
				return 1;
			}
			return 0;
		}
	};

	public static Preferences getLevelWinRank() {
		return DataFileCache.open("LEVELWINRANK", false);
	}
}
