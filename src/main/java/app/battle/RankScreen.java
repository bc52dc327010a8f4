/*
 * Shows the boss-challenge leaderboard by wrapping a RankWindow in a dialog. The window is bound
 * to an anonymous PlayerInfo adapter that answers its queries from the BossChallengeActivity. The
 * adapter fetches 150 entries, defines the level, time and reward columns, and reads and writes
 * the activity's rank and boss caches. onShown restarts the ranking each time. finishHide sets the
 * activity's end-hint flag if the window was still waiting, then calls NetUtils.loginNoOther.
 */
package app.battle;

import activity2.BossChallengeActivity;
import activity2.ScoreReporter;
import app.scene2.BoardItem;
import app.scene2.BoardSlotView;
import app.scene2.ScrollListScene;
import callback2.Listener;
import app.core.LabelFactory;
import app.ui2.BaseDialog;
import app.game.GameUtils;
import app.game.Layout;
import ui.widget.AutoFitLabel;
import app.tormero.NetUtils;
import app.rank.RankWindow;
import activity.data.PlayerInfo;
import ranking.RankEntry;
import reward2.Reward;
import reward2.RewardState;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.text.UiText;
import ui.widget.SpriteImage;
import com.badlogic.gdx.utils.Array;

public class RankScreen extends BaseDialog {
    RankWindow rankView;
    BossChallengeActivity activity;

    public RankScreen(BossChallengeActivity activity) {
        this.closeOnBack = true;
        this.activity = activity;
        initRankView();
    }

    private void initRankView() {
        this.rankView = new RankWindow(this);
        this.rankView.bindModel(new PlayerInfo() {
            @Override public void addListener(Listener<RewardState> listener) {
                // Requests a 150-entry rank range for this activity's id, with results delivered
                // to the window's listener.
                ScoreReporter.fetchRankRange(RankScreen.this.activity.getId(), 150, listener);
            }

            @Override public boolean isPaused() {
                // true as soon as the activity's summed damage is above zero.
                return RankScreen.this.activity.sumDamage() > 0;
            }

            @Override public int getLevel() {
                return RankScreen.this.activity.getRankCache().getValue();
            }

            @Override public void setLevel(int value) {
                RankScreen.this.activity.getRankCache().setValue(value);
            }

            @Override public boolean isActive() {
                return RankScreen.this.activity.getRankList().getFlag();
            }

            @Override public void setTimer(int level, long value) {
                // Keeps only the best result: level and value are stored together, and only when
                // value exceeds the stored record. Example: with a record of 300, a value of 250
                // leaves both caches unchanged.
                if(RankScreen.this.activity.getBossRecord().getValue() < value) {
                    RankScreen.this.activity.getBossCache().setValue(level);
                    RankScreen.this.activity.getBossRecord().setValue(value);
                }
            }

            @Override public Reward getColor() {
                // The reward is looked up for the rank held in the boss cache.
                return RankScreen.this.activity.findRankByRank(RankScreen.this.activity.getBossCache().getValue());
            }

            @Override public void setItems(Array<BoardItem<?>> items) {
                // Three columns, keyed KLevel, KRValue and KReward, with widths 90, 150 and 40.
                // The keys must match the setExtra keys in setSlot and setItem.
                items.add(RankWindow.createScoreCell("KLevel", 90.0F, UiText.level));
                items.add(new BoardItem<Integer>("KRValue", 150.0F) {
                    @Override public void draw(BoardSlotView view, float width, float x, float y, float height) {
                        // Draws a 110-wide background and the value passed through
                        // formatMinutesSeconds in dark red, both centred on (x, y).
                        Actor bg = RankWindow.createDefaultDataBackground(view.isRevealed());
                        bg.setWidth(110);
                        view.addActor(bg);
                        bg.setPosition(x, y, 1);
                        Actor r = LabelFactory.createOffsetLabel(GameUtils.formatMinutesSeconds(this.value.intValue()), GameUtils.rgb(117, 20, 20), 100, 30);
                        view.addActor(r);
                        r.setPosition(x, y, 1);
                    }
                });
                items.add(RankWindow.createItemCell("KReward", 40.0F, this, RankScreen.this.rankView));
            }

            @Override public void setSlot(int i, RankEntry entry, ScrollListScene scene) {
                scene.setExtra("KLevel", entry.getLevel());
                // Row i shows the entry's level, a value computed from its stars by
                // calcHpRemainder, and the reward for rank i.
                scene.setExtra("KRValue", BossChallengeActivity.calcHpRemainder(entry.getStars()));
                scene.setExtra("KReward", RankScreen.this.activity.findRankByRank(i));
            }

            @Override public int indexOf(Reward reward) {
                // The true flag matches by identity, so the reward must be the same instance held
                // in getRankRewards.
                return RankScreen.this.activity.getRankRewards().indexOf(reward, true);
            }

            @Override public BaseDialog getSkin() {
                return null;
            }

            @Override public Actor getRoot() {
                Actor root = new SpriteImage("images/ui/shouji-xingxing-tou.png");
                return root;
            }

            @Override public void setClickListener(AutoFitLabel label) {
                label.setText(UiText.bossChallenge);
            }

            @Override public int getCount() {
                return RankScreen.this.activity.getBossCache().getValue();
            }

            @Override public float getScale() {
                return 250;
            }

            @Override public void start() {}

            @Override public boolean isReady() {
                return false;
            }

            @Override public void reset() {
                RankScreen.this.activity.getEndHint().setFlag(true);
                RankScreen.this.activity.getRankList().setFlag(true);
            }

            @Override public void setItem(ScrollListScene scene) {
                // The player's own row shows cleared levels and summed damage, with no reward.
                scene.setExtra("KLevel", RankScreen.this.activity.countClearedLevels());
                scene.setExtra("KRValue", RankScreen.this.activity.sumDamage());
                scene.setExtra("KReward", null);
            }

            @Override public String getTitle() {
                // Matches the 150-entry fetch size above.
                return ">150";
            }

            @Override public void setItemAt(ScrollListScene scene, int index) {}

            @Override public boolean isEnabled() {
                return true;
            }

            @Override public String getName() {
                return "ActiveBossRank";
            }

            @Override public int getScore() {
                return 0;
            }

            @Override public long getTime() {
                return RankScreen.this.activity.getEndTime();
            }

            @Override public String getText(Reward r) {
                // Pipe-separated key: the prefix, the activity id, the boss-cache value and the
                // reward's string form. For example, id 7 and cache 3 give ATBossRank|7|3|
                // followed by the reward.
                return "ATBossRank|" + RankScreen.this.activity.getId() + "|" + RankScreen.this.activity.getBossCache().getValue() + "|" + r;
            }
        });
        content.addActor(this.rankView);
        Layout.centerOn(this.rankView, this);
    }

    @Override
    protected void finishHide() {
        super.finishHide();
        // The end hint is set only if the window was still waiting when the dialog hid.
        if(this.rankView.waiting) {
            this.activity.getEndHint().setFlag(true);
        }
        NetUtils.loginNoOther();
    }

    @Override
    protected void onShown() {
        super.onShown();
        // Restarts the ranking on every show, not just the first.
        this.rankView.restartRank();
    }

    @Override
    public void onActivate() {
    }
}
