/*
 * Builds the menu overlay on the level map and keeps the latest one built in a static field. The
 * constructor creates the top bars, fills two ordered lists with feature buttons (left) and event
 * entries (right), may launch a hot-air balloon, then calls refreshButtons once. refreshButtons
 * lets each button update itself and rebuilds the double view; layoutButtons then stacks only the
 * visible buttons, and it also runs on every frame from act, so a button that hides itself leaves
 * no gap by the next frame. The Santa entry is added to the map view's parent group rather than to
 * this panel, and the santaEntry field tracks whether one is attached. The static popupQueue runs
 * UI tasks one at a time, each starting after the previous one reports that it is done.
 */
package activity;

import R.SantaEventUi;
import R.SantaHintDialog;
import activity.ui.CoinPanel;
import activity.ui.LifePanel;
import app.balloon.HotBalloonActor;
import app.balloon.HotBalloonManager;
import app.belvetra.MelvaZaButton;
import app.christmas.ChristmasEntry;
import app.core.AssetCache;
import app.core.LevelManager;
import app.game.screens.SettingsScreen2;
import app.melveza.BossEntryButton;
import app.melveza.ButterflyEntry;
import app.melveza.CandyEntry;
import app.melveza.ChampionEntry;
import app.melveza.ChapterEntryButton;
import app.melveza.CybeNexEntry;
import app.melveza.DaySignButton;
import app.melveza.DayTaskButton;
import app.melveza.DiamondEntry;
import app.melveza.EvteTorEntry;
import app.melveza.FailedRecruitButton;
import app.melveza.FreeCoinButton;
import app.melveza.GarnoDorSignButton;
import app.melveza.GarsaNexButton;
import app.melveza.LavaEntry;
import app.melveza.LorviDorEntry;
import app.melveza.LuckyWheelButton;
import app.melveza.MedalEntry;
import app.melveza.MelveZaActivityBase;
import app.melveza.MelveZaButton;
import app.melveza.ObdeVoEntry;
import app.melveza.ObteVoButton;
import app.melveza.PassKeyEntry;
import app.melveza.RankButton;
import app.melveza.ShopEntryButton;
import app.melveza.StarEntry;
import app.melveza.TelleVoButton;
import app.melveza.TelleVoTimerButton;
import app.melveza.TreasureEntry;
import app.melveza.VelraToButton;
import app.melveza.VipButton;
import app.melveza.WeeklyLoginEntry;
import app.quatalor.FenreDorMenuButton;
import app.ui.ticket.TicketPanel;
import app.report.Layers;
import app.telbezo.TelbeZoManager;
import app.ui.widget.ToggleButton;
import ui.touch.ClickListener;
import callback2.Callback;
import callback2.Listener;
import cards.ui.CardSlot;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import game.battle.MapScreenHost;
import game.welvidor.WelviDorEntry;
import moregame.MoreGameScene;
import promo.activedouble.ActiveDoubleManager;
import promo.activedouble.ActiveDoubleView;
import ui.telbezo.ChallengeProgressPanel;

/**
 * 主map界面: the menu over the level map. The coin and life bars sit at the top left, the feature
 * buttons (MelveZaButton) in a column down the left edge and the event entries
 * (MelveZaActivityBase) in a column down the right edge. Each button decides itself whether it
 * shows; the columns close up over the hidden ones. The Santa entry stands on the map.
 */
public class MainMapPanel extends Group {

    /** Hub UI tasks (each told when it is done) that run one after another. */
    public static class TaskQueue {
        /**
         * Parallel arrays: the callback at index i belongs to the task at index i, so both are
         * always added and removed together.
         */
        private final Array<Listener<Callback>> tasks = new Array<>();
        private final Array<Callback> doneCallbacks = new Array<>();
        /**
         * True from the moment a task starts until runNext finds the queue empty; while it is set,
         * enqueue only appends.
         */
        private boolean busy;

        public void enqueue(Listener<Callback> task, Callback done) {
            tasks.add(task);
            doneCallbacks.add(done);
            // Starts a run only when idle; otherwise the running task's completion reaches the new
            // task. A task that never calls its completion leaves busy set and holds back every
            // later task.
            if (!busy) runNext();
        }

        private void runNext() {
            if (tasks.size == 0) {
                busy = false;
                return;
            }
            // Set before accept so that a task which enqueues another from inside accept does not
            // start a second run.
            busy = true;
            Listener<Callback> task = tasks.removeIndex(0);
            final Callback done = doneCallbacks.removeIndex(0);
            // The completion calls the task's own done callback (null is allowed) and then moves
            // on. Example: enqueue A then B while idle; A starts and B waits; A completes, doneA
            // runs, then B starts; B completes, doneB runs and the empty queue clears busy.
            task.accept(() -> {
                if (done != null) done.call();
                runNext();
            });
        }
    }

    /**
     * Static, so it is shared by every panel instance and outlives any one of them.
     */
    public static final TaskQueue popupQueue = new TaskQueue();

    /**
     * Assigned by the constructor, so the most recently built panel is the one returned.
     */
    private static MainMapPanel instance;

    /**
     * Gap from the panel's top edge to the top of the first button in each column.
     */
    static final float TOP_MARGIN = 110;
    static final float SPACING = 8;

    CoinPanel coinPanel;
    LifePanel lifePanel;
    final Array<MelveZaButton> leftButtons = new Array<>();
    final Array<MelveZaActivityBase> rightEntries = new Array<>();
    HotBalloonActor balloon;
    TicketPanel ticketPanel;
    Actor santaEntry;
    ToggleButton settingsButton;
    ChallengeProgressPanel challengePanel;
    ActiveDoubleView doubleView;

    public static MainMapPanel create() {
        // The constructor stores itself in instance, so the new object is not assigned here.
        if (instance == null) new MainMapPanel();
        return instance;
    }

    public static MainMapPanel getInstance() {
        return instance;
    }

    /**
     * Calling this directly also replaces the static instance.
     */
    public MainMapPanel() {
        instance = this;
        setTransform(false);
        // Only children take touches, so the empty parts of the overlay let taps through to the
        // map.
        setTouchable(Touchable.childrenOnly);
        MapScreenHost host = MapScreenHost.getInstance();
        if (host != null) setSize(host.getWidth(), host.getHeight());

        coinPanel = CoinPanel.create(this, Layers.landLayer);
        lifePanel = LifePanel.attach(this);
        settingsButton = new ToggleButton("images/ui/setting/sz-shezhi.png");
        settingsButton.setListener(button -> new SettingsScreen2().openNow());
        addActor(settingsButton);

        // The order of these calls is the top-to-bottom order of the left column.
        addLeft(new DaySignButton());
        addLeft(new DayTaskButton());
        addLeft(new FreeCoinButton());
        addLeft(new ShopEntryButton());
        addLeft(new VipButton());
        addLeft(new GarsaNexButton());
        addLeft(new GarnoDorSignButton());
        addLeft(new FailedRecruitButton());
        addLeft(new LuckyWheelButton());
        // Without a map view the chapter button is never created, so the left column is one
        // shorter.
        if (host != null && host.getMapView() != null) addLeft(new ChapterEntryButton(host.getMapView()));
        addLeft(new TelleVoButton());
        addLeft(new TelleVoTimerButton());
        addLeft(new VelraToButton());
        addLeft(new MelvaZaButton());
        addLeft(new ObteVoButton());
        addLeft(new RankButton());
        addLeft(new CardSlot());
        addLeft(new ChristmasEntry());
        addLeft(new FenreDorMenuButton());
        addLeft(new MoreGameScene());

        // The order of these calls is the top-to-bottom order of the right column.
        addRight(new ChampionEntry());
        addRight(new PassKeyEntry());
        addRight(new BossEntryButton());
        addRight(new ButterflyEntry());
        addRight(new ObdeVoEntry());
        addRight(new CandyEntry());
        addRight(new DiamondEntry());
        addRight(new MedalEntry());
        addRight(new StarEntry());
        addRight(new CybeNexEntry());
        addRight(new EvteTorEntry());
        addRight(new LavaEntry());
        addRight(new LorviDorEntry());
        addRight(new TreasureEntry());
        addRight(new WeeklyLoginEntry());
        addRight(new WelviDorEntry());
        // Not in rightEntries, so layoutButtons places it on its own below the last visible entry.
        addActor(ticketPanel = new TicketPanel());

        // The reset check runs before canShow is asked.
        HotBalloonManager.checkDailyReset();
        if (HotBalloonManager.canShow()) {
            balloon = new HotBalloonActor();
            addActor(balloon);
            // It flies along its path across the map, a segment at a time, and is gone at its end.
            Array<GridPoint2> path = HotBalloonManager.createPath();
            Array<Float> lengths = HotBalloonManager.getPathSegmentLengths(path);
            // Align 1 is center, so the balloon's center starts on the first path point.
            balloon.setPosition(path.first().x, path.first().y, 1);
            SequenceAction flight = Actions.sequence();
            // Segment i runs from point i to point i+1 and its length value is the move's
            // duration; lengths must not exceed path points minus one. Example: three points give
            // two lengths and two moves.
            for (int i = 0; i < lengths.size; i++) {
                flight.addAction(Actions.moveToAligned(path.get(i + 1).x, path.get(i + 1).y, 1, lengths.get(i)));
            }
            // After the last move the balloon removes itself from the panel; the balloon field
            // still refers to it.
            flight.addAction(Actions.removeActor());
            balloon.addAction(flight);
        }
        // Runs after every button exists, so the first layout sees both full columns.
        refreshButtons();
    }

    private void addLeft(MelveZaButton button) {
        leftButtons.add(button);
        addActor(button);
    }

    private void addRight(MelveZaActivityBase entry) {
        rightEntries.add(entry);
        addActor(entry);
    }

    /** The entry of the given class, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Actor> T findEntry(Class<T> type) {
        // Right entries are searched before left buttons and the first match wins; isInstance also
        // matches subclasses.
        for (MelveZaActivityBase entry : rightEntries) {
            if (type.isInstance(entry)) return (T) entry;
        }
        for (MelveZaButton button : leftButtons) {
            if (type.isInstance(button)) return (T) button;
        }
        return null;
    }

    /** Lets every button update its state and visibility, then closes up the columns. */
    public void refreshButtons() {
        for (MelveZaButton button : leftButtons) {
            button.refreshState();
        }
        for (MelveZaActivityBase entry : rightEntries) {
            entry.onStateChanged(true);
        }
        // The double view is replaced on each refresh: the old one is removed, and a new one is
        // made only while ActiveDoubleManager reports active.
        if (doubleView != null) doubleView.remove();
        doubleView = ActiveDoubleManager.isActive() ? new ActiveDoubleView() : null;
        if (doubleView != null) addActor(doubleView);
        layoutButtons();
    }

    /** Stacks the visible buttons from the top down, feature buttons left, event entries right. */
    public void layoutButtons() {
        coinPanel.updatePosition();
        // Align 18 is top|right, so the button's top-right corner sits 15 in from the panel's
        // top-right corner.
        settingsButton.setPosition(getWidth() - 15, getHeight() - 15, 18);
        // Example: height 1280 puts the first button's top at 1170; a 100-high button then moves y
        // down to 1062.
        float y = getHeight() - TOP_MARGIN;
        for (MelveZaButton button : leftButtons) {
            if (!button.isVisible()) continue;
            // Align 10 is top|left: each button hangs from y, 15 in from the left edge.
            button.setPosition(15, y, 10);
            y -= button.getHeight() + SPACING;
        }
        y = getHeight() - TOP_MARGIN;
        for (MelveZaActivityBase entry : rightEntries) {
            if (!entry.isVisible()) continue;
            entry.setPosition(getWidth() - 15, y, 18);
            // The right column adds 20 more per entry, so a 100-high entry steps y down by 128.
            y -= entry.getHeight() + SPACING + 20;
        }
        // The discount ticket entry (it shows itself while a round is open) closes the right column.
        ticketPanel.setPosition(getWidth() - 15, y, 18);
        // Align 2 is top, centered on the panel's horizontal middle.
        if (doubleView != null) doubleView.setPosition(getWidth() / 2, getHeight() - 15, 2);
        // After its first tip the gem challenge is entered again from its progress panel.
        boolean gemChallenge = TelbeZoManager.isActive() && !TelbeZoManager.isOpenTipPending();
        // Created lazily the first time the challenge is on; afterwards it is only shown or
        // hidden.
        if (gemChallenge && challengePanel == null) addActor(challengePanel = new ChallengeProgressPanel());
        if (challengePanel != null) {
            challengePanel.setVisible(gemChallenge);
            // Align 12 is bottom|left, the panel's lower-left corner.
            challengePanel.setPosition(15, 15, 12);
        }
    }

    @Override
    public void act(float delta) {
        // Children act first, so sizes and visibility changed this frame are laid out in the same
        // frame.
        super.act(delta);
        // Buttons show and hide themselves on their own timers.
        layoutButtons();
    }

    /** Puts the Santa on the map beside his level node; a tap shows the Santa hint. */
    public void showSantaEntry() {
        // Returns only if an entry is both set and attached; a detached leftover is replaced by a
        // new one.
        if (santaEntry != null && santaEntry.getParent() != null) return;
        MapScreenHost host = MapScreenHost.getInstance();
        if (host == null || host.getMapView() == null) return;
        // His node (the last page's level 20) is not on an earlier page the player pages back to.
        if (host.getMapView().findNodeByLevel(LevelManager.getPageCount() * 20) == null) return;
        santaEntry = AssetCache.newTextureImage("images/ui/activeSantaclaus/sd-touxiang-tishi.png");
        // The cast requires the map view's parent to be a Group.
        Group mapContent = (Group) host.getMapView().getParentGroup();
        mapContent.addActor(santaEntry);
        Vector2 position = SantaEventUi.createSantaPosition();
        // Align 4 is bottom, so the image's bottom-center stands on the computed point.
        santaEntry.setPosition(position.x, position.y, 4);
        santaEntry.addListener(new ClickListener() {
            @Override
            public void onTap(Actor actor) {
                // The singleton dialog is reused, so repeated taps open the same instance.
                SantaHintDialog.getInstance().openNow();
            }
        });
    }

    public void closeSantaEntry(final Callback done) {
        // With nothing attached, the field is cleared and done is called at once.
        if (santaEntry == null || santaEntry.getParent() == null) {
            santaEntry = null;
            done.call();
            return;
        }
        final Actor entry = santaEntry;
        // Cleared before the fade, so showSantaEntry may add a fresh entry while the old one
        // fades; done runs after removal, about 0.2 s later.
        santaEntry = null;
        entry.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.removeActor(), Actions.run(done::call)));
    }

    public void rebuildSantaEntry(final Callback done) {
        // Removed at once without a fade. done is called synchronously even if showSantaEntry adds
        // nothing because the host or node is missing.
        if (santaEntry != null) {
            santaEntry.remove();
            santaEntry = null;
        }
        showSantaEntry();
        done.call();
    }
}
