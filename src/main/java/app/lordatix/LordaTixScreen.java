/*
 * Builds a dialog for a star-ranking activity around a RankWindow, with a background and two
 * groups of animated star decor. buildLayout binds the window to an anonymous PlayerInfo whose
 * callbacks read and write the activity model's stored values. The show and hide overrides slide
 * the decor layers in and out. onActivate pins them to the dialog edges, and finishHide records an
 * end hint while the window is still waiting.
 */
package app.lordatix;

import app.game.GameUtils;
import app.game.Layout;
import app.game.RandomUtil;
import app.game.TextUtils2;
import app.rank.RankWindow;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.tormero.NetUtils;
import ui.widget.SpriteImage;
import activity.data.PlayerInfo;
import app.text.UiText;
import activity.config.StarRankActivity;
import activity.config.RankUploader;
import app.core.AssetCache;
import app.scene2.ScrollListScene;
import app.scene2.BoardItem;
import app.ui2.BaseDialog;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import reward2.Reward;
import reward2.RewardState;
import callback2.Listener;
import ui.widget.AutoFitLabel;
import ranking.RankEntry;

public class LordaTixScreen extends BaseDialog {

    StarRankActivity model;
    RankWindow rankWindow;
    Group rightStars;
    Image background;
    Group leftStars;

    public LordaTixScreen(StarRankActivity activity) {
        this.closeOnBack = true;
        this.model = activity;
        // buildLayout creates rankWindow, background and both star groups, which every later
        // override dereferences, so it must run here.
        buildLayout();
    }

    /**
     * Adds a pulsing sparkle centred (Align.center is 1) at x and at y measured down from the
     * group's top, fitted into a (width + 15) square; width 26 gives 41. One fade cycle lasts 2 ×
     * fadeTime + 2 × pauseTime, about 1 to 3 s.
     */
    private void addLeftSparkles(final int x, final int y, final int width) {
        final Actor image = AssetCache.newTextureImage("images/ui/lordatix/shouji-zhuangshi2.png");
        GameUtils.fitSize(image, width + 15, width + 15);
        leftStars.addActor(image);
        image.setPosition(x, leftStars.getHeight() - y, 1);
        final float fadeTime = RandomUtil.randomFloat(0.5f, 1.0f);
        final float pauseTime = RandomUtil.randomFloat(0.0f, 0.5f);
        image.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(fadeTime), Actions.delay(pauseTime), Actions.fadeIn(fadeTime), Actions.delay(pauseTime))));
        // start the loop at a random point
        for (int pauses = RandomUtil.randomInt(0, 10), i = 0; i < pauses; ++i) {
            // Each step advances the actions by 0.2 s; for example, 5 steps start the cycle 1.0 s
            // in.
            image.act(0.2f);
        }
    }

    /**
     * Places the ornament's bottom edge (Align.bottom is 4) 34 units below the point y down from
     * the top. The origin sits at its horizontal centre level with the group's top edge, so it
     * pivots from there. Scaling by (width + 10) / image width makes width 54 render 64 wide. Each
     * 2.1 s cycle rotates +angle then -angle, returning to its start.
     */
    private void addLeftSwingDecor(final int x, final int y, final int width) {
        final Actor image = AssetCache.newTextureImage("images/ui/lordatix/shouji-zhuangshi1.png");
        leftStars.addActor(image);
        image.setPosition(x, leftStars.getHeight() - y - 34.0f, 4);
        image.setOrigin(image.getWidth() / 2.0f, leftStars.getHeight() - image.getY());
        image.setScale((width + 10) / image.getWidth());
        final float angle = RandomUtil.randomFloat(2.0f, 5.0f);
        image.addAction(Actions.forever(Actions.sequence(Actions.rotateBy(angle, 1.0f, Interpolation.swing), Actions.delay(0.05f), Actions.rotateBy(-angle, 1.0f, Interpolation.swing), Actions.delay(0.05f))));
        // start the loop at a random point
        for (int pauses = RandomUtil.randomInt(0, 10), i = 0; i < pauses; ++i) {
            image.act(0.2f);
        }
    }

    /**
     * Mirrors addLeftSparkles with x measured from the right edge and a (width + 10) square; x 19
     * in the 340-wide group lands at 321.
     */
    private void addRightSparkles(final int x, final int y, final int width) {
        final Actor image = AssetCache.newTextureImage("images/ui/lordatix/shouji-zhuangshi2.png");
        GameUtils.fitSize(image, width + 10, width + 10);
        rightStars.addActor(image);
        image.setPosition(rightStars.getWidth() - x, rightStars.getHeight() - y, 1);
        final float fadeTime = RandomUtil.randomFloat(0.5f, 1.0f);
        final float pauseTime = RandomUtil.randomFloat(0.0f, 0.5f);
        image.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(fadeTime), Actions.delay(pauseTime), Actions.fadeIn(fadeTime), Actions.delay(pauseTime))));
        // start the loop at a random point
        for (int pauses = RandomUtil.randomInt(0, 10), i = 0; i < pauses; ++i) {
            image.act(0.2f);
        }
    }

    private void addRightSwingDecor(final int x, final int y, final int width) {
        final Actor image = AssetCache.newTextureImage("images/ui/lordatix/shouji-zhuangshi1.png");
        rightStars.addActor(image);
        image.setPosition(rightStars.getWidth() - x, rightStars.getHeight() - y - 34.0f, 4);
        image.setOrigin(image.getWidth() / 2.0f, rightStars.getHeight() - image.getY());
        image.setScale((width + 10) / image.getWidth());
        final float angle = RandomUtil.randomFloat(2.0f, 5.0f);
        image.addAction(Actions.forever(Actions.sequence(Actions.rotateBy(angle, 1.0f, Interpolation.swing), Actions.delay(0.05f), Actions.rotateBy(-angle, 1.0f, Interpolation.swing), Actions.delay(0.05f))));
        // start the loop at a random point
        for (int pauses = RandomUtil.randomInt(0, 10), i = 0; i < pauses; ++i) {
            image.act(0.2f);
        }
    }

    /**
     * Hides the actor at once, then after the delay shows it and moves it by offsetY over 0.2 s.
     * Both show and hide use it, with opposite offsets.
     */
    private void fadeSlideIn(final Actor actor, final float delay, final float offsetY) {
        actor.setVisible(false);
        actor.addAction(Actions.sequence(Actions.delay(delay), Actions.visible(true), Actions.moveBy(0.0f, offsetY, 0.2f)));
    }

    private void buildLayout() {
        final PlayerInfo playerInfo = new PlayerInfo() {
            @Override
            public BaseDialog getSkin() {
                return null;
            }

            @Override
            public Actor getRoot() {
                return new SpriteImage("images/ui/shouji-xingxing-tou.png");
            }

            @Override
            public void setTimer(final int level, final long timestamp) {
                // Stores level and timestamp together, only for a newer timestamp. For example, a
                // stored time of 1000 and a timestamp of 900 leave both unchanged, and an equal
                // timestamp also changes nothing.
                if (LordaTixScreen.this.model.getRankTicketTime().getValue() < timestamp) {
                    LordaTixScreen.this.model.getRankLevelRecord().setValue(level);
                    LordaTixScreen.this.model.getRankTicketTime().setValue(timestamp);
                }
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public int getLevel() {
                return LordaTixScreen.this.model.getStarRankCache().getValue();
            }

            @Override
            public String getText(final Reward reward) {
                return TextUtils2.format("lordaTixRankReward|id:%s|rank:%d|%s", LordaTixScreen.this.model.getId(), LordaTixScreen.this.model.getRankLevelRecord().getValue(), reward.describeRewards());
            }

            @Override
            public void setClickListener(final AutoFitLabel label) {
                label.setText(UiText.starTournament);
                label.setOutlineColor(GameUtils.rgb(142, 61, 23));
            }

            @Override
            public void reset() {
                LordaTixScreen.this.model.getEndHint().setFlag(true);
                // Also sets the rank key flag that isActive reads, so isActive returns true after
                // a reset.
                LordaTixScreen.this.model.getRankKey().setFlag(true);
            }

            @Override
            public String getTitle() {
                return ">150";
            }

            @Override
            public boolean isReady() {
                return false;
            }

            @Override
            public void setItems(final Array<BoardItem<?>> items) {
                // The "KStar" and "KReward" keys match the extras written by setSlot and setItem,
                // which is how each row's values reach these cells.
                items.add(RankWindow.createRankCell("KStar", 130.0f, "images/ui/ty-xingxing1.png"));
                items.add(RankWindow.createDefaultItemCell("KReward", this, LordaTixScreen.this.rankWindow));
            }

            @Override
            public int getCount() {
                return LordaTixScreen.this.model.getRankLevelRecord().getValue();
            }

            @Override
            public long getTime() {
                return LordaTixScreen.this.model.getEndTime();
            }

            @Override
            public void setLevel(final int level) {
                LordaTixScreen.this.model.getStarRankCache().setValue(level);
            }

            @Override
            public int indexOf(final Reward reward) {
                return LordaTixScreen.this.model.getRankRewards().indexOf(reward, true);
            }

            @Override
            public void setSlot(final int index, final RankEntry entry, final ScrollListScene item) {
                item.setExtra("KStar", entry.getStars());
                item.setExtra("KReward", LordaTixScreen.this.model.findRankConfig(index));
            }

            @Override
            public float getScale() {
                return 280.0f;
            }

            @Override
            public boolean isPaused() {
                return LordaTixScreen.this.model.getStarTotal() > 0;
            }

            @Override
            public boolean isActive() {
                return LordaTixScreen.this.model.getRankKey().getFlag();
            }

            @Override
            public void addListener(final Listener<RewardState> listener) {
                // Uploads with the model id and a fixed 150, the same figure the title string
                // shows.
                RankUploader.uploadRankByWorld(LordaTixScreen.this.model.getId(), 150, listener);
            }

            @Override
            public void start() {
            }

            @Override
            public String getName() {
                return "StarRank";
            }

            @Override
            public int getScore() {
                return 0;
            }

            @Override
            public void setItem(final ScrollListScene scene) {
                scene.setExtra("KStar", LordaTixScreen.this.model.getStarTotal());
                // The player's own row shows the model's star total and no reward.
                scene.setExtra("KReward", null);
            }

            @Override
            public Reward getColor() {
                return LordaTixScreen.this.model.findRankConfig(LordaTixScreen.this.model.getRankLevelRecord().getValue());
            }

            @Override
            public void setItemAt(final ScrollListScene scene, final int icon) {
                // The KStar extra must hold an Integer for the cast to unbox. The stored star
                // count only rises: a stored 12 with a score of 15 becomes 15, while 9 leaves it
                // at 12.
                final int score = (Integer) scene.getExtra("KStar");
                if (LordaTixScreen.this.model.getStarCount().getValue() < score) {
                    LordaTixScreen.this.model.getStarCount().setValue(score);
                }
            }
        };
        // The window is stored in the field before bindModel, so callbacks that read it, such as
        // setItems, find it set.
        this.rankWindow = new RankWindow(this);
        this.rankWindow.bindModel(playerInfo);
        this.addActor(this.rankWindow);
        Layout.centerOn(this.rankWindow, this);
        this.background = AssetCache.newTextureImage("images/ui/lordatix/shouji-xingxingbeijing.png");
        // Background and both star groups are each inserted at child index 1. Each later insert
        // therefore goes before the earlier ones in draw order: rightStars, then leftStars, then
        // background.
        this.addActorAt(1, this.background);
        this.leftStars = Layout.newHiddenGroup();
        this.leftStars.setSize(340.0f, 295.0f);
        this.addActorAt(1, this.leftStars);
        this.rightStars = Layout.newHiddenGroup();
        this.rightStars.setSize(340.0f, 295.0f);
        this.addActorAt(1, this.rightStars);
        // Coordinates are x and y measured down from the top of each 340 × 295 group; on the right
        // side, x counts from the right edge.
        this.addLeftSparkles(82, 61, 26);
        this.addLeftSparkles(41, 208, 20);
        this.addLeftSparkles(171, 189, 36);
        this.addLeftSparkles(301, 35, 25);
        this.addLeftSwingDecor(45, 143, 54);
        this.addLeftSwingDecor(100, 232, 78);
        this.addLeftSwingDecor(163, 78, 66);
        this.addRightSparkles(213, 28, 20);
        this.addRightSparkles(19, 70, 29);
        this.addRightSparkles(63, 135, 18);
        this.addRightSparkles(161, 196, 28);
        this.addRightSwingDecor(44, 213, 78);
        this.addRightSwingDecor(83, 70, 48);
        this.addRightSwingDecor(132, 136, 58);
    }

    @Override
    protected void playHideAnimation() {
        super.playHideAnimation();
        // Slides the background down by its height and both star groups up by theirs, starting at
        // once.
        this.fadeSlideIn(this.background, 0.0f, -this.background.getHeight());
        this.fadeSlideIn(this.leftStars, 0.0f, this.leftStars.getHeight());
        this.fadeSlideIn(this.rightStars, 0.0f, this.rightStars.getHeight());
    }

    @Override
    protected void finishHide() {
        super.finishHide();
        // Records the end hint only while the rank window is still waiting; the login call runs on
        // every hide.
        if (this.rankWindow.waiting) {
            this.model.getEndHint().setFlag(true);
        }
        NetUtils.loginNoOther();
    }

    @Override
    protected void playShowAnimation() {
        super.playShowAnimation();
        // Each layer is first moved off by its height, then slides back by the opposite amount
        // after 0.2 s, ending where it stood before the show.
        this.background.moveBy(0.0f, -this.background.getHeight());
        this.fadeSlideIn(this.background, 0.2f, this.background.getHeight());
        this.leftStars.moveBy(0.0f, this.leftStars.getHeight());
        this.fadeSlideIn(this.leftStars, 0.2f, -this.leftStars.getHeight());
        this.rightStars.moveBy(0.0f, this.rightStars.getHeight());
        this.fadeSlideIn(this.rightStars, 0.2f, -this.rightStars.getHeight());
    }

    @Override
    protected void onShown() {
        super.onShown();
        this.rankWindow.restartRank();
    }

    @Override
    public void onActivate() {
        // Stretches the background to full width with its bottom centre (Align 4) at the bottom
        // edge. leftStars' top-left corner (Align 10, top|left) and rightStars' top-right corner
        // (Align 18, top|right) go to the matching dialog corners.
        this.background.setWidth(this.getWidth());
        this.background.setPosition(this.getWidth() / 2.0f, 0.0f, 4);
        this.leftStars.setPosition(0.0f, this.getHeight(), 10);
        this.rightStars.setPosition(this.getWidth(), this.getHeight(), 18);
    }
}
