/*
 * Builds a dialog showing a diamond-collection leaderboard for one activity, with a decorative
 * floating-gem header, a chest strip behind it and, while stage rewards remain unclaimed, a
 * vertical progress column. The RankWindow is driven through an anonymous PlayerInfo adapter that
 * reads and writes the shared ActivityData: rank, level, timer, diamond count and the reward for
 * each rank. The show and hide animations slide the three side actors in step with the dialog, and
 * onActivate places them once the dialog has its size. When hiding finishes, the claim state may
 * be reopened and the score is then reported.
 */
package app.ui.activediamond;

import activity.RankUploader;
import activity.data.PlayerInfo;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.activitydata.ActivityData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.core.AssetCache;
import com.badlogic.gdx.math.Interpolation;
import app.game.Layout;
import app.game.TextUtils2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.tormero.NetUtils;
import com.badlogic.gdx.utils.Array;
import app.rank.RankWindow;
import ranking.RankEntry;
import app.scene2.BoardItem;
import app.scene2.ScrollListScene;
import ui.widget.SpriteImage;
import ui.widget.AutoFitLabel;
import app.ui2.BaseDialog;
import callback2.Callback;
import callback2.Listener;
import app.text.UiText;
import reward2.Reward;
import reward2.RewardState;

public class ActiveDiamondPanel extends BaseDialog {
    RankWindow rankList;
    ActiveDiamondProgress progress;
    /**
     * The side actors animated with the dialog; the progress entry is null when no column was
     * built, so both animation loops skip nulls.
     */
    Actor[] rewardIcons;
    Image chestIcon;
    Group gemHeader;
    ActivityData model;

    /**
     * The model must be assigned before buildLayout, because the adapter, the info dialog and the
     * progress column all read it during construction.
     */
    public ActiveDiamondPanel(ActivityData model) {
        closeOnBack = true;
        this.model = model;
        buildLayout();
    }

    /**
     * The group takes the pedestal image's size. Each gem is first centred (align 1) 82 units
     * above the pedestal's top, then the first two are moved to fixed offsets, so only the third
     * keeps that spot. Each gem bobs forever with a net movement of zero per cycle: the third
     * repeats every 4 s, the first every 8 s and the second every 3 s.
     */
    private Group buildGemHeader() {
        Group group = Layout.newHiddenGroup();
        Actor gem = AssetCache.newTextureImage("images/ui/activediamond/gem-taizhuzi.png");
        group.addActor(gem);
        group.setSize(gem.getWidth(), gem.getHeight());
        Image[] icons = new Image[3];
        for (int i = 0; i < icons.length; i++) {
            group.addActor(icons[i] = AssetCache.newTextureImage(TextUtils2.format("images/ui/activediamond/gem-fudong%d.png", i + 1)));
            icons[i].setPosition(group.getWidth() / 2F, group.getHeight() + 82, 1);
        }
        icons[2].addAction(Actions.forever(Actions.sequence(
            Actions.moveBy(0, -10, 1, Interpolation.linear),
            Actions.moveBy(0, 10, 1, Interpolation.linear),
            Actions.moveBy(0, -5, 1, Interpolation.linear),
            Actions.moveBy(0, 5, 1, Interpolation.linear))));

        icons[0].setPosition(46, 87);
        icons[0].addAction(Actions.forever(Actions.sequence(
            Actions.moveBy(0, -5, 2, Interpolation.linear),
            Actions.moveBy(0, 5, 2, Interpolation.linear),
            Actions.moveBy(0, -10, 2, Interpolation.linear),
            Actions.moveBy(0, 10, 2, Interpolation.linear))));
        icons[1].setPosition(-46, 58);
        icons[1].addAction(Actions.forever(Actions.sequence(
            Actions.moveBy(0, -5, 0.5F, Interpolation.linear),
            Actions.moveBy(0, 5, 0.5F, Interpolation.linear),
            Actions.moveBy(0, -2, 1, Interpolation.linear),
            Actions.moveBy(0, 2, 1, Interpolation.linear))));
        return group;
    }

    /**
     * The order matters: the chest and header are added to content after the rank window so they
     * draw above it, and rewardIcons is filled last so it records whether progress was created.
     */
    private void buildLayout() {
        rankList = new RankWindow(this);
        rankList.bindModel(new PlayerInfo() {
            // One info dialog is made per adapter, and getSkin hands out that same instance every
            // time.
            final ActiveDiamondRankInfo rankInfo = new ActiveDiamondRankInfo(model);

            @Override
            public BaseDialog getSkin() {
                rankInfo.setBlocking(false);
                return rankInfo;
            }

            @Override
            public String getName() {
                return "ActiveDiamondRank";
            }

            @Override
            public void reset() {
                model.getClaimState().setAvailable(true);
                model.getRankState().setActive(true);
            }

            @Override
            public long getTime() {
                return model.getTime();
            }

            @Override
            public void start() {

            }

            // Returns true whenever the player holds any diamonds: 0 gives false and 1 gives true.
            @Override
            public boolean isPaused() {
                return model.getDiamond() > 0;
            }

            @Override
            public boolean isActive() {
                return model.getRankState().isActive();
            }

            @Override
            public int getLevel() {
                return model.getRankState().getLevel();
            }

            @Override
            public void setLevel(int level) {
                model.getRankState().setLevel(level);
            }

            // Only moves the stored timer forward. A time at or below the current one is ignored,
            // so a stale result cannot roll it back.
            @Override
            public void setTimer(int rank, long time) {
                if (model.getRankState().getTimer() < time) {
                    model.getRankState().setTimer(rank, time);
                }
            }

            @Override
            public Actor getRoot() {
                Group header = Layout.newHiddenGroup();
                Actor cup = new SpriteImage("images/ui/rank-guanjun.png");
                header.addActor(cup);
                header.setSize(cup.getWidth(), cup.getHeight());
                Actor ribbon = AssetCache.newTextureImage("images/ui/activediamond/gem-biaotidi.png");
                ribbon.setWidth(ribbon.getWidth() + 20);
                header.addActor(ribbon);
                ribbon.setPosition(header.getWidth() / 2F, 10, 4);
                return header;
            }

            @Override
            public Reward getColor() {
                return model.getReward(model.getRankState().getRank());
            }

            // Builds a pipe-separated key from the rank id, the current rank and the reward's
            // string form; for example, rank id 7 and rank 3 give "ATDiamondRank|7|3|" followed by
            // the reward text.
            @Override
            public String getText(Reward getter) {
                return "ATDiamondRank|" + model.getRankId() + "|" + model.getRankState().getRank() + "|" + getter;
            }

            @Override
            public String getTitle() {
                return ">50";
            }

            @Override
            public float getScale() {
                return 280;
            }

            @Override
            public int getCount() {
                return model.getRankState().getRank();
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public int getScore() {
                return 0;
            }

            // Passes the activity's rank id, the fixed count 50 and the given listener on to the
            // rank fetch.
            @Override
            public void addListener(Listener<RewardState> o) {
                RankUploader.fetchRankList(model.getRankId(), 50, o);
            }

            @Override
            public void setClickListener(AutoFitLabel status) {
                status.setText(UiText.diamondRanking);
            }

            // Fills the player's own row: KRValue carries the current diamond count and KReward is
            // cleared.
            @Override
            public void setItem(ScrollListScene cell) {
                cell.setExtra("KRValue", model.getDiamond());
                cell.setExtra("KReward", null);
            }

            // The cast needs KRValue to have been set by setItem or setSlot first, because a null
            // would fail to unbox. The model's count is only ever raised: model 40 and cell 55
            // store 55, while model 60 and cell 55 keep 60.
            @Override
            public void setItemAt(ScrollListScene cell, int index) {
                int value = (Integer) cell.getExtra("KRValue");
                if (model.getDiamond() < value) {
                    model.getDiamondState().setDiamond(value);
                }
            }

            // Reads the reward's coins as a rank and maps it through rankToLevel; for example,
            // coins 5 gives tier 1.
            @Override
            public int indexOf(Reward getter) {
                return rankToLevel(getter.coins);
            }

            // Defines two columns whose keys match the extras that setItem and setSlot write: a
            // KRValue column with the diamond icon, then a KReward column built from this adapter
            // and the rank window.
            @Override
            public void setItems(Array<BoardItem<?>> list) {
                list.add(RankWindow.createRankCell("KRValue", 130, "images/ui/activediamond/zuanshi-1.png"));
                list.add(RankWindow.createDefaultItemCell("KReward",
                    this, rankList));
            }

            // Fills row i of the fetched list: the entry's stars go under KRValue and the model's
            // reward for index i goes under KReward.
            @Override
            public void setSlot(int i, RankEntry slot, ScrollListScene cell) {
                cell.setExtra("KRValue", slot.getStars());
                cell.setExtra("KReward", model.getReward(i));
            }
        });
        content.addActor(rankList);
        Layout.centerOn(rankList, this);

        Image chest = chestIcon = AssetCache.newTextureImage("images/ui/activediamond/gem-zhuangshibeihou.png");
        content.addActor(chest);
        Layout.disableTouch(chestIcon);
        Group header = gemHeader = buildGemHeader();
        content.addActor(header);
        Layout.disableTouch(gemHeader);
        // The column and the claim hook exist only when some reward is unclaimed and the list is
        // not empty; otherwise progress stays null and onClaim is left unset.
        if (!model.isAllClaimed() && !model.getRewards().isEmpty()) {
            addActor(progress = new ActiveDiamondProgress(model));
            rankList.onClaim = new Callback() {
                @Override
                public void call() {
                    collectProgressReward();
                }
            };
        }

        rewardIcons = new Actor[]{progress, chestIcon, gemHeader};
    }

    /**
     * Each side actor moves down by its own height over 0.2 s, with the visible(false) action
     * running in parallel with that move.
     */
    @Override
    protected void playHideAnimation() {
        super.playHideAnimation();
        for (Actor actor : rewardIcons) {
            if (actor != null) {
                actor.addAction(Actions.parallel(
                    Actions.moveBy(0, -actor.getHeight(), 0.2F),
                    Actions.visible(false)));
            }
        }
    }

    /**
     * If the rank window is still waiting when hiding finishes, the claim state is made available
     * again; the score report runs in either case.
     */
    @Override
    protected void finishHide() {
        super.finishHide();
        if (rankList.waiting) {
            model.getClaimState().setAvailable(true);
        }
        NetUtils.reportScore();
    }


    /**
     * Each actor is hidden and waits 0.2 s. It then drops instantly by its own height, becomes
     * visible and rises back over 0.2 s, so it ends where it started.
     */
    @Override
    protected void playShowAnimation() {
        super.playShowAnimation();
        for (Actor actor : rewardIcons) {
            if (actor != null) {
                actor.setVisible(false);
                actor.addAction(Actions.sequence(
                    Actions.delay(0.2F),
                    Actions.moveBy(0, -actor.getHeight()),
                    Actions.visible(true), Actions.moveBy(0, actor.getHeight(), 0.2F)));
            }
        }
    }

    @Override
    protected void onShown() {
        super.onShown();
        rankList.restartRank();
    }

    /**
     * Positions the side actors against the dialog's current size. The chest is stretched to full
     * width and anchored bottom-centre (align 4). The gem header's bottom-centre goes at x 95, and
     * progress, when present, is anchored bottom-right (align 20) 20 units in from the right edge.
     */
    @Override
    public void onActivate() {
        chestIcon.setWidth(getWidth());
        chestIcon.setPosition(getWidth() / 2F, 0, 4);
        gemHeader.setPosition(95, 0, 4);
        if (progress != null) {
            progress.setPosition(getWidth() - 20, 0, 20);
        }
    }

    /**
     * This is reached only through onClaim, which is set only when progress was created, so
     * progress is non-null here.
     */
    protected void collectProgressReward() {
        progress.collectReward();
    }

    // Maps a rank position to a reward tier; -1 outside the top 20.
    public int rankToLevel(int rank) {
        // For example, rank 7 gives tier 1, rank 15 gives 0, and rank 0 or rank 25 gives -1.
        if (rank == 1) {
            return 4;
        } else if (rank == 2) {
            return 3;
        } else if (rank == 3) {
            return 2;
        } else if (rank > 3 && rank < 11) {
            return 1;
        } else if (rank > 10 && rank < 21) {
            return 0;
        }
        return -1;
    }
}
