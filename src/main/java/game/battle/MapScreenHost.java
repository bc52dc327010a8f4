package game.battle;

import activity.MainMapPanel;
import app.beltemex.BelteMexScreen;
import app.core.LevelManager;
import app.core.SoundManager;
import app.dialog.ScreenPhase;
import app.game.render.GroupScreen;
import app.game.screens.ExitDialog;
import app.melveza.PassKeyEntry;
import app.move.CallAction;
import app.popup.ComebackGiftStep;
import app.popup.PopNoticeStep;
import app.popup.PopOfferStep;
import app.popup.PopRateStep;
import app.popup.PopRewardStep;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;
import app.ui2.GameApp;
import app.util.GlobalState;
import callback2.Callback;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.ui2.ActionQueue;
import platform.Game;
import popup.AdUtils;
import popup.AdapterListener;
import app.activity.ActivityPopHandler;
import app.activity3.RewardScreenHandler;
import app.challenge.ChallengeGate;
import app.cybenex.CybeNexHandler;
import app.garnodor.GarnoDorActivity;
import app.garsanex.GarsaNexScreenHandler;
import app.obtevo.ObteVoHintEntry;
import app.obtevo.ObteVoNormalEntry;
import app.sellezo.ZenlaToRewardProvider;
import app.manager.ButterflyManager;
import app.ticket.TicketActionHandler;
import app.zalvanix.ZalvaNixScreen;
import evtetor.EvteTorActivity;
import game.ui.weeklylogin.WeeklyLoginModule;
import screen.ScreenController;
import screens.GameScreenHandler;
import screens.MenuScreenHandler;
import treasure.TreasureRewardPopHandler;
import treasure.TreasureStartPopHandler;
import velrato.VelraToModule;
import activity.ActivityConfig;
import activity.config.ActivityConfigManager;
import activity.config.StarRankActivity;
import activity2.BossChallengeConfig;
import app.activitydata.ActivityData;
import app.candy.CandyConfigManager;
import app.champion.ChampionManager;
import app.claim.CoinClaimAction;
import app.claim.RewardClaimAction;
import app.claim.VipClaimAction;
import app.lorvidor.LorviDorManager;
import app.medal.MedalActivity;
import app.medal.MedalConfigManager;
import app.popup.PopLifeStep;
import app.popup2.ClaimTask;
import app.popup2.OpenTask;
import app.promo.ZenlaToStep;
import app.task.FirstRewardTask;
import app.task.SecondRewardTask;
import app.zenlato.ZenlaToTrigger;
import popups.BossChallengePopupCondition;

/**
 * The hub: the screen that holds the level map (BelteMexScreen, a scrolling page), the menu panel
 * with the event entry buttons over it, and the popup queue the hub's popup steps run in.
 */
public class MapScreenHost extends DialogLayer {

    /**
     * Delay before the map runs its update sequence after the hub is shown; set by goToMenu
     * (0.2 s when coming from the title scene).
     */
    public static float callbackDelay;

    /**
     * Set by the constructor, so it is null until a hub is built, and it always holds the one
     * built last.
     */
    private static MapScreenHost instance;

    BelteMexScreen mapView;
    GroupScreen currentScreen;
    MainMapPanel menuPanel;
    AdUtils popupQueue;
    final Array<AdapterListener> eventSteps = new Array<>();

    public static MapScreenHost getInstance() {
        return instance;
    }

    /**
     * Whether a purchase's text matches the reward text it has to deliver.
     */
    public static boolean deliverPurchase(String text, String rewardTxt) {
        // A null text never matches. The comparison is exact and case-sensitive.
        return text != null && text.equals(rewardTxt);
    }

    public MapScreenHost() {
        instance = this;
    }

    public BelteMexScreen getMapView() {
        return mapView;
    }

    /** Turns a point in the map content's coordinates into this layer's coordinates. */
    public Vector2 convertPoint(Vector2 point) {
        // Needs mapView, which onLayerShow creates. Before that, this call fails.
        return ((Group) mapView.getParentGroup()).localToActorCoordinates(this, point);
    }

    /** Makes the given page the one this hub shows. */
    public void setScreen(GroupScreen screen) {
        // Setting the same page again does nothing, so the page is not removed and re-added.
        if (currentScreen == screen) return;
        if (currentScreen != null) currentScreen.remove();
        currentScreen = screen;
        // Index 0 puts the page beneath the menu panel and any dialogs, so it is drawn first.
        addActorAt(0, screen);
        screen.setSize(getWidth(), getHeight());
        screen.refreshLayout();
    }

    /**
     * The key won on the map flies from its level node to the key entry of the menu, which opens
     * its key box; then the map's update sequence goes on.
     */
    public void playKeyBoxReward(final Group passKeyImage, final int level, final Callback done) {
        final PassKeyEntry entry = menuPanel.findEntry(PassKeyEntry.class);
        // Runs done, then lets the action queue continue. Every path below ends by calling it
        // once.
        final Callback finish = () -> {
            done.call();
            ActionQueue.finishCallback.call();
        };
        // The entry's turn is asked now: the server's whole-second clock may have hidden it since.
        if (entry == null || !entry.shouldShowBadge()) {
            finish.call();
            return;
        }
        // Both centres are turned into this layer's coordinates before addActor takes the image
        // out of the map, because its local coordinates change after the move.
        Vector2 from = passKeyImage.localToActorCoordinates(this, new Vector2(passKeyImage.getWidth() / 2, passKeyImage.getHeight() / 2));
        Vector2 to = entry.localToActorCoordinates(this, new Vector2(entry.getWidth() / 2, entry.getHeight() / 2));
        addActor(passKeyImage);
        passKeyImage.setPosition(from.x, from.y, 1);
        // The key flies 0.6 s, speeding up, then shrinks to nothing in 0.2 s, and only then is the
        // key box opened.
        passKeyImage.addAction(Actions.sequence(
                Actions.moveToAligned(to.x, to.y, 1, 0.6f, Interpolation.pow2In),
                Actions.scaleTo(0, 0, 0.2f),
                new CallAction() {
                    @Override
                    public void invoke() {
                        entry.openKeyBox(level, finish);
                    }
                }));
    }

    @Override
    public void onLayerShow() {
        // Each show builds a new map, menu panel and popup queue.
        mapView = new BelteMexScreen(this);
        // The events register their steps during the map's update sequence; they join the queue
        // where it ends.
        mapView.pendingCallback = this::addEventPopupSteps;
        setScreen(mapView);
        // 20 levels to a stage. Unlocked level 1 to 20 gives stage 1, 21 gives 2, and 41 gives 3.
        mapView.setStage((LevelManager.getUnlockedLevel() - 1) / 20 + 1);

        menuPanel = new MainMapPanel();
        addActor(menuPanel);

        popupQueue = new AdUtils(this);
        // Nothing pops up before the map has run its update sequence on show.
        popupQueue.popupIndex = Integer.MAX_VALUE;
        // Has to come after mapView is made, because one step is built around the map.
        addPopupSteps();
    }

    @Override
    public void onLayerHide() {
        if (currentScreen != null) {
            currentScreen.setSize(getWidth(), getHeight());
            currentScreen.refreshLayout();
        }
        // Expects onLayerShow to have run, since menuPanel and mapView are used without a null
        // check.
        menuPanel.setSize(getWidth(), getHeight());
        menuPanel.layoutButtons();
        mapView.refreshScroll();
    }

    @Override
    protected void onPhaseHook(ScreenPhase phase) {
        if (phase == ScreenPhase.Show) {
            SoundManager.playMusic("sound/bgm/bgm.mp3");
            menuPanel.refreshButtons();
            // With a delay of 0, the sequence runs on the next act rather than at once.
            addAction(Actions.delay(callbackDelay, new CallAction() {
                @Override
                public void invoke() {
                    // The key step puts a running turn's key on the map before the update looks for it.
                    new ActivityPopHandler(mapView).shouldShow();
                    mapView.updateContents();
                    // The popup steps are tried again from the first one on every show.
                    popupQueue.popupIndex = 0;
                }
            }));
        } else if (phase == ScreenPhase.Refresh || phase == ScreenPhase.Resume) {
            // Refresh and Resume only update the menu buttons. The map and popups are not run
            // again.
            menuPanel.refreshButtons();
        }
    }

    /** The hub's own popup steps. */
    private void addPopupSteps() {
        popupQueue.addStep(new PopRateStep());
        popupQueue.addStep(new ComebackGiftStep());
        popupQueue.addStep(new PopNoticeStep());
        popupQueue.addStep(new PopRewardStep());
        popupQueue.addStep(new PopOfferStep());
        popupQueue.addStep(new GarsaNexScreenHandler());
        popupQueue.addStep(new WeeklyLoginModule());
        popupQueue.addStep(new ZalvaNixScreen());
        popupQueue.addStep(new VelraToModule());
        popupQueue.addStep(new GarnoDorActivity());
        popupQueue.addStep(new ChallengeGate());
        popupQueue.addStep(new CybeNexHandler());
        popupQueue.addStep(new EvteTorActivity());
        popupQueue.addStep(new ObteVoNormalEntry());
        popupQueue.addStep(new ObteVoHintEntry());
        popupQueue.addStep(new TreasureStartPopHandler());
        popupQueue.addStep(new TreasureRewardPopHandler());
        popupQueue.addStep(new ZenlaToRewardProvider());
        // Gets the map view created in onLayerShow, so these steps have to be added after it.
        popupQueue.addStep(new ActivityPopHandler(mapView));
        popupQueue.addStep(new RewardScreenHandler());
        popupQueue.addStep(new GameScreenHandler());
        popupQueue.addStep(new MenuScreenHandler());
        popupQueue.addStep(new ScreenController());
        // The queue tries the steps in the order they are added here.
        popupQueue.addStep(new TicketActionHandler(ButterflyManager.getActivity()));
        // The event steps hold the event as it stands when the hub opens.
        ActivityData diamond = ActivityConfig.getActivityData();
        popupQueue.addStep(new app.task.ZenlaToTask(diamond));
        popupQueue.addStep(new FirstRewardTask(diamond));
        popupQueue.addStep(new SecondRewardTask(diamond));
        MedalActivity medal = MedalConfigManager.getActivity();
        popupQueue.addStep(new app.popup2.ZenlaToTask(medal));
        popupQueue.addStep(new ClaimTask(medal));
        popupQueue.addStep(new OpenTask(medal));
        StarRankActivity star = ActivityConfigManager.getActiveConfig();
        popupQueue.addStep(new CoinClaimAction(star));
        popupQueue.addStep(new RewardClaimAction(star));
        popupQueue.addStep(new VipClaimAction(star));
        popupQueue.addStep(new ZenlaToTrigger(CandyConfigManager.getCurrent()));
        popupQueue.addStep(new ZenlaToStep(LorviDorManager.getConfig()));
        popupQueue.addStep(new PopLifeStep(ChampionManager.getChallenge(false)));
        popupQueue.addStep(new BossChallengePopupCondition(BossChallengeConfig.getLocalConfig()));
    }

    /** Steps the events registered for the hub, each added once (and taken from the list). */
    private void addEventPopupSteps() {
        // Compared by identity, so a step registered twice is queued once. eventSteps lasts as
        // long as this host, across shows.
        for (AdapterListener step : GlobalState.onStateBeforeChange) {
            if (!eventSteps.contains(step, true)) {
                eventSteps.add(step);
                popupQueue.addStep(step);
            }
        }
        // Cleared after the loop, not during it, so the list is not changed while it is being
        // walked. The next call sees only new registrations.
        GlobalState.onStateBeforeChange.clear();
    }

    @Override
    protected boolean canCloseLayer() {
        // As on the title scene: exit at once where the platform wants it, else ask.
        if (Game.platform.shouldExitDirectly()) {
            GameApp.exit();
        } else {
            BaseDialog exitDialog = new ExitDialog();
            addActor(exitDialog);
            exitDialog.show();
        }
        // Always false: the layer never closes itself here. Exit or the dialog takes over.
        return false;
    }
}
