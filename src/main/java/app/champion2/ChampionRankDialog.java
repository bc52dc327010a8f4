/*
 * Champion challenge leaderboard dialog. It wraps a RankWindow bound to an anonymous PlayerInfo
 * adapter that maps the window's callbacks onto the ChallengeSession: rank, score, end time,
 * per-slot rewards and a fetch of 150 ranking entries. An enter button hangs below the window.
 * When the session has ranked rewards, a vertical RewardProgressBar is also added on the right.
 * One static instance is tracked, and open() detaches a still-attached previous dialog before
 * building a new one. Showing the dialog or switching to the Show phase restarts the rank list,
 * and claims in the window re-arm the bar's reward clicks.
 */
package app.champion2;

import activity.data.PlayerInfo;
import app.champion.ChallengeSession;
import app.champion.ChampionManager;
import app.game.GameUtils;
import app.game.Layout;
import app.game.WidgetFactory;
import ui.widget.SpriteImage;
import app.dialog.ScreenPhase;
import app.rank.RankWindow;
import app.scene2.BoardItem;
import app.scene2.ScrollListScene;
import ranking.RankEntry;
import app.text.UiText;
import ui.widget.AutoFitLabel;
import app.ui.widget.PopupPanel;
import app.ui2.BaseDialog;
import config.BuildConfig;
import callback2.Listener;
import championship.RankingApi;
import R.SantaEvent;
import app.util.GlobalState;
import reward2.Reward;
import reward2.RewardState;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

public class ChampionRankDialog extends BaseDialog {
    /**
     * Holds the most recently opened dialog. It is replaced on every open() call and returned by
     * current().
     */
    private static ChampionRankDialog instance;

    PopupPanel rewardButton;
    ChallengeSession championData;
    RankWindow panel;
    RewardProgressBar rewardProgress;

    public ChampionRankDialog(ChallengeSession data) {
        closeOnBack = true;
        championData = data;
        buildPanel();
        rewardButton = WidgetFactory.createGreenButtonAlt(UiText.enter, 260, 60);
        panel.panel.addActor(rewardButton);
        // Align 2 (top, horizontally centred) hangs the button's top edge 10 below the inner
        // panel's bottom, at its middle.
        rewardButton.setPosition(panel.panel.getWidth() / 2, -10, 2);
        rewardButton.panelContent.setScale(0.6f);
        // Entry needs a pending challenge unless the build is in debug mode. Otherwise a notice
        // asks the player to pass all levels first.
        rewardButton.listener = e -> {
            if (!ChampionManager.hasPendingChallenge() && !BuildConfig.debug) {
                GameUtils.showNoticeDialog(UiText.passAllLevelsToEnter);
                return;
            }
            ChampionManager.tryStartLevel();
        };

        Array<Reward> rewards = championData.getRankedChampions();

        // The bar is built only for a non-empty reward list, so rewardProgress can stay null.
        // Every later use checks for that.
        if (rewards != null && rewards.size > 0) {
            rewardProgress = new RewardProgressBar(rewards);
            content.addActor(rewardProgress);
            rewardProgress.setPosition(getWidth() - rewardProgress.getWidth() - 60, getHeight() / 2, 1);
        }
    }

    public static ChampionRankDialog open(ChallengeSession data) {
        if (instance != null && instance.hasParent()) {
            instance.remove();
        }
        ChampionRankDialog dialog = instance = new ChampionRankDialog(data);

        // While the Santa event is open, the closed-callback stored under this class in
        // GlobalState is invoked right after creation.
        if (SantaEvent.isActiveOpen()) {
            GlobalState.closedCallbacks.get(ChampionRankDialog.class).call();
        }
        return dialog;
    }

    /**
     * Maps a rank to a star tier: 1→4, 2→3, 3→2, 4–10→1 and 11–20→0. Anything else, including 0,
     * negatives and ranks above 20, gives -1.
     */
    public static int rankToStars(int rank) {
        if (rank == 1)
            return 4;
        if (rank == 2)
            return 3;
        if (rank == 3)
            return 2;
        if (rank > 3 && rank < 11)
            return 1;
        if (rank > 10 && rank < 21)
            return 0;
        return -1;
    }

    public static ChampionRankDialog current() {
        return instance;
    }

    private void buildPanel() {
        panel = new RankWindow(this);
        // Claiming in the window re-checks which bar rewards have become clickable.
        panel.onClaim = () -> {
            if (rewardProgress != null) rewardProgress.checkRewards();
        };
        panel.bindModel(new PlayerInfo() {

            @Override
            public String getTitle() {
                return ">150";
            }

            @Override
            public String getName() {
                return "ChampionRank";
            }

            @Override
            public int getScore() {
                return 1;
            }

            @Override
            public int getCount() {
                return championData.getRank();
            }

            @Override
            public void setItem(ScrollListScene cell) {
                // The player's own row carries the session score and no reward. Leaderboard rows
                // carry the entry's stars and the reward found for their index.
                cell.setExtra("KRValue", championData.getScore());
                cell.setExtra("KReward", null);
            }

            @Override
            public void setSlot(int i, RankEntry slot, ScrollListScene cell) {
                cell.setExtra("KRValue", slot.getStars());
                cell.setExtra("KReward", championData.findChampion(i));
            }

            @Override
            public void reset() {
                // Resetting finishes the challenge session through ChampionManager, the same call
                // finishHide makes while the window is waiting.
                ChampionManager.finish(championData);
            }

            @Override
            public boolean isPaused() {
                return championData.getScore() > 0;
            }

            @Override
            public void setLevel(int level) {
                championData.getRewardCountB().setValue(level);
            }

            @Override
            public void setTimer(int i, long timer) {
                championData.updateLastReward(i, timer);
            }

            @Override
            public int getLevel() {
                return championData.getRewardCountB().getValue();
            }

            @Override
            public long getTime() {
                return championData.getEndTime();
            }

            @Override
            public boolean isActive() {
                return !championData.isEnded();
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public BaseDialog getSkin() {
                return infoDialog;
            }

            @Override
            public Actor getRoot() {
                return new SpriteImage("images/ui/rank-guanjun.png");
            }

            @Override
            public float getScale() {
                return 280;
            }

            @Override
            public void start() {

            }

            @Override
            public void setClickListener(AutoFitLabel button) {
                button.setText(championData.getName());
                button.setOutlineColor(GameUtils.rgb(123, 27, 161));
            }

            @Override
            public Reward getColor() {
                return championData.findChampion(championData.getRank());
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public int indexOf(Reward item) {
                // A reward's coins value is treated as a rank here, so coins 5 maps to tier 1 and
                // coins 25 to -1.
                return rankToStars(item.coins);
            }

            @Override
            public void setItemAt(ScrollListScene item, int i) {
                // Reads back the KRValue stored by setItem or setSlot, which must be an Integer
                // for the unboxing cast to succeed. The score is written only when it differs, and
                // slot i's reward time is set to the window's last refresh time.
                int points = (int) item.getExtra("KRValue");
                if (championData.getScore() != points) {
                    championData.setScore(points);
                }
                championData.updateLastReward(i, panel.lastRefreshTime);
            }

            @Override
            public void setItems(Array<BoardItem<?>> items) {
                // Two columns: the KRValue rank cell, 130 wide with the trophy icon, and the
                // KReward reward cell driven by this adapter and window.
                items.add(RankWindow.createRankCell("KRValue", 130, "images/ui/champion/zu-touguan.png"));
                items.add(RankWindow.createDefaultItemCell("KReward", this, panel));

            }

            // One info dialog is created with the adapter and returned by getSkin.
            final ChampionInfoDialog infoDialog = new ChampionInfoDialog();
            @Override
            public void addListener(Listener<RewardState> listener) {
                // Requests the top 150 entries for this challenge id. Results arrive through the
                // listener.
                RankingApi.fetchRanking(championData.getChallengeId(), 150, listener);
            }

            @Override
            public String getText(Reward reward) {
                // Builds a key of the form ChampionReward_<challengeId>|dialog|<reward>, using the
                // reward's string form.
                return "ChampionReward_" + championData.getChallengeId() + "|dialog|" + reward;
            }

        });

        content.addActor(panel);
        Layout.centerOn(panel, this);
    }


    @Override
    protected void playHideAnimation() {
        super.playHideAnimation();
        // The claim panel slides up by its height over 0.2 s, hides, then drops back instantly so
        // it sits at its base position for the next show.
        final Actor table = panel.claimPanel;
        table.addAction(Actions.sequence(Actions.moveBy(0, table.getHeight(), 0.2f), Actions.visible(false), Actions.moveBy(0, -table.getHeight())));
    }

    @Override
    protected void finishHide() {
        super.finishHide();
        // If the window is still waiting when hiding completes, the session is finished here.
        if (panel.waiting) {
            ChampionManager.finish(championData);
        }
    }

    @Override
    protected void playShowAnimation() {
        super.playShowAnimation();
        final Actor table = panel.claimPanel;
        // Mirrors the hide: after 0.2 s hidden, the claim panel jumps up by its height, becomes
        // visible and slides back down over 0.2 s.
        table.setVisible(false);
        table.addAction(Actions.sequence(Actions.delay(0.2f), Actions.moveBy(0, table.getHeight()), Actions.visible(true), Actions.moveBy(0, -table.getHeight(), 0.2f)));
    }

    @Override
    public void onActivate() {
    }

    @Override
    public void onPhaseChanged(ScreenPhase phase) {
        // Only the Show phase restarts the ranking and refreshes the bar. Other phases are
        // ignored.
        if (phase == ScreenPhase.Show) {
            panel.restartRank();
            if (rewardProgress != null) {
                rewardProgress.refresh();
            }
        }
    }

    public PopupPanel getRewardButton() {
        return rewardButton;
    }

    @Override
    public void show() {
        super.show();
        // The rank list is restarted after the base show on every call, not only the first.
        panel.restartRank();
    }
}
