/*
 * Reads activity configurations from a text file into a map keyed by group id, held by one lazily
 * created shared instance, and offers static helpers for unlock levels. `load()` must run before
 * `getFuncById` can return anything, because the map starts empty. The level getters and
 * `findNextUnlock` read `ActivityType.getConfig()` rather than this map. `findNextUnlock` scans
 * every activity type and picks the nearest qualifying unlock level.
 */
package app.core;

import app.game.DebugLog;
import app.prefs.ActivityConfig;
import app.prefs.ActivityType;
import com.badlogic.gdx.files.FileHandle;
import java.util.HashMap;
import java.util.Map;

public class GameFuncConfig {
   private static GameFuncConfig instance;
   /**
    * Filled only by `loadConfig`. A later line with the same group id replaces the earlier entry.
    */
   Map<Integer, ActivityConfig> configsById = new HashMap();

   public static int getCardLevel() {
      return ActivityType.Card.getConfig().getLevel();
   }

   public static int getDaySignLevel() {
      return ActivityType.DaySign.getConfig().getLevel();
   }

   /**
    * Returns null before `load()` has run, or when no loaded line had this group id.
    */
   public static ActivityConfig getFuncById(int id) {
      return getInstance().configsById.get(id);
   }

   /**
    * Picks the lowest level among types with sortOrder above 0, kind 2, flag 1 and level at or
    * above the unlocked level. The strict `<` keeps the first type in enum order on ties. Example:
    * unlocked level 12 with candidates at 10, 15 and 20 gives the type at 15. Returns None when
    * nothing qualifies.
    */
   public static ActivityType findNextUnlock() {
      ActivityType best = ActivityType.None;
      int lvl = LevelManager.getUnlockedLevel();
      ActivityType[] types = ActivityType.values();
      // Starting bound, so a config whose level is 9999 or higher is never chosen.
      int bestLvl = 9999;
      int count = types.length;

      for(int index = 0; index < count; ++index) {
         ActivityType type = types[index];
         if (type != ActivityType.None) {
            ActivityConfig cfg = type.getConfig();
            if (cfg.getSortOrder() > 0 && cfg.getKind() == 2 && cfg.getFlag() == 1 && cfg.getLevel() >= lvl && cfg.getLevel() < bestLvl) {
               bestLvl = cfg.getLevel();
               best = type;
            }
         }
      }

      return best;
   }

   public static int getEvteTorLevel() {
      return ActivityType.EvteTor.getConfig().getLevel();
   }

   private static GameFuncConfig getInstance() {
      if (instance == null) {
         instance = new GameFuncConfig();
      }

      return instance;
   }

   public static void load() {
      getInstance().loadConfig();
   }

   private void loadConfig() {
      FileHandle file = AssetCache.getFileHandle("config/gamefunc_config.txt");
      // A missing file only logs an error and leaves the map as it was.
      if (!file.exists()) {
         DebugLog.error("#GameFuncM# _loadConfig faild! > file[" + file.path() + "] not found!");
      } else {
         try {
            // Splitting on "\n" leaves a trailing "\r" on CRLF lines, which `trim()` removes.
            String[] parts = file.readString().split("\n");

            for(int i = 0; i < parts.length; ++i) {
               String line = parts[i].trim();
               // Blank lines and lines starting with "#" are skipped as comments.
               if (!line.isEmpty() && !line.startsWith("#")) {
                  ActivityConfig conf = new ActivityConfig(line);
                  this.configsById.put(conf.getGroupId(), conf);
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   public static int getScarabWinLevel() {
      return ActivityType.ScarabWin.getConfig().getLevel();
   }

   public static int getLuckTurbleLevel() {
      return ActivityType.LuckBigTurbleTable.getConfig().getLevel();
   }

   public static int getVipLevel() {
      return ActivityType.VIP.getConfig().getLevel();
   }
}
