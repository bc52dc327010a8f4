/*
 * Mutable record for one ranking row, with a no-argument constructor plus getters and setters.
 * Only some fields have setters, so id, avatar, token, vip, level and rank keep their Java
 * defaults (null, 0, false) when an entry is built through the constructor and setters shown.
 */
package ranking;

/**
 * 排行榜中的一项（服务器返回的 RewardState.cards 元素，也用于本地星星榜的 NPC 玩家）。
 */
public class RankEntry {
    /**
     * Holds the numeric id as a string; RankUserStore writes it here and appends it to its storage
     * keys.
     */
    private String userId;
    private int id;
    private String nickname;
    private int headPic;
    private String avatar;
    private String token;
    private boolean vip;
    private boolean noticeShown;
    private int level;
    private int rank;
    /**
     * Starts at 0; RankUserStore saves and loads it under the S key.
     */
    private int stars;

    public RankEntry() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the nickname field, which is written by setNickname.
     */
    public String getName() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getHeadPic() {
        return headPic;
    }

    public void setHeadPic(int headPic) {
        this.headPic = headPic;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getToken() {
        return token;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isNoticeShown() {
        return noticeShown;
    }

    public void setNoticeShown(boolean noticeShown) {
        this.noticeShown = noticeShown;
    }

    public int getLevel() {
        return level;
    }

    public int getRank() {
        return rank;
    }

    /** 排行分数（星星数）。 */
    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }
}
