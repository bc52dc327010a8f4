/*
 * Runs the startup screen layer: onLayerShow builds the background, starts music, creates the
 * AdUtils step controller, loads save data and initialises the game modules. On debug desktop
 * builds it also pushes locally configured activity data into the activity managers and adds a
 * column of debug buttons. After that, act polls updateIntro each frame until AssetCache reports
 * loading complete. It then queues a PopDialogStep once and, if the version check passes, shows a
 * pulsing start button. The start button and a tap on the background both lead to enterMainMenu,
 * which reloads champion state and switches to the menu scene.
 */
package game.battle;

import app.game.Config;
import app.game.GameUtils;
import app.game.Layout;
import app.game.DebugLog;
import app.game.SequenceBuilder;

import app.game.screens.ExitDialog;

import activity.ui.RankPanel;

import app.ui.widget.ToggleButton;

import popup.AdUtils;

import app.popup.PopDialogStep;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.LevelManager;
import app.core.SoundManager;
import app.core.UnlockGate;

import evtetor.EvteTorManager;

import ui.touch.ClickListener;

import ui.widget.TransformGroup;

import config.BuildConfig;
import platform.Game;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import velrato.VelraToManager;

import reward2.Reward;

import app.garnodor.GarnoDorManager;

import app.ui2.BaseDialog;
import app.ui2.DialogLayer;
import app.ui2.GameApp;

import app.manager.SceneManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.config.LevelData;
import com.badlogic.gdx.data.Levelgson;
import app.data3.DataFiles;
import app.tormero.NetUtils;
import app.activity6.ActiveConfigManager;
import activityconfig.ActivityConfigManager;
import game.item.DailyTask;
import app.ui3.UiBuilder;
import R.SantaEventUi;
import christmas.ChristmasExchange;
import app.fenredor.FenreDorGate;
import app.daytask.DayTaskManager;
import app.reward2.DailyCheckConfig;
import app.telbezo.TelbeZoManager;
import app.activity4.LoseGiftManager;
import app.activity4.LuckTurntableManager;
import app.solravex.SolraVexGiftManager;
import app.garsanex.GarsaNexManager;
import app.cybenex.CybeNexManager;
import app.zalvanix.ZalvaNixManager;
import app.cylarix.CylaRixManager;
import app.obtevo.ObteVoManager;
import app.balloon.HotBalloonManager;
import activity.config.StarRankManager;
import app.cardconfig.CardConfig;
import app.lorvidor.LorviDorManager;
import app.champion.ChampionManager;
import app.scene.loading.LoadingScene;
import activity.ActivityConfig;
import app.candy.CandyConfigManager;
import reward.LuckyBallConfig;
import app.activity2.EnergyBoostConfig;
import treasure.TreasureManager;
import app.activity3.RewardManager;
import app.melvaza.MelvaZaManager;
import app.tellevo.Sell3PackManager;
import tellevo.TelleVoManager;
import app.medal.MedalConfigManager;
import promo.activedouble.ActiveDoubleManager;
import activity.levelreward.LevelTreasureManager;
import event.lava.LavaQuestManager;
import game.ui.weeklylogin.WeeklyLoginManager;
import app.passkey.PasskeyConfigManager;
import offticket.Analytics;
import app.manager.ButterflyManager;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Array;

/**
 * The four overridden hooks (onLayerShow, onLayerHide, act, onBackPressed) are where all work
 * starts; every other member is a private helper reached from them.
 */
public class MainScene
  extends DialogLayer
{
  /**
   * Both conditions must hold: BuildConfig.debug and a desktop application type. On any other
   * platform, or in a non-debug build, the local Config activity data is never applied here.
   */
  private void syncActivitiesIfDesktop()
  {
    if ((BuildConfig.debug) && (Gdx.app.getType() == Application.ApplicationType.Desktop))
    {
      submitActivityConfigs();
    }
  }
  
  /**
   * Calls each module's static setup in this fixed order and ends with initAfterLoad. onLayerShow
   * runs it after initSaveData and syncActivitiesIfDesktop, so the debug activity configs have
   * already been handed to managers such as TelbeZoManager, GarnoDorManager, EvteTorManager,
   * CybeNexManager and ObteVoManager before their init calls here.
   */
  private void initModules()
  {
    DayTaskManager.refresh();
    DailyCheckConfig.init();
    LoseGiftManager.init();
    LuckTurntableManager.init();
    TelbeZoManager.ensureLoaded();
    SolraVexGiftManager.load();
    GarsaNexManager.initialize();
    VelraToManager.ensureInstance();
    WeeklyLoginManager.init();
    CybeNexManager.init();
    GarnoDorManager.initialize();
    EvteTorManager.init();
    CylaRixManager.init();
    ObteVoManager.init();
    ZalvaNixManager.init();
    HotBalloonManager.init();
    initAfterLoad();
  }
  
  
  /**
   * Runs in onLayerShow before the activity configs and modules are set up; the level returned by
   * getLevel(1) is not kept.
   */
  private void initSaveData()
  {
    LevelManager.getLevel(1);
    UnlockGate.refreshRewards();
  }
  
  /**
   * Turns a date string into epoch milliseconds using GameUtils.dateFormat and returns them as a
   * decimal string. If parsing throws ParseException, it logs the input, prints the stack trace
   * and returns "0". For example, a string that parses to 5000 ms yields "5000", and an
   * unparseable "abc" yields "0".
   */
  private String parseTimestamp(String timeStr)
  {
    try
    {
      // Concatenating with "" converts the long from getTime() into its decimal text.
      timeStr = "" + GameUtils.dateFormat.parse(timeStr).getTime();
    }
    catch (ParseException parseError)
    {
      DebugLog.log("解析时间字符串[" + timeStr + "]出错!");
      parseError.printStackTrace();
      // The "0" fallback keeps the field numeric, so the caller can still rejoin the same number
      // of fields.
      timeStr = "0";
    }
    return timeStr;
  }
  
  /**
   * Adds five tappable labels at x=30, stacked 50 units apart from y=50 to y=250. They appear only
   * when both BuildConfig.debug and Config.animationEnabled are true.
   */
  private void addDebugButtons()
  {
    if ((BuildConfig.debug) && (Config.animationEnabled))
    {
      Actor clearAllButton = LabelFactory.createBrownLabel("ClearAll");
      Layout.enableTouch(clearAllButton);
      addActor(clearAllButton);
      clearAllButton.setPosition(30.0F, 50.0F);
      clearAllButton.addListener(new ClickListener() {
            @Override
            public void onTap(Actor actor) {
                // Each store is cleared and then flushed, so the empty state is written out rather
                // than only dropped in memory.
                DataFiles.getGameData().clear();
              DataFiles.getGameData().flush();
              DataFiles.getSecureConfigData().clear();
              DataFiles.getSecureConfigData().flush();
              DataFiles.getActivityData().clear();
              DataFiles.getActivityData().flush();
              DataFiles.getRankData().clear();
              DataFiles.getRankData().flush();
              DataFiles.getPlainConfigData().clear();
              DataFiles.getPlainConfigData().flush();
              DataFiles.getApedApl().clear();
              DataFiles.getApedApl().flush();
              DataFiles.getNetApedApl().clear();
              DataFiles.getNetApedApl().flush();
              DataFiles.getRegistryData().clear();
              DataFiles.getRegistryData().flush();
              DataFiles.getCale().clear();
              DataFiles.getCale().flush();
              DataFiles.getNetCale().clear();
              DataFiles.getNetCale().flush();
              DataFiles.getChampLocal().clear();
              DataFiles.getChampLocal().flush();
              DataFiles.getChampNet().clear();
              DataFiles.getChampNet().flush();
              DataFiles.getBossData().clear();
              DataFiles.getBossData().flush();
              DataFiles.getZalvaNix().clear();
              DataFiles.getZalvaNix().flush();
              DataFiles.getShowRadDot().clear();
              DataFiles.getShowRadDot().flush();

              ActiveConfigManager.levelDataStore().clear();
              ActiveConfigManager.levelDataStore().flush();
              ActiveConfigManager.alcmStore().clear();
              ActiveConfigManager.alcmStore().flush();
              ActiveConfigManager.andmStore().clear();
              ActiveConfigManager.andmStore().flush();

              // Besides the data stores, the LorviDor instance and the card config are reset
              // through their own managers.
              LorviDorManager.clearInstance();

              DataFiles.getFakeUser().clear();
              DataFiles.getFakeUser().flush();

              StarRankManager.getUserStore().clear();
              StarRankManager.getUserStore().flush();
              RankPanel.getLevelWinRank().clear();
              RankPanel.getLevelWinRank().flush();
              CardConfig.clearCardConfig();
            }
          });
      Actor setNotBuyerButton = LabelFactory.createBrownLabel("SetNotBuyer");
      Layout.enableTouch(setNotBuyerButton);
      addActor(setNotBuyerButton);
      setNotBuyerButton.setPosition(30.0F, 100.0F);
      setNotBuyerButton.addListener(new ClickListener() {
            @Override
            public void onTap(Actor actor) {
                Game.instance.getStats().setBuyer(false);
            }
          });
      Actor setIsBuyerButton = LabelFactory.createBrownLabel("SetIsBuyer");
      Layout.enableTouch(setIsBuyerButton);
      addActor(setIsBuyerButton);
      setIsBuyerButton.setPosition(30.0F, 150.0F);
      setIsBuyerButton.addListener(new ClickListener() {
            @Override
            public void onTap(Actor actor) {
                Game.instance.getStats().setBuyer(true);
            }
          });
      Actor pass100Button = LabelFactory.createBrownLabel("Pass100sMainLevels");
      Layout.enableTouch(pass100Button);
      addActor(pass100Button);
      pass100Button.setPosition(30.0F, 200.0F);
      pass100Button.addListener(new ClickListener() {
            @Override
            public void onTap(Actor actor) {
                // Covers levels 1 to 99, because i < 100 excludes 100. Only levels whose max combo
                // is below 1 are rewritten, so levels that already have a result keep it. Each
                // rewritten level gets combo 3 and score 3000 and is saved.
                for (int i = 1; i < 100; i++)
                {
                  LevelData level = LevelManager.getLevel(i);
                  if (level.getMaxCombo() < 1)
                  {
                    level.updateMaxCombo(3);
                    level.updateScore(3000);
                    LevelManager.saveLevelResult(level);
                  }
                }
            }
          });
      Actor passMaxButton = LabelFactory.createBrownLabel("PassToMaxLevel-1");
      Layout.enableTouch(passMaxButton);
      addActor(passMaxButton);
      passMaxButton.setPosition(30.0F, 250.0F);
      passMaxButton.addListener(new ClickListener() {
            @Override
            public void onTap(Actor actor) {
                // With levelCount 500, the loop below runs i = 1..498, so the last two indices up
                // to levelCount are left untouched. The same max-combo-below-1 filter as the
                // 99-level button applies.
                int levelCount = LevelManager.levelCount;
              for (int i = 1; i < levelCount - 1; i++)
              {
                LevelData level = LevelManager.getLevel(i);
                if (level.getMaxCombo() < 1)
                {
                  level.updateMaxCombo(3);
                  level.updateScore(3000);
                  LevelManager.saveLevelResult(level);
                }
              }
            }
          });
    }
  }
  
  // Replaces the fields at the given indices with their parsed time in milliseconds
  private String convertTimeFields(String data, String separator, int... timeIndices)
  {
    // String.split takes a regular expression; the ";" and "," used by callers match literally.
    // Split drops trailing empty fields, so "a;b;" becomes two items and the rebuilt string loses
    // the trailing separator.
    String[] items = data.split(separator);
    StringBuilder result = new StringBuilder();
    // The indices are boxed into a libGDX Array. contains(i, false) compares with equals rather
    // than identity, so lookup does not depend on Integer instances being shared.
    Array<Integer> timePositions = new Array<>(timeIndices.length);
    for (int i = 0; i < timeIndices.length; i++) {
      timePositions.add(Integer.valueOf(timeIndices[i]));
    }
    // Example: data "a;T1;T2;b" with indices 1 and 2 gives "a;<ms of T1>;<ms of T2>;b". Indices
    // past the last item are simply never matched.
    for (int i = 0; i < items.length; i++)
    {
      if (timePositions.contains(i, false)) {
        result.append(parseTimestamp(items[i]));
      } else {
        result.append(items[i]);
      }
      // The separator goes only between items, never after the last one.
      if (i < items.length - 1) {
        result.append(separator);
      }
    }
    return result.toString();
  }
  
  /**
   * Every activity helper below converts its time fields through this, except TelleVo, which uses
   * commas.
   */
  private String convertSemicolonTimes(String data, int... timeIndices)
  {
    return convertTimeFields(data, ";", timeIndices);
  }
  
  

  
  private void prepareActivityData() {}
  
  
  /**
   * Sized to the design resolution in createBackground, then scaled and centred in onLayerHide.
   */
  Group background;
  /**
   * Stays null until updateIntro passes the version check, which is why onLayerHide checks it
   * before repositioning.
   */
  ToggleButton startButton;
  /**
   * Works as a one-shot flag: 0 until loading finishes, then 1 for good, so the intro setup in
   * updateIntro runs once.
   */
  int introStarted = 0;
  /**
   * Created in onLayerShow; updateIntro adds the PopDialogStep to it.
   */
  AdUtils controller;

  /**
   * Called every frame from act. While AssetCache is still loading it returns at once. On the
   * first frame after loading completes it flips introStarted, so the rest never repeats.
   */
  private void updateIntro(float delta)
  {
    if (introStarted == 0)
    {
      boolean loadComplete = AssetCache.isLoadingComplete();
      if (!loadComplete) {
        return;
      }
      introStarted = 1;
      // The dialog step is queued whether or not the version check below passes.
      controller.addStep(new PopDialogStep());

      // The start button appears only when NetUtils.versionMin is at most BuildConfig.versionCode.
      // Otherwise no button is shown, though a tap on the background still calls enterMainMenu.
      if (NetUtils.versionMin <= BuildConfig.versionCode)
      {
        startButton = new ToggleButton("images/zhu-kaishi.png");
        addActor(startButton);
        // Alignment 1 is libGDX's centre, so the button is centred horizontally at y=120.
        // setOrigin(1) puts the origin at its centre, so scaling grows from the middle.
        startButton.setPosition(getWidth() / 2.0F, 120.0F, 1);
        startButton.setOrigin(1);
        startButton.setScale(0.0F);
        // Starting from scale 0, the button bounces up to full size in 0.2 s. It then pulses
        // between 1.0 and 0.94 forever, taking 1 s per cycle.
        startButton.addAction(
                Actions.sequence(Actions.scaleTo(1.0F, 1.0F, 0.2F, Interpolation.bounceOut), Actions.forever(Actions.sequence(Actions.scaleTo(0.94F, 0.94F, 0.5F), Actions.scaleTo(1.0F, 1.0F, 0.5F)))));
        startButton.setListener(button -> enterMainMenu());

        // Uses the same debug-and-desktop condition as syncActivitiesIfDesktop.
        if ((BuildConfig.debug) && (Gdx.app.getType() == Application.ApplicationType.Desktop)) {
          sendDebugRequest();
        }
      }
    }
  }
  
  /**
   * Runs only if the flag is on and the set string is non-blank. Fields 1 and 2 of the set are
   * turned into milliseconds before ActiveDoubleManager reads the map.
   */
  private void addAdActivity(Map<String, String> params)
  {
    if ((Config.adDoubleEnabled) && (!GameUtils.isBlank(Config.adDoubleSet)))
    {
      debug.Logger.logTrace("活动双倍", "使用本地数据更新活动数据");
      params.put("ADSET", convertSemicolonTimes(Config.adDoubleSet, new int[] { 1, 2 }));
      ActiveDoubleManager.onConfigReceived(params);
    }
  }
  
  /**
   * ButterflyManager.updateConfig gets the map holding the set strings first. Level configs
   * 1..bfLevelCount are then loaded, serialised to JSON with Gson and stored under LK_BFCS, and
   * onLevelData receives the map after that. With bfLevelCount 0 the list is empty and the JSON is
   * "[]".
   */
  private void addNewBfActivity(Map<String, String> params)
  {
    if ((Config.bfEnabled) && (!GameUtils.isBlank(Config.bfSet)) && (!GameUtils.isBlank(Config.bfRewardSet)))
    {
      debug.Logger.logTrace("活动配置 解救蝴蝶", "使用测试本地数据更新活动数据");
      params.put("NEWBFSET", Config.bfSet);
      params.put("NEWBFRDSET", Config.bfRewardSet);
      ButterflyManager.updateConfig(params);
      ArrayList<Levelgson> levels = new ArrayList<>();
      for (int i = 1; i <= Config.bfLevelCount; i++) {
        levels.add(LevelData.loadLevelConfig(i));
      }
      // The JSON is appended after a fixed 32-character prefix.
      params.put("LK_BFCS", "abcdabcdabcdabcdabcdabcdabcdabcd" + GameUtils.gson.toJson(levels));
      ButterflyManager.onLevelData(params);
    }
  }
  
  private void addCandyActivity(Map<String, String> params)
  {
    if ((Config.candyEnabled) && (!GameUtils.isBlank(Config.candySet)))
    {
      debug.Logger.logTrace("活动配置 收集糖果", "使用本地数据更新活动数据");
      params.put("NEWCANDYSET", Config.candySet);
      CandyConfigManager.onNetworkUpdate(params);
    }
  }
  
  /**
   * Follows the same order as the butterfly helper: the set and rewards go to onNetworkConfig,
   * then the levels 1..mqcsLevelCount go to onLevelData as a prefixed Gson string. Only the set
   * has fields 1 and 2 converted; the rewards string is passed as is.
   */
  private void addMqcsActivity(Map<String, String> params)
  {
    if ((Config.mqcsEnabled) && (!GameUtils.isBlank(Config.mqcsSet)) && (!GameUtils.isBlank(Config.mqcsRewards)))
    {
      debug.Logger.logTrace("活动配置 毛球传说", "使用本地数据更新活动数据");
      String setConfig = Config.mqcsSet;
      int level = 1;
      String converted = convertSemicolonTimes(setConfig, new int[] { 1, 2 });
      params.put("NEWMQCSSET", converted);
      params.put("NEWMQCSRDS", Config.mqcsRewards);
      ActivityConfigManager.onNetworkConfig(params);
      ArrayList<Levelgson> levels = new ArrayList<>();
      while (level <= Config.mqcsLevelCount)
      {
        levels.add(LevelData.loadLevelConfig(level));
        level++;
      }
      params.put("LK_MQCS", "abcdabcdabcdabcdabcdabcdabcdabcd" + GameUtils.gson.toJson(levels));
      ActivityConfigManager.onLevelData(params);
    }
  }
  
  /**
   * Only the set and the rank reward are checked for blankness; gemReward is put into the map
   * without any check.
   */
  private void addGemActivity(Map<String, String> params)
  {
    if ((Config.gemEnabled) && (!GameUtils.isBlank(Config.gemSet)) && (!GameUtils.isBlank(Config.gemRankReward)))
    {
      debug.Logger.logTrace("活动配置 收集钻石", "使用本地数据更新活动数据");
      String convertedConfig = convertSemicolonTimes(Config.gemSet, new int[] { 1, 2 });
      params.put("GEMSET", convertedConfig);
      params.put("GEMRANKRWD", Config.gemRankReward);
      params.put("GEMRWD", Config.gemReward);
      ActivityConfig.applyNetConfig(params);
    }
  }
  
  private void addTelbeZoActivity(Map<String, String> params)
  {
    if ((Config.telbeZoEnabled) && (!GameUtils.isBlank(Config.telbeZoSet)))
    {
      debug.Logger.logTrace("红宝石挑战", "使用本地数据更新活动数据");
      String converted = convertSemicolonTimes(Config.telbeZoSet, new int[] { 1, 2 });
      params.put("GEMCHALLSET", converted);
      TelbeZoManager.onConfigUpdate(params);
    }
  }
  
  private void addEvteTorActivity(Map<String, String> params)
  {
    if ((Config.evteTorEnabled) && (!GameUtils.isBlank(Config.evteTorSet)))
    {
      debug.Logger.logTrace("砸金蛋", "使用本地数据更新活动数据");
      String converted = convertSemicolonTimes(Config.evteTorSet, new int[] { 1, 2 });
      params.put("GOLDENEGGSET", converted);
      EvteTorManager.onConfigUpdate(params);
    }
  }
  
  /**
   * Needs no enabled flag; any non-blank lavaQuestData is passed through without time conversion.
   */
  private void addLavaQuestActivity(Map<String, String> params)
  {
    if (!GameUtils.isBlank(Config.lavaQuestData))
    {
      debug.Logger.logTrace(LavaQuestManager.tag, "使用本地debug数据更新活动数据");
      params.put("lavaQuest1", Config.lavaQuestData);
      LavaQuestManager.getInstance().applyActiveData(params);
    }
  }
  
  private void addGcbxActivity(Map<String, String> params)
  {
    if ((Config.gcbxEnabled) && (!GameUtils.isBlank(Config.gcbxSet)) && (!GameUtils.isBlank(Config.gcbxLevelRewards)))
    {
      debug.Logger.logTrace("活动配置 通关奖励", "使用本地数据更新活动数据");
      String setConfig = Config.gcbxSet;
      String converted = convertSemicolonTimes(setConfig, new int[] { 1, 2 });
      params.put("GCBXSET", converted);
      params.put("GCBXLVR", Config.gcbxLevelRewards);
      LevelTreasureManager.onRemoteConfig(params);
    }
  }
  
  private void addVelraToActivity(Map<String, String> params)
  {
    if ((Config.velraToEnabled) && (!GameUtils.isBlank(Config.velraToSet)))
    {
      debug.Logger.logTrace("链状礼包", "使用本地数据更新活动数据");
      String convertedConfig = convertSemicolonTimes(Config.velraToSet, new int[] { 1, 2 });
      params.put("LINKPACKSET", convertedConfig);
      VelraToManager.onSettingsChanged(params);
    }
  }
  
  private void addGarnoDorActivity(Map<String, String> params)
  {
    if ((Config.garnoDorEnabled) && (!GameUtils.isBlank(Config.garnoDorSet)))
    {
      debug.Logger.logTrace("四叶草", "使用本地数据更新活动数据");
      String converted = convertSemicolonTimes(Config.garnoDorSet, new int[] { 1, 2 });
      params.put("LUCKYFLOWERSET", converted);
      GarnoDorManager.onConfigUpdate(params);
    }
  }
  
  private void addGoldMedalActivity(Map<String, String> params)
  {
    if ((Config.medalEnabled) && (!GameUtils.isBlank(Config.medalSet)) && (!GameUtils.isBlank(Config.medalRankReward)))
    {
      debug.Logger.logTrace("活动配置 奖牌竞赛", "使用本地数据更新活动数据");
      String setConfig = Config.medalSet;
      String converted = convertSemicolonTimes(setConfig, new int[] { 1, 2 });
      params.put("GJJSSET", converted);
      params.put("GJJSPHR", Config.medalRankReward);
      params.put("GJJSJPR", Config.medalPrizeReward);
      MedalConfigManager.updateConfig(params);
    }
  }
  
  private void addNewHjqngtActivity(Map<String, String> params)
  {
    if ((Config.obteVoEnabled) && (!GameUtils.isBlank(Config.obteVoSet)))
    {
      debug.Logger.logTrace("新黄金卷", "使用本地数据更新活动数据");
      String converted = convertSemicolonTimes(Config.obteVoSet, new int[] { 1, 2 });
      params.put("NEWHJQNGTSET", converted);
      ObteVoManager.onParamsUpdate(params);
    }
  }
  
  /**
   * The set is passed raw, with no time conversion.
   */
  private void addOffTicketActivity(Map<String, String> params)
  {
    if ((Config.offTicketEnabled) && (!GameUtils.isBlank(Config.offTicketSet)))
    {
      debug.Logger.logTrace("活动配置 折扣券", "使用本地数据更新活动数据");
      params.put("OFFTICKETSET", Config.offTicketSet);
      Analytics.applyParams(params);
    }
  }
  
  private void addPassKeyActivity(Map<String, String> params)
  {
    if ((Config.passKeyEnabled) && (!GameUtils.isBlank(Config.passKeySet)))
    {
      debug.Logger.logTrace("活动配置 钥匙宝箱", "使用本地数据更新活动数据");
      String convertedConfig = convertSemicolonTimes(Config.passKeySet, new int[] { 1, 2 });
      params.put("PASSKEYSET", convertedConfig);
      params.put("PASSKEYRWD", Config.passKeyReward);
      PasskeyConfigManager.updateRemoteConfig(params);
    }
  }
  
  /**
   * Here the time fields are 0 and 1, not 1 and 2, so the first two items of powerUpSet are
   * converted.
   */
  private void addPowerUpActivity(Map<String, String> params)
  {
    if ((Config.powerUpEnabled) && (!GameUtils.isBlank(Config.powerUpSet)))
    {
      debug.Logger.logTrace("活动配置 连胜能量加速", "使用本地数据更新活动数据");
      String converted = convertSemicolonTimes(Config.powerUpSet, new int[] { 0, 1 });
      params.put("PWUPSET", converted);
      EnergyBoostConfig.loadFromParams(params);
    }
  }
  
  /**
   * Nothing is added to the shared map. The converted string, with fields 0 and 1 turned into
   * milliseconds, goes straight to LuckyBallConfig.
   */
  private void addComboBombActivity(Map<String, String> params)
  {
    if ((Config.comboBombEnabled) && (!GameUtils.isBlank(Config.comboBombSet)))
    {
      debug.Logger.logTrace("活动配置 连胜炸弹奖励", "使用本地数据更新活动数据");
      String converted = convertSemicolonTimes(Config.comboBombSet, new int[] { 0, 1 });
      LuckyBallConfig.applyConfig(converted);
    }
  }
  
  private void addStarRankActivity(Map<String, String> params)
  {
    if ((Config.starRankEnabled) && (!GameUtils.isBlank(Config.starRankSet)) && (!GameUtils.isBlank(Config.starRankReward)))
    {
      debug.Logger.logTrace("活动配置 星星排行", "使用本地数据更新活动数据");
      String setConfig = Config.starRankSet;
      String converted = convertSemicolonTimes(setConfig, new int[] { 1, 2 });
      params.put("XXPHSET", converted);
      params.put("XXPHPHR", Config.starRankReward);
      activity.config.ActivityConfigManager.updateNetworkConfig(params);
    }
  }
  
  private void addStarWheelActivity(Map<String, String> params)
  {
    if ((Config.starWheelEnabled) && (!GameUtils.isBlank(Config.starWheelSet)))
    {
      debug.Logger.logTrace("星星转盘", "使用本地数据更新活动数据");
      String converted = convertSemicolonTimes(Config.starWheelSet, new int[] { 1, 2 });
      params.put("STARTTSET", converted);
      CybeNexManager.applyServerParams(params);
    }
  }
  
  /**
   * The set is passed raw, with no time conversion.
   */
  private void addTreasureMapActivity(Map<String, String> params)
  {
    if ((Config.treasureMapEnabled) && (!GameUtils.isBlank(Config.treasureMapSet)))
    {
      debug.Logger.logTrace("活动配置 藏宝图", "使用本地数据更新活动数据");
      params.put("CBTSET", Config.treasureMapSet);
      TreasureManager.updateFromServer(params);
    }
  }
  
  /**
   * Like the lava quest helper, it has no enabled flag and applies any non-blank data unchanged.
   */
  private void addWinningRewardActivity(Map<String, String> params)
  {
    if (!GameUtils.isBlank(Config.winningRewardData))
    {
      debug.Logger.logTrace("活动配置 连胜奖励", "使用本地debug数据更新活动数据");
      params.put("winningReward", Config.winningRewardData);
      RewardManager.getInstance().parseActivity(params);
    }
  }
  
  /**
   * The time fields of loginPhdSet are at indices 2 and 3.
   */
  private void addLoginPhdActivity(Map<String, String> params)
  {
    if ((Config.loginPhdEnabled) && (!GameUtils.isBlank(Config.loginPhdSet)) && (!GameUtils.isBlank(Config.loginPhdRewards)))
    {
      debug.Logger.logTrace("活动配置 令牌", "使用本地数据更新活动数据");
      String setConfig = Config.loginPhdSet;
      String converted = convertSemicolonTimes(setConfig, new int[] { 2, 3 });
      params.put("LPHDSET", converted);
      params.put("LPHDJLPZ", Config.loginPhdRewards);
      LorviDorManager.handleNetworkConfig(params);
    }
  }
  
  private void reserveGiftSlot() {}
  
  /**
   * Takes no map; the converted string is handed directly to Sell3PackManager.
   */
  private void addSuperGiftActivity()
  {
    if ((Config.gift3Enabled) && (!GameUtils.isBlank(Config.gift3Set)))
    {
      debug.Logger.logTrace("超级礼包", "Gift3 使用本地数据更新活动数据");
      String converted = convertSemicolonTimes(Config.gift3Set, new int[] { 1, 2 });
      Sell3PackManager.loadConfig(converted);
    }
  }
  
  /**
   * One HashMap is shared by all the helpers that take a map. Keys accumulate, so each manager
   * receives every key added by earlier calls. For example, addStarRankActivity hands over a map
   * that may already hold winningReward and lavaQuest1. Changing the call order changes what each
   * manager sees. The super gift and TelleVo helpers work on strings, and MelvaZa is activated
   * only when Config.melvaZaDebug is set.
   */
  private void submitActivityConfigs()
  {
    HashMap<String, String> params = new HashMap<>();
    prepareActivityData();
    addWinningRewardActivity(params);
    addLavaQuestActivity(params);
    addStarRankActivity(params);
    addGcbxActivity(params);
    addLoginPhdActivity(params);
    addComboBombActivity(params);
    addPowerUpActivity(params);
    addGoldMedalActivity(params);
    addMqcsActivity(params);
    addNewBfActivity(params);
    addOffTicketActivity(params);
    addGemActivity(params);
    addPassKeyActivity(params);
    addCandyActivity(params);
    addTreasureMapActivity(params);
    addVelraToActivity(params);
    addGarnoDorActivity(params);
    addTelbeZoActivity(params);
    addStarWheelActivity(params);
    addEvteTorActivity(params);
    addNewHjqngtActivity(params);
    addAdActivity(params);
    addSuperGiftActivity();
    addTelleVoActivity();
    reserveGiftSlot();
    if (Config.melvaZaDebug) {
      MelvaZaManager.getInstance().debugActivate();
    }
  }
  
  /**
   * The only helper that splits on commas; fields 1 and 2 are converted, and the result goes to
   * TelleVoManager without a map.
   */
  private void addTelleVoActivity()
  {
    if ((Config.telleVoEnabled) && (!GameUtils.isBlank(Config.telleVoSet)))
    {
      debug.Logger.logTrace("超级礼包", "TelleVo 使用本地数据更新活动数据");
      String converted = convertTimeFields(Config.telleVoSet, ",", new int[] { 1, 2 });
      TelleVoManager.updateConfig(converted);
    }
  }
  
  /**
   * Runs only when debugRewardData is non-blank. The reward is parsed with ";" and "," as
   * separators and tagged with an empty event name and the position "DEBUG GET" before being
   * played.
   */
  private void sendDebugRequest()
  {
    if (!GameUtils.isBlank(Config.debugRewardData))
    {
      Reward reward = UiBuilder.parseSingleReward(Config.debugRewardData, ";", ",");
      reward.sink.setEventName("");
      reward.sink.setPos("", "DEBUG GET");
      SequenceBuilder.playAction(null, null, reward);
    }
  }
  
  /**
   * Both the start button and a tap on the background image arrive here. Champion state is
   * reloaded before the switch to the menu.
   */
  private void enterMainMenu()
  {
    ChampionManager.reloadState();
    LoadingScene.goToMenu();
  }
  
  private void initAfterLoad()
  {
    SantaEventUi.init();
    ChristmasExchange.init();
    FenreDorGate.init();
  }
  
  /**
   * The group is sized to the design resolution with a centred origin, so the setScale in
   * onLayerHide scales it about its middle. The logo sits 145 units above centre, and the particle
   * effect 10 left of and 155 below centre.
   */
  private void createBackground()
  {
    background = new Group();
    background.setSize(BuildConfig.designWidth, BuildConfig.designHeight);
    background.setOrigin(1);
    Actor bgImage = AssetCache.newTextureImage("zhu-beijing.jpg");
    background.addActor(bgImage);
    Layout.centerOn(bgImage, background);
    bgImage.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
          @Override
          public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            MainScene.this.enterMainMenu();
          }
        });
    Actor logo = AssetCache.newTextureImage("zhu-logo.png");
    background.addActor(logo);
    logo.setPosition(background.getWidth() / 2.0F, background.getHeight() / 2.0F + 145.0F, 1);
    TransformGroup particleSystem = AssetCache.newSpriteImage("images/particles/mainloading/Zuma2_zairu");
    background.addActor(particleSystem);
    particleSystem.start();
    particleSystem.setPosition(background.getWidth() / 2.0F - 10.0F, background.getHeight() / 2.0F - 155.0F, 1);
  }
  
  /**
   * On platforms that ask for a direct exit the app exits; otherwise an ExitDialog is added to the
   * current scene and shown. Both paths return false.
   */
  @Override
  public boolean onBackPressed()
  {
    if (Game.platform.shouldExitDirectly()) {
      GameApp.exit();
    } else {
      BaseDialog exitDialog = new ExitDialog();
      SceneManager.getCurrent().addActor(exitDialog);
      exitDialog.show();
    }
    return false;
  }
  
  @Override
  public void onLayerShow()
  {
    // The background has to exist before onLayerHide can use its size, and the AdUtils controller
    // must be created before updateIntro adds a step to it.
    createBackground();
    addActor(background);
    SoundManager.playMusic("sound/bgm/bgm.mp3");
    controller = new AdUtils(this);
    // Save data is prepared before the activity configs and module setup that follow.
    initSaveData();
    syncActivitiesIfDesktop();
    addDebugButtons();
    initModules();
    // The login counter is increased once each time this layer is shown.
    DailyTask.LoginGame_Count.addOne();
  }
  
  /**
   * Scales the background by GameUtils.computeScale from its own size to this layer's size and
   * centres it. The start button, if it exists, is re-centred horizontally at y=120.
   */
  @Override
  public void onLayerHide()
  {
    float scale = GameUtils.computeScale(background.getWidth(), background.getHeight(), getWidth(), getHeight());
    Layout.centerOn(background, this);
    background.setScale(scale);
    if (startButton != null) {
      startButton.setPosition(getWidth() / 2.0F, 120.0F, 1);
    }
  }
  
  /**
   * super.act runs first so the actors' actions, including the button animation, advance before
   * the intro check.
   */
  @Override
  public void act(float delta)
  {
    super.act(delta);
    updateIntro(delta);
  }
}
