/*
 * Catalog of layer tags. Fixed screens share one static instance each, while themed, counted or
 * level-bound layers get a new LayerTag on every call.
 */
package app.report;

import app.config.LevelData;
import game.item.CoinWallet;

public class Layers {

  public static final LayerTag landLayer = new LayerTag("LandMain");

  public static final LayerTag winDialogLayer = new LayerTag("DialogWin");

  public static final LayerTag dayTaskLayer = new LayerTag("DayTask");

  public static final LayerTag flowerShopLayer = new LayerTag("LuckFlowerShop");
  public static final LayerTag turnTableLayer = new LayerTag("LuckTurnTable");

  public static final LayerTag cybeNexLayer = new LayerTag("cybeNex");

  public static final LayerTag lorviDorLayer = new LayerTag("LorviDor");

  public static final LayerTag entMainLifeBuyLayer = new LayerTag("EntMainLvBuyLife");

  public static final LayerTag entChampLifeBuyLayer = new LayerTag("EntChampBuyLife");

  public static final LayerTag lifeBoxLayer = new LayerTag("LifeBox");

  public static final LayerTag levelUnlockLayer = new LayerTag("levelUnlock");

  public static final LayerTag telleVoLayer = new LayerTag("TelleVo");

  public static final LayerTag activeCandyLayer = new LayerTag("ActiveCandy");

  public static final LayerTag velraToLayer = new LayerTag("VelraTo");

  public static final LayerTag solraVexGiftLayer = new LayerTag("SolraVexGift");

  /**
   * The theme is stored as the index, so tags for different themes differ only by index.
   */
  public static LayerTag bossLayer(int theme) {
    return new LayerTag("BossLayer", theme);
  }

  public static LayerTag bossLifeBuyLayer(int theme) {
    return new LayerTag("BossLifeBuy", theme);
  }

  public static LayerTag butterFlyLayer(int theme) {
    return new LayerTag("ButterFlyLayer", theme);
  }

  public static LayerTag butterFlyLifeBuyLayer(int theme) {
    return new LayerTag("ButterFlyLifeBuy", theme);
  }

  /**
   * The name is Buy followed by the currency's name, so a currency named Gold gives BuyGold; the
   * level becomes the target.
   */
  public static LayerTag buyLayer(CoinWallet currency, LevelData level) {
    return new LayerTag("Buy" + currency.getName(), level);
  }

  /**
   * count is stored as the index.
   */
  public static LayerTag obdeVoLifeBuyLayer(int count) {
    return new LayerTag("ObdeVoLifeBuy", count);
  }

  /**
   * Each call returns a new tag with no index or target.
   */
  public static LayerTag loseLayer() {
    return new LayerTag("Lose");
  }

  public static LayerTag reviveLayer(LevelData level) {
    return new LayerTag("Revive", level);
  }
}
