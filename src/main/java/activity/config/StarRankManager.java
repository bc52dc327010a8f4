/*
 * Keeps 50 ranking entries for the star ranking: slot 0 holds the player's score and the other
 * slots hold generated opponents. The opponents are created once with random names and reloaded
 * through their stored ids afterwards. refreshScores sets the player's total and raises opponents
 * toward it. queryRankList builds a list with the player first and the opponents sorted by stars.
 * One lazily created instance owns the store and the entries, and both entry points act only while
 * the activity is active.
 */
package activity.config;

import app.data3.DataFileCache;
import app.game.GameUtils;
import app.game.ParseUtils;
import app.game.RandomUtil;
import app.obtevo.ObteVoManager;
import app.prefs2.StringPref;
import callback2.Listener;
import ranking.RankEntry;
import rankuser.RankUserStore;
import reward2.RewardState;
import com.badlogic.gdx.Preferences;
import app.ui3.PlayerInfo;

import java.util.ArrayList;
import java.util.Comparator;
import com.badlogic.gdx.utils.Array;

public class StarRankManager {

	Preferences userStore;
	StringPref userIds;
	RankEntry[] users = new RankEntry[50];
    
    private static StarRankManager instance;
    
	/**
	 * On first run the name pool is padded with empty names to at least 50. Each entry takes a
	 * random name, which is removed from the pool. The 50 ids are then saved comma-joined under
	 * USERIDs, and later runs load the entries from them.
	 */
	private StarRankManager() {
		this.userStore = DataFileCache.open("STARRANKUSER", false);
		this.userIds = new StringPref("USERIDs", this.userStore);
		String idstring = this.userIds.getValue();
		if (GameUtils.isBlank(idstring)) {
			int[] ids = new int[50];
			Array<String> nl = new Array<>();
			nl.addAll(RankUserStore.defaultNames);
			while (nl.size < 50)
				nl.add("");
			for (int i = 0; i < 50; i++) {
				users[i] = RankUserStore.createUser(nl.removeIndex(RandomUtil.randomBelow(nl.size)));
				ids[i] = RankUserStore.parseUserId(users[i].getUserId());
			}
			this.userIds.setValue(ParseUtils.joinInts(ids, ","));
		} else {
			int[] ids = ParseUtils.parseIntArray(idstring, ",");
			for (int i = 0; i < ids.length; i++)
				users[i] = RankUserStore.loadUser(ids[i]);
		}
	}
		
	/**
	 * Builds the player's entry from PlayerInfo with the stars kept in slot 0 and takes opponents
	 * from slots 1 to rank-1. It sorts the opponents by stars descending, with user id breaking
	 * ties, then puts the player first whatever its score. With rank 10 the list holds the player
	 * and 9 opponents.
	 */
	private void buildRankList(int rank, Listener<RewardState> listener) {
		RewardState rewardState = new RewardState(true);
		rewardState.setRank(1);
		
		Array<RankEntry> itemList = new Array<RankEntry>();
		RankEntry userData = new RankEntry();
		userData.setUserId(PlayerInfo.getSessionKey());
		userData.setNickname(PlayerInfo.getFacebookId());
		userData.setHeadPic(PlayerInfo.getHeadPicOrRandom());
		userData.setNoticeShown(ObteVoManager.isNoticeShown());
		userData.setStars(this.users[0].getStars());
		for (int i = 1; i < users.length && i < rank; i++)
			itemList.add(users[i]);

		itemList.sort(new Comparator<RankEntry>() {
		
			@Override
			public int compare(RankEntry o1, RankEntry o2) {
				if (o1.getStars() > o2.getStars())
					return -1;
				if (o1.getStars() < o2.getStars())
					return 1;
				return o1.getUserId().compareTo(o2.getUserId());
			}
			
		});

		itemList.insert(0, userData);
		
		ArrayList<RankEntry> cardList = new ArrayList<RankEntry>();
		for (int j = 0; j < itemList.size; j++) {
			cardList.add(itemList.get(j));
		}
		rewardState.setCards(cardList);
		
		// The listener is called synchronously, before this method returns.
		listener.accept(rewardState);
	}
	
	/**
	 * maxStar is one below the player's total but at least 1, so 20 stars gives 19. Opponents with
	 * no stars get randomInt(1, maxStar). Those in slots 1 to 24 gain randomBelow of their gap to
	 * maxStar, and later slots gain randomBelow of half that gap; 10 stars gives a gap of 9, or 4
	 * for later slots. Opponents at or above maxStar stay unchanged.
	 */
	private void adjustScores(int sensors, int propmax, StarRankActivity ar) {
		RankEntry player = this.users[0];
		player.setStars(ar.getStarTotal());
		int maxStar = Math.max(1, player.getStars() - 1);
		for (int i = 1; i < this.users.length; i++) {
			RankEntry npc = this.users[i];
			if (npc.getStars() == 0) {
				npc.setStars(RandomUtil.randomInt(1, maxStar));
			} else if (i < this.users.length / 2) {
				int offstar = maxStar - npc.getStars();
				if (offstar > 0)
					npc.setStars(npc.getStars() + RandomUtil.randomBelow(offstar));
			} else {
				int offstar = (maxStar - npc.getStars()) / 2;
				if (offstar > 0)
					npc.setStars(npc.getStars() + RandomUtil.randomBelow(offstar));
			}
			RankUserStore.save(npc);
		}
		RankUserStore.save(player);
	}
	/**
	 * When the activity id is not in its active state, the listener is never called.
	 */
	public static void queryRankList(int aid, int rank, Listener<RewardState> listener) {
		if (ActivityConfigManager.isActiveState(aid))
			getInstance().buildRankList(rank, listener);
	}
	
	private static StarRankManager getInstance() {
		if (instance == null)
			instance = new StarRankManager();
		return instance;
	}

	public static Preferences getUserStore() {
		return getInstance().userStore;
	}

    public static void refreshScores(int sync, int seed, StarRankActivity ar) {
        if (ActivityConfigManager.isActiveConfig(ar))
            getInstance().adjustScores(sync, seed, ar);
    }
	
	
	
}
