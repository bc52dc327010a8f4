/*
 * Collects the result figures of one level plus two keyed tallies, and writes them as a
 * pipe-separated record string.
 */
package app.level2;

import java.util.HashMap;

public class LevelRecord {
   public int level;
   public int stage;
   public int score;
   public int maxCombo;
   public int shotCount;
   public int rocketsUsed;
   public int bombsUsed;
   public boolean won;
   public int flowerCount;
   /**
    * counts and gains map a key to its running total; addCount and addGain start a new key at the
    * given amount.
    */
   private final HashMap<Integer, Integer> counts = new HashMap();
   private final HashMap<Integer, Integer> gains = new HashMap();

   public void addGain(int key, int amount) {
      if (this.gains.containsKey(key)) {
         this.gains.put(key, (Integer)this.gains.get(key) + amount);
      } else {
         this.gains.put(key, amount);
      }

   }

   /**
    * Missing keys print as 0; counts cover keys 1 to 8, gains keys 1 to 7. Example: level 3, stage
    * 1, score 500, 20 shots and empty maps give 3|1|500|20|0,0,0,0,0,0,0,0|0,0,0,0,0,0,0, ending
    * in a comma.
    */
   public String toRecordString() {
      String header = this.level + "|" + this.stage + "|" + this.score + "|" + this.shotCount + "|";
      String countPart = "";

      int key;
      for(key = 1; key < 8; ++key) {
         countPart = countPart + (this.counts.get(key) == null ? 0 : (Integer)this.counts.get(key)) + ",";
      }

      String result = header + countPart + (this.counts.get(8) == null ? 0 : (Integer)this.counts.get(8)) + "|";
      String gainPart = "";

      for(key = 1; key < 8; ++key) {
         gainPart = gainPart + (this.gains.get(key) == null ? 0 : (Integer)this.gains.get(key)) + ",";
      }

      return result + gainPart;
   }

   public void addCount(int key, int amount) {
      if (this.counts.containsKey(key)) {
         this.counts.put(key, (Integer)this.counts.get(key) + amount);
      } else {
         this.counts.put(key, amount);
      }

   }
}
