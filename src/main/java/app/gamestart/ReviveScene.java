/*
 * Offers ways to continue after a loss. The constructor prices the revive from the kill count (90,
 * 180, 270 or 360 coins, sometimes with a bonus item). It then builds one button per payment
 * route: ad, coins, VIP coins, VIP free claim, revive coin and free. updateButtonLayout shows only
 * the one or two buttons that the level, VIP state, ad cooldown and revive-coin count allow. A
 * 15-second countdown fires frame.rewardView when it runs out, and hideCountdown removes it
 * whenever a shop, dialog or popup takes over. Promo panels, the LorviDor bonus card and loss-gift
 * popups sit on top and call updateButtonLayout and onActivate when they close.
 */
package app.gamestart;

import app.game.AdsHelper;
import app.game.Layout;
import app.game.RandomUtil;
import app.game.GameUtils;
import app.game.WidgetFactory;
import app.game.EventTracker;
import app.game.screens.ShopScreen;
import app.game.screens.VipDialog;
import app.game.screens.LoseGiftPopup;
import app.text.UiText;
import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;
import app.ui2.BaseDialog;
import app.bravarex.LorviDorCard;
import app.data3.GameKeys;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.ItemRules;
import app.core.UnlockGate;
import app.core.GameFuncConfig;
import app.core.TaskManager;
import app.vip.VipManager;
import app.report.Layers;
import app.board.GameFlow;
import app.config.LevelData;
import app.prefs.RewardEntry;
import app.tormero.NetUtils;
import app.obtevo.ObteVoManager;
import app.solravex.LoseGiftDialog;
import app.activity4.LoseGiftManager;
import app.garsanex.GarsaNexManager;
import app.garsanex.GarsaNexPanel;
import app.garsanex.GarsaNexScreen;
import activity.ui.CoinPanel;
import activity.ui.ReviveCoinPanel;
import analytics.AnalyticsEvents;
import game.battle.BattleScene;
import game.item.CoinWallet;
import game.item.DailyTask;
import ui.widget.AutoFitLabel;
import platform.Game;
import callback2.Callback;
import callback2.Listener;
import callback.ActionCallback;
import app.lorvidor.LorviDorManager;
import task.TimedTask;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class ReviveScene extends ReviveDialog {
    /**
     * Placement name shared by the reward-ad request, watch-ad tracking and the analytics event.
     */
    static final String reviveEvent = UiText.AdPlacements.revive;

    PopupPanel watchAdButton;
    PopupPanel coinButton;
    PopupPanel vipCoinButton;
    PopupPanel vipFreeButton;
    PopupPanel reviveCoinButton;
    PopupPanel freeReviveButton;
    LorviDorCard bonusCard;
    LoseGiftDialog rescueDialog;
    GarsaNexPanel promoDialog;
    /**
     * Shared y baseline for every revive button.
     */
    float buttonY = 50.0F;

    /**
     * Ad readiness is checked again at click time; when no ad is loaded only a notice is shown.
     */
    Listener<PressButton> watchAdAction = button -> {
        if (!AdsHelper.isInterstitialReady()) {
            GameUtils.showNoticeDialog(UiText.noAdsNow);
            return;
        }

        AdsHelper.showRewardAdResult(ReviveScene.reviveEvent, success -> {
            boolean rewarded = false;
            // A null result counts as failure. Only on success is the revive granted at cost 0,
            // and the time stored in warltKey starts the cooldown that canWatchAd checks.
            if (success != null && success) {
                DailyTask.WatchAds_3_Times.addOne();
                VipManager.claimPadReward();
                GameKeys.warltKey.setValue(System.currentTimeMillis());
                GameKeys.wcorKey.increment(1);
                retryLevel(null, "WatchAd", 0);
                TaskManager.reportProgress(DailyTask.WatchAds_3_Times, 1);
                TaskManager.settleAllProgress();
                EventTracker.trackWatchAd(ReviveScene.reviveEvent);
                rewarded = true;
            }
            // Analytics runs for every ad result, with rewarded telling success from failure.
            LevelData level = GameFlow.getLevel();
            AnalyticsEvents.logVideoAdWatch(ReviveScene.reviveEvent, true, rewarded, level.getCurrentLevelId(), level.getCurrentLevelKey(), level.getRetryCountOrZero());
        });
    };

    Listener<PressButton> reviveCoinAction = button -> {
        // One revive coin is spent before the retry; updateButtonLayout shows this button only
        // while hasReviveCoins holds.
        CoinWallet.ReviveCoin.consume(1);
        retryLevel(null, "ReviveCoin", 1);
    };

    /**
     * updateButtonLayout shows this button only on main levels up to 3 with no combo.
     */
    Listener<PressButton> freeReviveAction = button -> {
        retryLevel(null, "FreeRevive", 0);
        GameFlow.getLevelRunner().reviveCount--;
    };

    Listener<PressButton> vipFreeAction = button -> {
        VipManager.addRechargeCount();
        retryLevel(null, "VipFree", 1);
    };

    Listener<PressButton> coinAction = new Listener<PressButton>() {
        @Override
        public void accept(PressButton button) {
            int cost;
            // 20% off while the challenge discount is active
            if (LorviDorManager.isActive() && LorviDorManager.getConfig().isVipBought()) {
                // Example: reviveCost 180 gives 180 - 36 = 144, 90 gives 72, and 270 gives 216;
                // the int cast drops any fraction.
                cost = (int) (reviveCost - reviveCost * 0.2f);
            } else {
                cost = reviveCost;
            }
            // When coins are short nothing is charged: the countdown is removed so it cannot fire
            // while the shop on the revive layer is open.
            if (CoinWallet.Coin.getCount() < cost) {
                hideCountdown();
                ShopScreen.open(Layers.reviveLayer(GameFlow.getLevel()));
            } else {
                CoinWallet.Coin.consume(cost);
                // Only the coin and VIP-coin routes pass reviveItem, so the bonus item is granted
                // only with a coin purchase.
                retryLevel(reviveItem, "Coin", cost);
            }
        }
    };

    Listener<PressButton> vipCoinAction = new Listener<PressButton>() {
        @Override
        public void accept(PressButton button) {
            // Players without VIP get the VIP dialog instead; when it hides, the countdown is
            // removed and the buttons are recomputed against the new VIP state.
            if (!VipManager.isVipActive()) {
                BaseDialog dialog = new VipDialog();
                dialog.addAction(new ActionCallback(ActionCallback.Phase.CallOnce_HideCalled) {
                    @Override
                    public void run(BaseDialog dialog) {
                        hideCountdown();
                        updateButtonLayout();
                    }
                });
                dialog.openNow();
            } else {

                // The VIP price is VipManager.getPercentValue of reviveCost; unlike the plain coin
                // route, this one leaves the countdown running when the shop opens.
                int cost = VipManager.getPercentValue(reviveCost);
                if (CoinWallet.Coin.getCount() < cost) {
                    ShopScreen.open(Layers.reviveLayer(GameFlow.getLevel()));
                } else {
                    CoinWallet.Coin.consume(cost);
                    retryLevel(reviveItem, "VipCoin", cost);
                }
            }
        }
    };

    /**
     * Passed to the bonus card. Once LorviDor VIP is bought inside the activity period, coinButton
     * is cleared, the whole button set is rebuilt and laid out again, and the card is dropped.
     */
    Callback countdownAction = new Callback() {
        @Override
        public void call() {
            if (LorviDorManager.getConfig() != null && LorviDorManager.getConfig().isInActivityPeriod() && LorviDorManager.getConfig().isVipBought()) {
                coinButton.clear();
                addReviveButtons();
                if (bonusCard != null) {
                    bonusCard.clear();
                    bonusCard = null;
                }
            }
        }
    };

    Group countdownPanel;
    AutoFitLabel countdownLabel;

    /**
     * Copied from killCount; any value above 0 turns off the watch-ad route in canWatchAd.
     */
    int reviveCount;
    /**
     * Bonus item passed to retryLevel by the coin routes; null when this loss earns none.
     */
    RewardEntry reviveItem;
    /**
     * Base coin price before any VIP or LorviDor discount.
     */
    int reviveCost;

    /**
     * Bonus-item display returned by getExtraPanel; null when there is no item or the player holds
     * revive coins.
     */
    Group itemPanel;
    CoinPanel exitButton;
    ReviveCoinPanel infoPanel;

    public ReviveScene(BattleScene battle, int killCount) {
        super(battle, killCount);
        countdownPanel = Layout.newHiddenGroup();
        frame.addActor(countdownPanel);
        Actor bg = AssetCache.newTextureImage("images/ui/common/sb-daojishi.png");
        countdownPanel.addActor(bg);
        countdownPanel.setSize(bg.getWidth(), countdownPanel.getHeight());
        // Align 1 centres the countdown 60 px below the frame's top.
        countdownPanel.setPosition(frame.getWidth() / 2.0F, frame.getHeight() - 60, 1);

        countdownLabel = LabelFactory.createPlainLabel("9s");
        countdownPanel.addActor(countdownLabel);
        countdownLabel.setFontScale(0.55F);
        countdownLabel.setOutline(2, GameUtils.rgb(0, 0, 0));
        Layout.centerOnActorOffset(countdownLabel, bg, 15.0F, 0.0F);
        countdownLabel.addAction(new Action() {
            float remaining = 15.0F;

            // Counts 15 seconds of topmost time. The label shows truncated whole seconds, so it
            // reads 0s through the last second.
            @Override
            public boolean act(float delta) {
                // only counts down while this dialog is the topmost child of its parent
                if (ReviveScene.this.getParent() != null && ReviveScene.this.getZIndex() == ReviveScene.this.getParent().getChildren().size - 1) {
                    remaining -= delta;
                }
                ReviveScene.this.countdownLabel.setText((int) remaining + "s");
                // Once remaining drops below zero, the reward view's click is fired and returning
                // true ends the action. hideCountdown detaches the label first, which stops this
                // action.
                if (remaining < 0.0F) {
                    frame.rewardView.fireClick();
                    return true;
                }
                return false;
            }
        });

        // Counts revive screens created; checkPendingPrompts compares it with
        // LoseGiftManager.initialDelay to decide when to open a loss gift.
        LoseGiftManager.pendingGifts++;
        this.reviveCount = killCount;
        reviveItem = null;
        // Pricing by kill count: 0 gives 90, 1 gives 180, 2 gives 270 plus a lightning item, and 3
        // or more gives 360 plus a fireball item. At 0 kills, RewardEntry(LifeUnlimited, 20) is
        // added only when not recovering, exactly one life is left, and the lfreviveLutKey time is
        // not today.
        if (killCount > 0) {
            reviveCost = 180;
        } else {
            reviveCost = 90;
            if (!ItemRules.isRecovering() && CoinWallet.Life.getCount() == 1 && !GameUtils.isSameDay(GameKeys.lfreviveLutKey.getValue(), GameUtils.currentTime())) {
                reviveItem = new RewardEntry(CoinWallet.LifeUnlimited, 20);
            }
        }

        if (killCount >= 3) {
            reviveCost = 360;
            reviveItem = new RewardEntry(CoinWallet.GPFireBall, 1);
        } else if (killCount == 2) {
            reviveCost = 270;
            reviveItem = new RewardEntry(CoinWallet.GPLightning, 1);
        }

        // The item panel is built only when the player has no revive coins. The header animation
        // and percent label move 90 px left and 10 px up and shrink to 0.8 to make room.
        if (reviveItem != null && !hasReviveCoins()) {
            headerAnim.moveBy(-90.0F, 10.0F);
            headerAnim.setScale(0.8F);
            percentLabel.setFontScale(0.8F);
            percentLabel.moveBy(-90.0F, 10.0F);

            itemPanel = Layout.newHiddenGroup();
            frame.addActor(itemPanel);
            itemPanel.setSize(frame.getWidth() - 100.0F, frame.getHeight() - 200.0F);
            itemPanel.setPosition(frame.getWidth() / 2.0F, frame.getHeight() / 2.0F, 1);
            Layout.disableTouch(itemPanel);

            Image icon = reviveItem.getType().getIcon();
            icon.setAlign(1);
            icon.setScale(0.6F);
            itemPanel.addActor(icon);
            // The icon and plus sign are placed relative to anchor, 90 px below its vertical
            // centre.
            icon.setPosition(anchor.getWidth() - 90.0F, anchor.getY(1) - 90.0F, 1);

            AutoFitLabel countLabel = LabelFactory.createYellowLabel(reviveItem.getLabel());
            itemPanel.addActor(countLabel);
            countLabel.setFontColor(GameUtils.rgb(254, 239, 104));
            countLabel.setOutline(5, GameUtils.rgb(165, 50, 13));
            countLabel.setFontScale(0.65F);
            countLabel.setPosition(icon.getX(1), icon.getY() + 30.0F, 2);

            Actor plus = AssetCache.newTextureImage("images/ui/common/jiahao-2.png");
            itemPanel.addActor(plus);
            plus.setPosition(anchor.getRight() - 205.0F, anchor.getY(1) - 90.0F, 1);
        }

        addReviveButtons();
        // The coin panel removes the countdown when it shows, so the timer cannot fire while it is
        // open; align 10 pins its top-left corner.
        addActor(exitButton = new CoinPanel(Layers.reviveLayer(GameFlow.getLevel())) {
            @Override
            protected void onShow() {
                hideCountdown();
            }
        });
        exitButton.setPosition(30, getHeight() - 15.0f, 10);
        exitButton.enableBuy();
        infoPanel = ReviveCoinPanel.attach(this);
        infoPanel.reposition();
        // Order matters: the buttons must exist before the bonus card, whose countdownAction
        // clears coinButton, and before the promo panels, whose close callbacks call
        // updateButtonLayout.
        addBonusCard();
        showPromoDialogs();
    }

    /**
     * Runs from onShown. GarsaNex's day-gift screen takes priority and refreshes this screen when
     * it closes. Otherwise a loss-gift popup opens once pendingGifts reaches initialDelay and
     * GarsaNex is all bought; every popup removes the countdown first.
     */
    private void checkPendingPrompts() {
        if (GarsaNexManager.shouldShowGiftEntry() && GarsaNexManager.canPopDayGift()) {
            hideCountdown();
            GarsaNexManager.addDayPopCount();
            GarsaNexScreen screen = new GarsaNexScreen();
            ReviveScene self = this;
            screen.onHideCallback = () -> {
                self.updateButtonLayout();
                self.updatePromoVisibility();
                self.onActivate();
            };
            screen.openNow();

        } else {
            // While the loss-gift event is opening, each popup resets the counter to 0 and draws a
            // new delay from randomInt(3, 5). Below that threshold nothing opens and the fallback
            // branch is skipped.
            if (LoseGiftManager.isOpening() && GarsaNexManager.isAllBought()) {
                if (LoseGiftManager.pendingGifts >= LoseGiftManager.initialDelay) {
                    hideCountdown();
                    LoseGiftManager.pendingGifts = 0;
                    LoseGiftManager.initialDelay = RandomUtil.randomInt(3, 5);
                    new LoseGiftPopup().openNow();
                    return;
                }
                return;
            }
            // Fallback: the popup also needs tryOpen to succeed, and LoseGiftManager.reset handles
            // the counters.
            if (LoseGiftManager.pendingGifts >= LoseGiftManager.initialDelay && GarsaNexManager.isAllBought() && LoseGiftManager.tryOpen()) {
                hideCountdown();
                LoseGiftManager.reset();
                new LoseGiftPopup().openNow();

            }

        }

    }

    private void addBonusCard() {
        // The card appears only while a LorviDor config exists, its activity period is on, and VIP
        // is not yet bought.
        if (LorviDorManager.getConfig() == null || !LorviDorManager.getConfig().isInActivityPeriod() || LorviDorManager.getConfig().isVipBought())
            return;
        bonusCard = new LorviDorCard(reviveCost, countdownAction);
        frame.addActor(bonusCard);
        bonusCard.setPosition(frame.getX(16) + 25, -30, 10);
    }

    private void addReviveButtons() {
        // Each call creates all six buttons; updateButtonLayout then hides them all and positions
        // only the chosen ones.
        coinButton = WidgetFactory.createCoinPriceLabel(reviveCost, 232.0f, 73.0f);
        frame.addActor(coinButton);
        coinButton.listener = coinAction;

        vipCoinButton = WidgetFactory.createVipPriceBadge(reviveCost, 232.0f, 73.0f);
        frame.addActor(vipCoinButton);
        vipCoinButton.listener = vipCoinAction;

        vipFreeButton = WidgetFactory.createVipPanel(232.0f, 73.0f);
        frame.addActor(vipFreeButton);
        vipFreeButton.panelContent.setFontScale(0.7F);
        vipFreeButton.listener = vipFreeAction;
        vipFreeButton.setPosition(frame.getWidth() / 2.0F - 15.0F, buttonY, 16);
        // The VIP free button pulses forever between scale 0.98 and 1.0, half a second each way.
        vipFreeButton.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.98F, 0.98F, 0.5F), Actions.scaleTo(1.0F, 1.0F, 0.5F))));

        watchAdButton = WidgetFactory.createShipPanelSized(232.0f, 73.0f);
        frame.addActor(watchAdButton);
        watchAdButton.panelContent.setFontScale(0.7F);
        watchAdButton.listener = watchAdAction;
        watchAdButton.setPosition(frame.getWidth() / 2.0F - 15.0F, buttonY, 16);
        GameUtils.applyPressEffect(watchAdButton);

        reviveCoinButton = WidgetFactory.createReviveCoinPanel(1, 232.0f, 73.0f);
        frame.addActor(reviveCoinButton);
        reviveCoinButton.listener = reviveCoinAction;
        // Align 16 puts a right edge 15 px left of centre, and align 8 puts a left edge 15 px
        // right of it, leaving a 30 px gap between paired buttons.
        reviveCoinButton.setPosition(frame.getWidth() / 2.0F + 15.0F, buttonY, 8);

        freeReviveButton = WidgetFactory.createBlueButtonAlt(UiText.free, 232.0f, 73.0f);
        frame.addActor(freeReviveButton);
        freeReviveButton.listener = freeReviveAction;
        freeReviveButton.setPosition(frame.getWidth() / 2.0F, buttonY, 1);

        updateButtonLayout();
        // On each tick the coin price turns red (245, 55, 0) while the undiscounted reviveCost
        // exceeds the coin balance, and white otherwise.
        addAction(new TimedTask(1) {
            @Override
            public void onTick() {
                if (ReviveScene.this.reviveCost > CoinWallet.Coin.getCount()) {
                    coinButton.panelContent.setFontColor(GameUtils.rgb(245, 55, 0));
                    coinButton.panelContent.setOutline(1, GameUtils.rgb(0, 0, 0));
                } else {
                    coinButton.panelContent.setFontColor(GameUtils.rgb(255, 255, 255));
                    coinButton.panelContent.setOutline(1, GameUtils.rgb(0, 0, 0));
                }
            }
        });
    }

    private boolean canWatchAd() {
        // Main levels below 6 never offer an ad revive.
        if (GameFlow.getLevel().isMainLevel() && GameFlow.getLevel().getLevelId() < 6) return false;
        boolean canWatch = AdsHelper.isInterstitialReady();

        if (canWatch) {
            GameKeys.tick();
            long lastTime = GameKeys.warltKey.getValue();
            // Cooldown is NetUtils.getRevive() minutes since the last rewarded watch. With 5
            // minutes, an ad watched 4 minutes ago keeps the route hidden.
            canWatch = System.currentTimeMillis() - lastTime >= NetUtils.getRevive() * 60000L;
            // When the ad manager reports throttling, a random draw denies the ad on about half
            // the checks.
            if (Game.adManager.isAdThrottled() && RandomUtil.randomBelow(100) >= 50) {
                canWatch = false;
            }
            // An ad revive is allowed only when reviveCount, the kill count, is 0 or less.
            if (canWatch && reviveCount > 0) {
                return false;
            }

        }

        return canWatch;
    }

    private void showPromoDialogs() {
        // At most one promo panel appears: the rescue dialog for active non-paying ObteVo players,
        // otherwise the GarsaNex day-gift panel.
        if (ObteVoManager.isActive() && !ObteVoManager.isPayUser()) {
            // 显示救援礼包
            ReviveScene self = this;
            rescueDialog = new LoseGiftDialog(() -> {
                // Closing hides and forgets the dialog, recomputes the buttons, and re-runs
                // onActivate, which then no longer sees the dialog.
                self.rescueDialog.setVisible(false);
                self.rescueDialog = null;
                self.updateButtonLayout();
                self.onActivate();
            }) {
                @Override
                protected void onClose() {
                    hideCountdown();
                }
            };
            content.addActor(rescueDialog);
            rescueDialog.setPosition(content.getWidth() / 2.0F, 20.0F, 4);
        } else if (GarsaNexManager.isDayGiftShowing()) {
            // 显示新手礼包
            ReviveScene self = this;
            promoDialog = new GarsaNexPanel(() -> {
                self.promoDialog = null;
                self.updateButtonLayout();
                self.updatePromoVisibility();
                self.onActivate();
            }) {
                @Override
                protected void onBuy() {
                    hideCountdown();
                }
            };
            content.addActor(promoDialog);
            promoDialog.setPosition(content.getWidth() / 2.0F, 0.0F, 4);
        }

    }

    private void updatePromoVisibility() {
        if (promoDialog != null) {
            // Keeps the panel in step with whether GarsaNex still shows the day gift.
            promoDialog.setVisible(GarsaNexManager.isDayGiftShowing());

        }
    }

    private void updateButtonLayout() {
        coinButton.setVisible(false);
        reviveCoinButton.setVisible(false);
        watchAdButton.setVisible(false);
        vipFreeButton.setVisible(false);
        vipCoinButton.setVisible(false);
        freeReviveButton.setVisible(false);
        // Branches are tried in order and the first match wins; each shows one centred button or
        // two side by side. Example: a player who can claim the VIP pad and holds revive coins
        // gets VIP free on the left and revive coin on the right, and ads are never checked.
        if (GameFlow.getLevel().isMainLevel() && GameFlow.getLevel().getLevelId() <= 3 && GameFlow.getLevel().getMaxCombo() <= 0) {
            freeReviveButton.setVisible(true);

        } else if (VipManager.canClaimPad() && this.hasReviveCoins()) {
            vipFreeButton.setVisible(true);
            vipFreeButton.setPosition(frame.getWidth() / 2.0F - 15.0F, buttonY, 16);

            reviveCoinButton.setVisible(true);
            reviveCoinButton.setPosition(frame.getWidth() / 2.0F + 15.0F, buttonY, 8);

        } else if (VipManager.canClaimPad()) {
            vipFreeButton.setVisible(true);
            vipFreeButton.setPosition(frame.getWidth() / 2.0F - 15.0F, buttonY, 16);
            if (VipManager.isVipActive()) {
                vipCoinButton.setVisible(true);
                vipCoinButton.setPosition(frame.getWidth() / 2.0F + 15.0F, buttonY, 8);
            } else {
                coinButton.setVisible(true);
                coinButton.setPosition(frame.getWidth() / 2.0F + 15.0F, buttonY, 8);
            }
        } else if (canWatchAd() && this.hasReviveCoins()) {
            watchAdButton.setVisible(true);
            watchAdButton.setPosition(frame.getWidth() / 2.0F - 15.0F, buttonY, 16);

            reviveCoinButton.setVisible(true);
            reviveCoinButton.setPosition(frame.getWidth() / 2.0F + 15.0F, buttonY, 8);

        } else if (canWatchAd()) {
            watchAdButton.setVisible(true);
            watchAdButton.setPosition(frame.getWidth() / 2.0F - 15.0F, buttonY, 16);
            if (VipManager.isVipActive()) {
                vipCoinButton.setVisible(true);
                vipCoinButton.setPosition(frame.getWidth() / 2.0F + 15.0F, buttonY, 8);
            } else {
                coinButton.setVisible(true);
                coinButton.setPosition(frame.getWidth() / 2.0F + 15.0F, buttonY, 8);
            }
        } else if (this.hasReviveCoins()) {
            reviveCoinButton.setVisible(true);
            reviveCoinButton.setPosition(frame.getWidth() / 2.0F, buttonY, 1);

        } else if (VipManager.isVipActive()) {
            vipCoinButton.setVisible(true);
            vipCoinButton.setPosition(frame.getWidth() / 2.0F, buttonY, 1);
        } else {
            // Fallback: VIP-coin and coin buttons sit side by side once the VIP feature is
            // unlocked; otherwise the coin button appears alone, centred.
            vipCoinButton.setVisible(true);
            coinButton.setVisible(true);
            if (UnlockGate.isUnlockedAt(GameFuncConfig.getVipLevel())) {
                vipCoinButton.setPosition(frame.getWidth() / 2.0F - 15.0F, buttonY, 16);
                coinButton.setPosition(frame.getWidth() / 2.0F + 15.0F, buttonY, 8);
            } else {
                vipCoinButton.setVisible(false);
                coinButton.setPosition(frame.getWidth() / 2.0F, buttonY, 1);
            }
        }

    }

    @Override
    public boolean onClickOutside() {
        // Clicking outside removes the countdown before the base dialog handles the click.
        hideCountdown();
        return super.onClickOutside();
    }

    @Override
    protected void onShown() {
        super.onShown();
        // Pending prompts are checked only after the dialog has been shown.
        checkPendingPrompts();
    }

    @Override
    public void onActivate() {
        super.onActivate();
        exitButton.updatePosition();
        infoPanel.reposition();
        // With a visible promo or rescue panel, the frame is lifted 80 px above the content centre
        // and the panel sits bottom-centred 20 px up.
        if (promoDialog != null && promoDialog.isVisible()) {
            promoDialog.setPosition(content.getWidth() / 2.0F, 20.0F, 4);
            frame.setPosition(content.getWidth() / 2.0F, content.getHeight() / 2.0F + 80.0F, 1);
        }

        if (rescueDialog != null && rescueDialog.isVisible()) {
            rescueDialog.setPosition(content.getWidth() / 2.0F, 20.0F, 4);
            frame.setPosition(content.getWidth() / 2.0F, content.getHeight() / 2.0F + 80.0F, 1);
        }

    }

    @Override
    protected Group getExtraPanel() {
        return itemPanel;
    }

    public void hideCountdown() {
        // Detaching the panel also detaches the countdown label, so its action stops running and
        // rewardView is not fired automatically.
        countdownPanel.remove();
    }

    boolean hasReviveCoins() {
        // Decides both the revive-coin button choices and whether the bonus-item panel is built.
        return CoinWallet.ReviveCoin.getCount() > 0;
    }
}
