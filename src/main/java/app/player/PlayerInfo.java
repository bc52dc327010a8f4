/*
 * Holds one player's profile as exchanged in JSON through Gson, which maps the fields to short
 * keys via the annotations. Getters replace a missing id or name with a usable default, so callers
 * need not check for null.
 */
package app.player;

import com.google.gson.annotations.SerializedName;

public class PlayerInfo {

	@SerializedName("u") private String uuid;
	@SerializedName("f") private String facebookId;
	@SerializedName("h") private int hearts;
	@SerializedName("n") private String nickName;
	@SerializedName("p") private int passLevels;
	@SerializedName("s1") private int stars;
	@SerializedName("s2") private int scores;
	@SerializedName("ho") private int honors;
	@SerializedName("ch") private int challenges;
	@SerializedName("gu") private boolean gold;

	/**
	 * Gson can create the object through this no-argument constructor and then fill its fields
	 * from JSON.
	 */
	public PlayerInfo() {
	}

	public int getHonors() {
		return honors;
	}

	public int getChallenges() {
		return challenges;
	}

	/**
	 * Null, e.g. when the "f" key is absent from the JSON, becomes an empty string.
	 */
	public String getFacebookId() {
		return facebookId == null ? "" : facebookId;
	}

	public int getHearts() {
		return hearts;
	}

	/**
	 * Returns the same field as getHonors.
	 */
	public int getTotalHonors() {
		return this.honors;
	}

	/**
	 * A null, empty or whitespace-only name, such as " ", is shown as "Player".
	 */
	public String getNickName() {
		if (nickName == null || nickName.trim().length() == 0) {
			return "Player";
		} else {
			return nickName;
		}
	}

	public int getPassLevels() {
		return passLevels;
	}

	public int getScores() {
		return scores;
	}

	public int getStars() {
		return stars;
	}

	public String getUuid() {
		return this.uuid == null ? "" : this.uuid;
	}

	public boolean isGold() {
		return gold;
	}

	public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
	}

	public void setGold(boolean gold) {
		this.gold = gold;
	}

	public void setHearts(int hearts) {
		this.hearts = hearts;
	}

	public void setStars(int coins) {
		this.stars = coins;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@Override
	public String toString() {
		// Leaves out facebookId, hearts and challenges, and prints null fields as "null".
		return getClass() + "([uuId=" + uuid
			+ "][nickName=" + nickName + "][passLevels=" + passLevels
			+ "][stars=" + stars + "][scores=" + scores + "][honors=" + honors + "][gold=" + gold + "])";
	}

	public PlayerInfo(String uuid, String facebookId, int hearts, String nickName, int passLevels, int stars,
		int scores, int honors, int challenges, boolean gold) {
		super();
		this.uuid = uuid;
		this.facebookId = facebookId;
		this.hearts = hearts;
		this.nickName = nickName;
		this.passLevels = passLevels;
		this.stars = stars;
		this.scores = scores;
		this.honors = honors;
		this.challenges = challenges;
		this.gold = gold;
	}
}
