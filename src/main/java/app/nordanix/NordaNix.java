/*
 * Holds one gift pack parsed from a comma-separated record, exposing its id, sku, price, buy
 * limit, description, level and reward items. parse returns null for any record it rejects, and
 * the getters read the fields it sets. getLevel clamps the stored level, and getCoinTotal sums the
 * coin rewards.
 */
package app.nordanix;

import app.game.DebugLog;
import app.game.TextUtils2;
import com.badlogic.gdx.utils.Array;
import app.prefs.RewardEntry;
import reward2.RewardType;
import game.item.CoinWallet;

public class NordaNix {
   private int packId;
   private int buyLimit;
   private int price;
   private int level;
   private String sku;
   private String desc = "";
   private Array<RewardEntry> items;

   /**
    * Fields come in order: id, sku, price, buyLimit, desc, level, then one or more reward items
    * written as code_count. At least seven fields are required, and desc cannot contain a comma.
    * In test mode an empty sku is allowed.
    */
   public static NordaNix parse(String configStr, boolean isTestMode) {
      String[] parts = configStr.split(",");
      if (parts.length < 7) {
         DebugLog.log("#礼包列表 礼包解析配置数量不足[" + parts.length + "] :" + configStr);
         return null;
      } else {
         int id = TextUtils2.parseIntOr(parts[0], 0);
         if (id < 1) {
            DebugLog.log("#礼包列表 礼包解析失败，ID[" + parts[0] + "]");
            return null;
         } else {
            String sku = parts[1];
            if (!isTestMode && sku.isEmpty()) {
               DebugLog.log("#礼包列表 礼包解析失败，SKU为空");
               return null;
            } else {
               int price = TextUtils2.parseIntOr(parts[2], 0);
               // A price below 1 is only logged; the pack is still built.
               if (!isTestMode && price < 1) {
                  DebugLog.log("#礼包列表 礼包解析失败，价格为0 :" + parts[2]);
               }

               int buyLimit = TextUtils2.parseIntOr(parts[3], 0);
               String desc = parts[4];
               // A missing or unparsable level defaults to 1.
               int level = TextUtils2.parseIntOr(parts[5], 1);
               Array<RewardEntry> items = new Array<>();

               // Each item token is split on underscore. A token is skipped silently if it has no
               // count part, an unknown type code, a type value the type does not accept, or a
               // count below 1.
               for(int i = 6; i < parts.length; ++i) {
                  String[] itemParts = parts[i].split("_");
                  if (itemParts.length > 1) {
                     RewardType type = RewardType.fromCode(itemParts[0].charAt(0));
                     if (type != RewardType.NONE) {
                        int typeCount = type.parseCount(itemParts[0]);
                        if (type.accepts(typeCount)) {
                           int count = TextUtils2.parseIntOr(itemParts[1], 0);
                           if (count >= 1) {
                              items.add(new RewardEntry(type, count, typeCount));
                           }
                        }
                     }
                  }
               }

               // A record whose item tokens all fail is rejected as a whole.
               if (items.isEmpty()) {
                  DebugLog.log("#礼包列表 礼包解析失败，道具解析数量为0");
                  return null;
               } else {
                  NordaNix pack = new NordaNix();
                  pack.packId = id;
                  pack.sku = sku;
                  pack.price = price;
                  pack.buyLimit = buyLimit;
                  pack.desc = desc;
                  pack.level = level;
                  pack.items = items;
                  return pack;
               }
            }
         }
      }
   }

   public int getCoinTotal() {
      int total = 0;

      for(RewardEntry item : this.items) {
         // Only entries whose type is CoinWallet.Coin count toward the total.
         if (item.getType() == CoinWallet.Coin) {
            total += item.getCount();
         }
      }

      return total;
   }

   public int getId() {
      return this.packId;
   }

   public Array<RewardEntry> getItems() {
      return this.items;
   }

   public String getDesc() {
      return this.desc;
   }

   public int getLevel() {
      // Clamps the level to the range 1..6: 0 gives 1 and 9 gives 6.
      if (this.level < 1) {
         return 1;
      } else {
         return this.level > 6 ? 6 : this.level;
      }
   }

   public int getPrice() {
      return this.price;
   }

   public String getSku() {
      return this.sku;
   }

   public int getBuyLimit() {
      return this.buyLimit;
   }
}
