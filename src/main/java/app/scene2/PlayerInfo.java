/*
 * Holds one player's name, id, avatar, token and VIP flag, built from the signed-in player's stats
 * or from a ranking entry.
 */
package app.scene2;

import app.player.GameStats;
import ranking.RankEntry;
import platform.Game;

public class PlayerInfo {
   public String name;
   public int level;
   public int id;
   public String avatar;
   public String token;
   public boolean vip;

   /**
    * Reads the current stats on each call; the VIP flag is false and level stays 0.
    */
   public static PlayerInfo loadCurrent() {
      GameStats stats = Game.instance.getStats();
      return new PlayerInfo(stats.getDisplayName(), stats.getHeadPic(), stats.getFbId(), stats.token, false);
   }

   /**
    * Compares names only, against a freshly loaded current player whose name must not be null.
    */
   public static boolean isSamePlayer(PlayerInfo other) {
      return loadCurrent().name.equals(other.name);
   }

   public PlayerInfo(String name, int id, String avatar, String token, boolean vip) {
      this.name = name;
      this.id = id;
      this.avatar = avatar;
      this.token = token;
      this.vip = vip;
   }

   public PlayerInfo(RankEntry entry) {
      this.name = entry.getName();
      this.id = entry.getId();
      this.avatar = entry.getAvatar();
      this.token = entry.getToken();
      this.vip = entry.isVip();
      this.level = entry.getLevel();
   }
}
