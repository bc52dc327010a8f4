/*
 * Static accessors over three sources: the game's stats object for account, progress and name
 * data, RankKeys for the coin count, and the platform preferences for avatar frame and head
 * picture, whose setters flush at once.
 */
package app.ui3;

import app.game.RandomUtil;

import platform.Game;

import app.data3.RankKeys;

public class PlayerInfo {

    public static void resetProfile() {
        Game.instance.getStats().clearAccount();
    }

    public static int getProgress() {
        // Reads the same stats value that LocalPrefs.startStage sets through setCost.
        return Game.instance.getStats().getCost();
    }

    public static int getCoinCount() {
        // -1 comes back when the key holds no value.
        return RankKeys.rankKey.getValueOrDefault(-1);
    }

    public static int getAvatarFrame() {
        return Game.platform.getPreferences().getInteger("avatarFrame", 0);
    }

    public static int getHeadPicOrRandom() {
        // -1 marks an unset picture; a random one is then chosen and saved, so later calls get the
        // same value instead of a new roll.
        int headPic = Game.platform.getPreferences().getInteger("headPic", -1);
        if (headPic < 0) {
            headPic = RandomUtil.randomInt(1, 16);
            setHeadPic(headPic);
        }
        return headPic;
    }

    public static String getFacebookId() {
        return Game.instance.getStats().getFbId();
    }

    public static String getPlayerName() {
        return Game.instance.getStats().getDisplayName();
    }

    public static String getDisplayName() {
        String playerName = getPlayerName();
        // A null or empty player name is shown as "Player".
        return (playerName == null || playerName.isEmpty()) ? "Player" : playerName;
    }

    public static String getSessionKey() {
        return Game.instance.getStats().getUuid();
    }

    public static void setCoinCount(int coinCount) {
        RankKeys.rankKey.setValue(coinCount);
    }

    public static void setAvatarFrame(int avatarFrame) {
        Game.platform.getPreferences().putInteger("avatarFrame", avatarFrame).flush();
    }

    public static void setHeadPic(int headPic) {
        Game.platform.getPreferences().putInteger("headPic", headPic).flush();
    }

    public static void setNickname(String nickname) {
        Game.instance.getStats().setOwnName(nickname);
    }
}
