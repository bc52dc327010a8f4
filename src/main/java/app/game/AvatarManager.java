/*
 * Static yes/no checks, most of them thin queries on other managers, plus per-item flags for
 * avatar and avatar-frame props. The flags sit in a BoolPref over the DataFiles.getShowRadDot
 * preferences, reached through a lazily created singleton. grantAvatar and revokeAvatar write the
 * flags, and the has/is methods read them after filtering CoinWallet values by PropType.
 * playBounce adds an endless squash-and-hop animation to an actor.
 */
package app.game;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;

import app.activity4.LuckTurntableManager;
import app.core.GameFuncConfig;
import app.core.LevelManager;
import app.core.UnlockGate;
import app.daytask.DayTaskManager;
import app.data3.DataFiles;
import app.telbezo.TelbeZoManager;
import app.telbezo.TelbeZoTask;
import app.prefs2.BoolPref;
import app.cybenex.CybeNexManager;
import app.vip.VipManager;
import game.item.CoinWallet;
import game.item.PropType;
import game.ui.weeklylogin.WeeklyLoginManager;
import com.badlogic.gdx.math.Interpolation;
import evtetor.EvteTorManager;
import velrato.VelraToManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;

public class AvatarManager {
	private static AvatarManager instance = null;
	BoolPref avatarStore;
	Preferences account;

	public AvatarManager() {
		account = DataFiles.getShowRadDot();
		avatarStore = new BoolPref("REDDOTDATA_Avatar%d", account);
	}

	private static AvatarManager getInstance() {
		if (instance == null) {
			instance = new AvatarManager();
		}
		return instance;
	}

	/**
	 * True only when VipManager is active and its buy hint is due.
	 */
	public static boolean isTrialActive() {
		if (VipManager.isVipActive()) {
			return VipManager.isBuyHintDue();
		}
		return false;
	}

	public static boolean isDailyClaim() {
		return DayTaskManager.hasClaimable();
	}

	public static boolean isFeatureUnlocked() {
		// The level gate runs first, so EvteTorManager is not queried below the unlock level.
		if (!UnlockGate.isUnlockedAt(GameFuncConfig.getEvteTorLevel())) return false;
		return EvteTorManager.hasClaimable();
	}

	public static boolean isEntryOpen() {
		if (!UnlockGate.isUnlockedAt(GameFuncConfig.getLuckTurbleLevel())) return false;
		// A claimable trial returns true without any ad checks; otherwise an interstitial must be
		// ready, a spin available and isAdsCooling false.
		return VipManager.canClaimTrial() || (AdsHelper.isInterstitialReady()
			&& LuckTurntableManager.canSpin() && !LuckTurntableManager.isAdsCooling());
	}

	public static boolean isEventActive() {
		return VelraToManager.isCurrentClaimable();
	}

	public static boolean isExcluded() {
		return false;
	}

	public static boolean isRatePromptDue() {
		// Passed levels are unlocked minus one: unlocked 8 gives 7, which meets a targetLevel of
		// 7. getCurrentTask is dereferenced even when every task is done.
		int passed = LevelManager.getUnlockedLevel() - 1;
		int target = WeeklyLoginManager.getCurrentTask().targetLevel;
		return !WeeklyLoginManager.isAllTasksDone() && passed >= target;
	}

	public static boolean hasReachedGoal() {
		if (!CybeNexManager.isActivityOpen()) return false;
		int starCount = CybeNexManager.getStarCount();
		// Equal counts qualify: 5 stars against a cost of 5 returns true.
		return starCount >= CybeNexManager.getCostByCount();
	}

	public static boolean isPremium() {
		return VipManager.shouldForceShow();
	}

	// 任意头像道具有标记
	public static boolean hasAnyAvatarOwned() {
		Array<CoinWallet> items = collectItemsOfType(PropType.AvatarProp);
		for (int i = 0; i < items.size; i++) {
			if (getInstance().avatarStore.getFlag(items.get(i).getId())) {
				return true;
			}
		}
		return false;
	}

	// 指定的头像道具是否有标记
	public static boolean isAvatarOwned(int avatarId) {
		// The flag counts only for the id of an AvatarProp item; a flagged id of another type
		// returns false.
		Array<CoinWallet> items = collectItemsOfType(PropType.AvatarProp);
		for (int i = 0; i < items.size; i++) {
			if (items.get(i).getId() == avatarId && getInstance().avatarStore.getFlag(avatarId)) {
				return true;
			}
		}
		return false;

	}

	// 任意头像框道具有标记
	public static boolean hasAnyAvatarFrameOwned() {
		Array<CoinWallet> items = collectItemsOfType(PropType.AvatarFrameProp);
		for (int i = 0; i < items.size; i++) {
			if (getInstance().avatarStore.getFlag(items.get(i).getId())) {
				return true;
			}
		}
		return false;
	}

	// 指定的头像框道具是否有标记
	public static boolean isAvatarFrameOwned(int avatarId) {
		// Same rule, applied to AvatarFrameProp ids.
		Array<CoinWallet> items = collectItemsOfType(PropType.AvatarFrameProp);
		for (int i = 0; i < items.size; i++) {
			if (items.get(i).getId() == avatarId && getInstance().avatarStore.getFlag(avatarId)) {
				return true;
			}
		}
		return false;
	}

	public static boolean hasAnyCollectibleOwned() {
		// Checks both prop types in one pass, giving the same result as hasAnyAvatarOwned ||
		// hasAnyAvatarFrameOwned.
		Array<CoinWallet> items = collectAvatarItems();
		for (int i = 0; i < items.size; i++) {
			if (getInstance().avatarStore.getFlag(items.get(i).getId())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isRewardReady() {
		// No uncompleted task, or all tasks done, gives false; otherwise progress must reach the
		// required count.
		TelbeZoTask task = TelbeZoManager.findUncompletedTask();
		if (task == null) return false;
		if (TelbeZoManager.allTasksDone()) return false;
		return TelbeZoManager.getProgress(task) >= task.getRequiredCount();
	}

	public static void grantAvatar(int avatarId) {
		// Sets the flag only while the wallet amount is below one; if the item is already held,
		// nothing changes.
		if (CoinWallet.fromId(avatarId).getAmount() < 1) {
			getInstance().avatarStore.setFlag(avatarId, true);
		}

	}

	public static void revokeAvatar(int avatarId) {
		// Clears the flag whatever the wallet amount.
		getInstance().avatarStore.setFlag(avatarId, false);
	}

	private static Array<CoinWallet> collectAvatarItems() {
		Array<CoinWallet> out = new Array();
		for (CoinWallet w : CoinWallet.values()) {
			if (w.getType() == PropType.AvatarFrameProp || w.getType() == PropType.AvatarProp) {
				out.add(w);
			}
		}
		return out;
	}

	private static Array<CoinWallet> collectItemsOfType(PropType type) {
		Array<CoinWallet> out = new Array();
		for (CoinWallet w : CoinWallet.values()) {
			if (w.getType() == type) {
				out.add(w);
			}
		}
		return out;
	}

	// 循环缩放，并定时上下跳动
	public static void playBounce(Actor target) {
		// Two endless actions run in parallel: a 1 s squash-stretch loop and a hop cycle. Each
		// call adds both again, so repeated calls stack.
		target.addAction(forever(sequence(scaleTo(1.05f, 0.95f,
				0.5f), scaleTo(0.95f, 1.05f, 0.5f))));
		// Hop cycle: a 1.5 s wait, then bounces of 30, 15, 5 and 2 units, each returning to the
		// start. The 2-unit pair has no duration, so a cycle lasts about 2.18 s.
		target.addAction(forever(sequence(delay(1.5f),
				moveBy(0, 30, 0.2f, Interpolation.sineOut),
				moveBy(0, -30, 0.2f, Interpolation.sineIn),
				moveBy(0, 15, 0.1f, Interpolation.sineOut),
				moveBy(0, -15, 0.1f, Interpolation.sineIn),
				moveBy(0, 5, 0.04f, Interpolation.sineOut),
				moveBy(0, -5, 0.04f, Interpolation.sineIn),
				moveBy(0, 2),
				moveBy(0, -2))));
	}
}
