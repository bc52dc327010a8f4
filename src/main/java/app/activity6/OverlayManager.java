/*
 * Keeps one lazily created instance that holds a fixed set of reward and event controllers and
 * routes a level's events to them. Both dispatch paths rebuild the controller list, let every
 * controller compute its state for the level through addEvent, sort the list with depthOrder, and
 * bind each controller whose hasEvent is true to the given holder. The normal path binds every
 * match through setHolder. The confirm path uses attach and stops at the first node or hint match.
 * updateHandlers resets matching controllers in the current list order and then consumes a life
 * unless the level is excluded.
 */
package app.activity6;

import app.game.DebugLog;

import activity.data.BoardController;

import activity.data.BoardHolder;

import app.reward3.ActiveCandyReward;
import app.reward3.ActiveDiamondReward;
import app.reward3.LorviDorOrbReward;
import app.reward3.ButterflyLevelReward;
import app.reward3.ObdeVoReward;
import app.reward3.TelbeZoReward;
import app.reward3.LevelStarReward;
import app.reward3.LifeReward;
import app.reward3.PassMedalReward;
import app.reward3.RankBadgeReward;

import app.cards2.CardBox;

import app.activity3.RewardPanel;

import event.lava.LavaQuestEntry;

import app.fenredor.TreasureEnergyCounter;

import com.badlogic.gdx.utils.Array;

import app.core.ItemRules;

import app.config.LevelData;

import app.util.LevelState;

import game.welvidor.CoinCostHandler;

import java.util.Comparator;
import java.util.Iterator;

/**
 * 把关卡事件分发给已注册的 controller
 */
public class OverlayManager {

	/**
	 * Created on first use by instance(); every static entry point goes through it.
	 */
	private static OverlayManager instance;

	/**
	 * 在显示弹窗的controller注册
	 */
	Array<BoardController> handlers = new Array<>();
	/**
	 * 展示奖励的controller组
	 */
	LorviDorOrbReward tipHandler = new LorviDorOrbReward();
	ActiveDiamondReward popupHandler = new ActiveDiamondReward();
	PassMedalReward dialogHandler = new PassMedalReward();
	LevelStarReward cornerHandler = new LevelStarReward();
	RankBadgeReward bubbleHandler = new RankBadgeReward();
	ObdeVoReward nodeHandler = new ObdeVoReward();
	ButterflyLevelReward hintHandler = new ButterflyLevelReward();
	ActiveCandyReward tooltipHandler = new ActiveCandyReward();
	TelbeZoReward frameHandler = new TelbeZoReward();
	LifeReward wheelHandler = new LifeReward();
	LavaQuestEntry rewardHandler = new LavaQuestEntry();
	TreasureEnergyCounter hudHandler = new TreasureEnergyCounter();
	CardBox bannerHandler = new CardBox();
	RewardPanel toastHandler = new RewardPanel();
	CoinCostHandler coinCostHandler = new CoinCostHandler();

	private OverlayManager() {
	}

	/**
	 * Clearing first means the repeated calls from each dispatch never duplicate entries. This
	 * order is only the input to the sort, and libGDX Array.sort uses a stable TimSort, so
	 * controllers that depthOrder ranks equal stay in this order.
	 */
	private void registerHandlers() {
		handlers.clear();
		handlers.add(wheelHandler);
		handlers.add(rewardHandler);
		handlers.add(toastHandler);
		handlers.add(hintHandler);

		handlers.add(bubbleHandler);
		handlers.add(tipHandler);
		handlers.add(popupHandler);
		handlers.add(dialogHandler);
		handlers.add(cornerHandler);
		handlers.add(tooltipHandler);
		handlers.add(frameHandler);
		handlers.add(bannerHandler);
		handlers.add(nodeHandler);
		handlers.add(hudHandler);
		handlers.add(coinCostHandler);

	}

	/**
	 * Uses whatever order the last sort left and does not re-sort. If nothing has been registered
	 * yet, no controller is reset, but the life check below still runs.
	 */
	private void updateHandlers(LevelData level) {
		if (!handlers.isEmpty()) {
			// A butterfly level that the hint controller reports no event for clears the shared
			// LevelState before the controllers are reset.
			if (level.isButterFly() && !hintHandler.hasEvent(level)) {
				LevelState.clear();
			}
			for (int i = 0; i < handlers.size; i++) {
				BoardController rewardCheckHandler = handlers.get(i);
				if (rewardCheckHandler.hasEvent(level)) {
					rewardCheckHandler.reset();
				}
			}
		}
		// Only levels for which isObdeVoOrButterFly is false cost a life, whether or not any
		// controller matched.
		if (!level.isObdeVoOrButterFly()) {
			//消耗体力
			ItemRules.consumeLife();
		}
	}

	/**
	 * Returns true when at least one controller matched. Every matching controller is bound, not
	 * just the first.
	 */
	private boolean routeEvent(LevelData level, BoardHolder parent) {
		registerHandlers();
		sortHandlers(level);
		boolean canSkip = false;
		for (int i = 0; i < handlers.size; i++) {
			BoardController rewardCheckHandler = handlers.get(i);
			if (rewardCheckHandler.hasEvent(level)) {
				rewardCheckHandler.setHolder(parent);
				canSkip = true;
			}
		}
		return canSkip;
	}

	/**
	 * Controllers sorted ahead of a node or hint match have already been attached when the early
	 * return happens. Those sorted after it are never attached, and the method returns true at
	 * once.
	 */
	private boolean routeConfirmEvent(LevelData level, BoardHolder parent) {
		DebugLog.log("复活取消确认弹窗内容>>");
		handlers.clear();

		registerHandlers();
		sortHandlers(level);
		boolean canSkip = false;
		for (int i = 0; i < handlers.size; i++) {
			BoardController handler = handlers.get(i);
			if (handler.hasEvent(level)) {
				handler.attach(parent);
				if (handler == nodeHandler || handler == hintHandler) {
					return true;//猫事件或蝴蝶关事件 直接返回
				} else {
					canSkip = true;
				}
			}
		}
		return canSkip;
	}

	/**
	 * 按 status 从大到小排序，相同时按 count 从大到小
	 */
	static final Comparator<BoardController> depthOrder = (h1, h2) -> {
		// Higher status sorts first, and equal status falls back to higher count. For example, a
		// status of 3 against 0 returns -1, so the status-3 controller goes first. With equal
		// statuses, counts of 1 and 1 return 0 and counts of 1 and 2 return 1.
		if (h1.getStatus() <= h2.getStatus()) {
			if (h1.getStatus() >= h2.getStatus()) {
				if (h1.getCount() > h2.getCount()) {
					return -1;
				} else if (h1.getCount() >= h2.getCount()) {
					return 0;
				}
			}
			return 1;
		}
		return -1;
	};

	public static void registerAll() {
		instance().registerHandlers();
	}

	public static void updateAll(LevelData level) {
		instance().updateHandlers(level);
	}

	public static boolean dispatchEvent(LevelData level, BoardHolder parent) {
		return instance().routeEvent(level, parent);
	}

	/**
	 * addEvent must run before the sort because a controller can set the value its getStatus
	 * reports there, as CoinCostHandler does.
	 */
	private void sortHandlers(LevelData level) {
		for (BoardController controller : handlers) {
			controller.addEvent(level);
		}
		handlers.sort(depthOrder);
	}

	private static OverlayManager instance() {
		if (instance == null) {
			instance = new OverlayManager();
		}
		return instance;
	}

	public static boolean dispatchConfirmEvent(LevelData levelData, BoardHolder parent) {
		return instance().routeConfirmEvent(levelData, parent);
	}
}
