/*
 * Builds a full-screen dialog for the lava level challenge. It shows a backdrop, up to ten level
 * blocks placed from manager-supplied points, a stats panel with a countdown, a looping lava
 * bubble effect, and the player avatars placed beside the last block reached. All values are read
 * from the LavaQuestManager singleton. When continueRequired is set, onShowComplete plays the
 * round result: some avatars hop to the next block, three fall into the lava with a wave and
 * splash, the passed block fades, the avatars are saved and rewards may open. A "Tap to continue!"
 * prompt then appears, and taps only close the dialog once that prompt is visible.
 */
package app.lobby;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

import app.move.CurveMoveAction;
import app.actor.SkeletonActor;
import callback.ActionCallback;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.SoundManager;
import app.game.GameUtils;
import app.game.Layout;
import ui.touch.ClickListener;
import app.util.AlignUtils;
import app.util.LayoutUtils;
import app.text.UiText;
import app.ui.widget.CloseButton;
import app.ui2.BaseDialog;

import event.lava.LavaQuestHelper;
import event.lava.LavaQuestManager;

import game.widget.TimedLabel;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import ui.widget.AutoFitLabel;


import java.util.ArrayList;

public class LavaChallengeScreen extends BaseDialog {
    /**
     * Every getter is read at the moment it is called, so each step reflects the manager's state
     * at that time.
     */
    private final LavaQuestManager gameData = LavaQuestManager.getInstance();
    /**
     * When true, the dialog plays the round-result animation and only closes once the prompt is
     * visible; when false, a tap on the close button hides it at once.
     */
    private final boolean continueRequired;
    /**
     * Holds one child group per avatar. playFallAnimation takes children out of it, staggerBlocks
     * moves the rest, and the group is then handed to saveAvatars.
     */
    private Group avatarGroup;

    public LavaChallengeScreen(boolean continueRequired) {
        keepOpen = true;
        this.continueRequired = continueRequired;

        // The order matters: blocks must exist before buildProgressBoard looks them up by name,
        // and buildHelpPanel creates the "levelRate", "playerRate" and "dinfo" labels that
        // refreshStats finds later.
        buildHeaderPanel();
        buildLevelButtons();
        buildHelpPanel();
        buildLavaAnimation();
        buildProgressBoard(continueRequired);
        addHelpButton();
        if (!continueRequired) return;

        // "listener" is a transparent, dialog-sized actor created in buildLevelButtons, so a tap
        // on the screen that no later-added actor takes reaches onContinueTapped.
        findActor("listener").addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onContinueTapped();
            }
        });
    }

    /**
     * Maps an x on a 1280-wide layout to this dialog's width; on a 1920-wide dialog, 640 becomes
     * 960. scaleY does the same against 720 for heights.
     */
    private float scaleX(float i) {
        return i / 1280.0f * getWidth();
    }

    private float scaleY(float i) {
        return i / 720.0f * getHeight();
    }

    /**
     * Checks for the block the round just passed: the stay level block on a defeat, and the block
     * before it otherwise. With stay level 3 and no defeat, it looks for "2".
     */
    private boolean hasCurrentLevelLabel() {
        int level = gameData.getStayLevel();
        if (gameData.isDefeat()) {
            level += 0;
        } else {
            level += -1;
        }
        return findActor("" + level) != null;
    }

    /**
     * The scale starts at 0, so the bubble is invisible until its action grows it. The origin is
     * at bottom centre (alignment 4), so it grows upward from its point. Touch is off so it never
     * blocks taps.
     */
    private Image createLavaBubble() {
        Image actor = AssetCache.newTextureImage("images/ui/activeLava/lava-paopao.png");
        actor.setOrigin(4);
        actor.setScale(0);
        LayoutUtils.alignToOffset(this, actor, 0, 0);
        Layout.disableTouch(actor);
        return actor;
    }

    /**
     * Builds a row with a title and a value label that starts as "0/0". The value label gets the
     * given name so buildHelpPanel and refreshStats can find it and set its text.
     */
    private Group createStatRow(String title, String name) {
        Image bg = AssetCache.newTextureImage("images/ui/activeLava/lava-neiuidi2.png");
        Group summary = Layout.newHiddenGroup();
        LayoutUtils.fitTo(summary, bg);

        Actor label = LabelFactory.createScaledColorLabel(title, .55f, GameUtils.rgb(43, 58, 100));
        LayoutUtils.alignToIndexOffset(summary, label, 8, 20, 0);

        label = LabelFactory.createScaledColorLabel("0/0", .7f, GameUtils.rgb(43, 58, 100));
        label.setName(name);
        LayoutUtils.alignToOffset(summary, label, 50, 0);
        return summary;
    }

    /**
     * One hint bubble is shared by every locked block. It starts hidden and non-touchable, and the
     * tap listener in buildLevelButtons moves it and shows it.
     */
    private Group createHintPanel() {
        Group hint = Layout.newHiddenGroup();
        Actor actor = AssetCache.newAnimatedImage("images/ui/daycheck/ty-miaosu-diban-mian.png", 380, 100, 40, 40, 40, 40);
        LayoutUtils.fitTo(hint, actor);
        LayoutUtils.alignTo(this, hint);
        Layout.disableTouch(hint);
        hint.setVisible(false);

        Actor arrow = AssetCache.newTextureImage("images/ui/daycheck/ty-miaosu-diban-jian.png");
        // Flips the arrow vertically and places it at the background's horizontal centre near its
        // bottom edge.
        arrow.setScale(1, -1);
        hint.addActor(arrow);
        arrow.setPosition(actor.getX(1), 7, 2);

        AutoFitLabel title = LabelFactory.createScaledColorLabel("Beat levels on your first try\nto advance to the next steps!", .5f, GameUtils.rgb(144, 45, 17));
        LayoutUtils.alignTo(hint, title);
        return hint;
    }

    /**
     * Wraps the wave in a Container. When the "lbContinue" prompt already exists, the wave is
     * inserted just below it so the prompt stays on top. The wave fades out over 2 s and removes
     * itself.
     */
    private void placeContinueButton(Vector2 point, LavaWaveActor wave) {
        Actor target = findActor("lbContinue");

        Actor actor = new Container<>(wave);
        actor.setSize(wave.getWidth(), wave.getHeight());
        if (target != null)
            addActorBefore(target, actor);
        else
            addActor(actor);
        actor.setPosition(point.x, point.y);
        actor.addAction(Actions.sequence(Actions.fadeOut(2), Actions.removeActor()));
    }

    /**
     * A level of 0 or below uses a fixed corner spot. Otherwise the avatars sit 20 px left of and
     * 80 px above the block with that name, which must exist or getX throws.
     */
    private Vector2 computeLabelPosition(int stayLevel) {
        if (stayLevel <= 0) {
            return new Vector2(10, 50);
        }
        Actor actor = findActor(stayLevel + "");
        return new Vector2(actor.getX() - 20, actor.getY() + 80);
    }

    private void buildProgressBoard(boolean continueRequired) {
        avatarGroup = LavaQuestHelper.layoutSmall(gameData.getAvatars());
        addActor(avatarGroup);

        // With continueRequired and a win, the avatars start one block back so the result
        // animation can carry them forward. For example, stay level 4 places them at block 3, and
        // staggerBlocks later moves them to block 4. On a defeat they start at the stay level
        // block and move one past it.
        int completedLevel = gameData.getStayLevel();
        if (continueRequired && !gameData.isDefeat()) {
            completedLevel -= 1;
        }
        Vector2 point = computeLabelPosition(completedLevel);
        avatarGroup.setPosition(point.x, point.y);
    }

    private void buildHeaderPanel() {
        Image actor = AssetCache.newTextureImage("images/ui/activeLava/lava-nei-rongyan2.jpg");
        AlignUtils.fitWidth(actor, getWidth());
        LayoutUtils.alignToIndex(this, actor, 2);

        actor = AssetCache.newTextureImage("images/ui/activeLava/lava-nei-rongyan1.png");
        AlignUtils.fitWidth(actor, getWidth());
        LayoutUtils.alignToIndex(this, actor, 4);
    }

    private void addHelpButton() {
        // fireClick is overridden so the close button passes the same gate as a tap on the screen.
        CloseButton closeButton = new CloseButton(this) {
            @Override
            public void fireClick() {
                onContinueTapped();
            }
        };
        LayoutUtils.alignToIndexOffset(this, closeButton, 18, -25, -10);

        Actor actor = AssetCache.newTextureImage("images/ui/activeLava/red-zhu-help.png");
        LayoutUtils.alignToIndexOffset(this, actor, 10, 25, -10);
        // Opens the help dialog immediately on top of this one.
        actor.addListener(new ClickListener() {
            @Override
            public void onTap(Actor actor) {
                new LavaHelpScreen().openNow();
            }
        });
    }

    /**
     * Loops two bubbles over the manager's bubble points, with point j going to bubble j % 2. With
     * four points, bubble 0 cycles points 0 and 2 and bubble 1 cycles points 1 and 3, forever.
     */
    private void buildLavaAnimation() {
        SkeletonActor actor = AssetCache.loadTexture("images/dbres/rongyanchuangguan.json");
        actor.setSize(60, 60);
        LayoutUtils.alignToOffset(this, actor, 0, 0);
        Layout.disableTouch(actor);

        Image[] animatedBubbles = new Image[]{createLavaBubble(), createLavaBubble()};
        SequenceAction[] queues = new SequenceAction[]{new SequenceAction(), new SequenceAction()};

        ArrayList<Vector2> points = gameData.getBubblePoints();
        for (int j = 0; j < points.size(); j++) {
            int offset = j % animatedBubbles.length;
            // The arrays hold SequenceAction objects, so actions added through this
            // ParallelAction-typed variable still run one after another.
            ParallelAction queue = queues[offset];
            Image bubble = animatedBubbles[offset];
            Vector2 point = points.get(j);
            // Each step moves the bubble to its point, grows it to full size over 2 s and waits 2
            // s. It then hides the bubble and plays the one-shot burst skeleton at the same point.
            queue.addAction(Actions.run(() -> {
                AlignUtils.alignWithOffset(bubble, 1, point.x, point.y);
                bubble.addAction(Actions.scaleTo(1, 1, 2));
            }));
            queue.addAction(Actions.delay(2));
            queue.addAction(Actions.run(() -> {
                bubble.setScale(0);
                AlignUtils.alignWithOffsets(actor, 4, 1, point.x, point.y);
                actor.setAnimation(0, false);
            }));
        }

        for (int j = 0; j < animatedBubbles.length; j++) {
            Image bubble = animatedBubbles[j];
            // Bubble 1 starts one second after bubble 0, so the two stay out of step.
            bubble.addAction(Actions.sequence(Actions.delay(j), Actions.forever(queues[j])));
        }
    }

    private void buildLevelButtons() {
        // The first image is the backdrop at the origin. Block "10" uses its own image and is
        // always created, while blocks 1 to 9 are added below only from startLevel onward.
        Actor actor = AssetCache.newTextureImage("images/ui/activeLava/lava-nei-kuai1.png");
        addActor(actor);

        actor = AssetCache.newTextureImage("images/ui/activeLava/lava-nei-kuai3.png");
        actor.setName("10");
        LayoutUtils.alignToIndex(this, actor, 20);

        // An invisible, dialog-sized actor named "listener" catches taps for onContinueTapped.
        // Level buttons are added after it, so they sit above it and take their own taps.
        actor = new Actor();
        actor.setName("listener");
        actor.setSize(getWidth(), getHeight());
        addActor(actor);

        Group headerGroup = createHintPanel();
        Vector2[] points;

        // Example: stay level 5, continueRequired and no defeat gives startLevel 3, so blocks 4 to
        // 9 are built. nextLevel stays 5, so blocks 6 to 9 get the hint listener. On a defeat,
        // startLevel is the stay level minus one and nextLevel is the stay level plus one.
        int nextLevel = gameData.getStayLevel();
        int offset;
        if (continueRequired && !gameData.isDefeat()) {
            offset = -2;
        } else {
            offset = -1;
        }
        int startLevel = Math.max(0, nextLevel + offset);

        if (gameData.isDefeat()) {
            offset = 1;
        } else {
            offset = 0;
        }
        nextLevel += offset;
        // getPoints must hold at least nine entries for blocks 1 to 9; staggerBlocks also reads
        // index 9.
        points = gameData.getPoints();

        while (startLevel < 9) {
            Image levelButton = AssetCache.newTextureImage("images/ui/activeLava/lava-nei-kuai2.png");
            addActor(levelButton);

            startLevel++;
            levelButton.setName(startLevel + "");
            float x, y;
            // Block 7 (point index 6) is placed differently. Its x uses the 1280 scale times 1.01,
            // and its y keeps a fixed distance from the top edge (height - 720 + y) instead of
            // scaling. On a 900-high dialog, a y of 300 becomes 480.
            if (startLevel - 1 == 6) {
                x = points[startLevel - 1].x / 1280.0f * getWidth() * 1.01f;
                y = getHeight() - 720.0f + points[startLevel - 1].y;
            } else {
                x = scaleX(points[startLevel - 1].x);
                y = scaleY(points[startLevel - 1].y);
            }
            levelButton.setPosition(x, y);

            // Blocks beyond nextLevel are locked, and tapping one shows the shared hint for 3 s.
            if (startLevel > nextLevel) {
                levelButton.addListener(new ClickListener() {
                    @Override
                    public void onTap(Actor actor) {
                        // Clearing old actions restarts the 3 s timer when another locked block is
                        // tapped before the hint hides. moveToAligned without a duration places
                        // the hint's bottom centre 20 px above the block at once.
                        headerGroup.clearActions();
                        headerGroup.toFront();
                        headerGroup.addAction(Actions.sequence(
                                Actions.moveToAligned(levelButton.getX(1),
                                        levelButton.getTop() + 20, 4),
                                Actions.visible(true),
                                Actions.delay(3),
                                Actions.visible(false)));
                    }
                });
            }
        }
    }

    private void buildHelpPanel() {
        // Builds the info panel: a title, stat rows for levels out of 10 and remaining players out
        // of 100, the "dinfo" line and a countdown.
        Group player = Layout.newHiddenGroup();

        Actor actor = AssetCache.newAnimatedImage("images/ui/activeLava/lava-neiuidi.png", 650, 210, 60, 60, 5, 70);
        LayoutUtils.fitTo(player, actor);
        LayoutUtils.alignToIndex(this, player, 2);

        AutoFitLabel label = LabelFactory.createScaledColorLabel(UiText.lavaQuest, .8f, GameUtils.rgb(253, 242, 0));
        label.setOutline(1, GameUtils.rgb(255, 62, 5));
        LayoutUtils.alignToIndex(player, label, 2);

        Group area = createStatRow("Levels:", "levelRate");
        LayoutUtils.alignToFull(player, area, 1, 16, -20, 13);
        // The cast holds because createStatRow builds the value label with createScaledColorLabel,
        // which returns an AutoFitLabel, as createHintPanel shows.
        label = (AutoFitLabel) findActor("levelRate");
        label.setText((gameData.getStayLevel()) + "/10");

        area = createStatRow("Player:", "playerRate");
        LayoutUtils.alignToFull(player, area, 1, 8, 20, 13);
        label = (AutoFitLabel) findActor("playerRate");
        label.setText(gameData.getRemainPlayer() + "/100");

        label = LabelFactory.createScaledLabel("Beat 10 levels to complete the challenge!", .45f);
        label.setName("dinfo");
        label.setOutline(1, GameUtils.rgb(70, 49, 85));
        LayoutUtils.alignToIndexOffset(player, label, 4, 0, 42);

        TimedLabel timer = new TimedLabel(200) {
            @Override
            protected String getTimeText() {
                // Once the manager reports a defeat, the timer shows "Defeat" instead of the
                // remaining time.
                if (gameData.isDefeat()) {
                    return "Defeat";
                }
                return gameData.getRemainTimeText();
            }
        };
        // The timer's inner label is named "lbTime"; finishChallenge finds it by that name to
        // replace its text.
        timer.findActor("lbTime").moveBy(10, 0);
        LayoutUtils.alignToFull(player, timer, 4, 1, 0, 5);
    }

    /**
     * Takes one avatar out of avatarGroup (addActor reparents it) and flies it along a curve to
     * the given block plus the offset pointGroups[completedLevel - 1][index]. The index also sets
     * the start delay, 0.1 s plus 0.4 s per index, so index 2 leaves after 0.9 s.
     */
    private void playFallAnimation(int completedLevel, Group actor, int index) {
        Vector2 point = actor.localToParentCoordinates(AlignUtils.computeOffset(actor, 1));
        addActor(actor);
        actor.setPosition(point.x, point.y, 1);
        Actor trackedEntity = findActor(completedLevel + "");
        Vector2 center = gameData.getPointGroups()[completedLevel - 1][index];
        Vector2 endPoint = new Vector2(trackedEntity.getX(1) + center.x, trackedEntity.getY(1) + center.y);

        CurveMoveAction effect = GameUtils.createEffectWithTarget(endPoint.x, endPoint.y, 1, .5f, Interpolation.sineIn);
        // The control point sits halfway between start and end and 200 px higher, which gives the
        // path its arc.
        effect.setControlX((actor.getX() + endPoint.x) * .5f);
        effect.setControlY((actor.getY() + endPoint.y) * .5f + 200);
        actor.addAction(Actions.sequence(
                Actions.delay(0.1f + index * 0.4f), effect, Actions.run(() -> {
                    // On landing, the avatar is detached, reset to 0,0 and fitted inside a wave
                    // actor placed at the landing spot, which then fades out. The splash skeleton
                    // removes itself after its animation's length.
                    SoundManager.playSound("sound/se/fallIntoTheWater.mp3");
                    LavaWaveActor wave = new LavaWaveActor(100);
                    Vector2 p = new Vector2(actor.getX(), actor.getY());

                    actor.clearActions();
                    actor.remove();
                    actor.setPosition(0, 0);
                    LayoutUtils.fitTo(wave, actor);
                    placeContinueButton(p, wave);

                    // Setting active switches the wave to its shader and starts its time value
                    // advancing.
                    wave.active = true;
                    SkeletonActor splash = AssetCache.loadTexture("images/dbres/luoshui.json");
                    splash.setSize(10, 30);
                    addActor(splash);
                    splash.setPosition(endPoint.x, endPoint.y, 2);
                    splash.setAnimation(0, false);
                    splash.addAction(Actions.delay(splash.getAnimationDuration(0), Actions.removeActor()));
                })));
    }

    /**
     * Moves the avatars that do not fall by the offset from avatarGroup to a spot near the given
     * block: 30 px left and 80 px up, or the configured offset for block 10. The skipped children
     * match playFallAnimation's picks: the first three on a win, and the first two plus the last
     * on a defeat.
     */
    private float staggerBlocks(int alpha) {
        Actor actor = findActor(alpha + "");
        Vector2 point = new Vector2(actor.getX() - 30, actor.getY() + 80);
        if (alpha == 10) {
            // the last level uses its own configured offset
            point = LavaQuestManager.getInstance().getPoints()[9].cpy();
            point.set(actor.getX() + point.x, actor.getY() + point.y);
        }

        // i counts every child, skipped or not, so each move is delayed by 0.02 s per position in
        // the group.
        int i = 0, skipTime = 4;
        boolean lost = gameData.isDefeat();
        if (lost) skipTime = 3;
        float dx = point.x - avatarGroup.getX(), dy = point.y - avatarGroup.getY();

        for (Object child : avatarGroup.getChildren()) {
            Actor avatar = (Actor) child;
            i++;
            if (i < skipTime || i == avatarGroup.getChildren().size && lost) continue;

            CurveMoveAction effect = GameUtils.createEffectWithTarget(avatar.getX() + dx,
                    avatar.getY() + dy, 12, .5f, Interpolation.sineIn);
            effect.setControlX(avatar.getX() + dx * 0.5f);
            effect.setControlY(avatar.getY() + dy * .5f + 200);
            avatar.addAction(Actions.sequence(Actions.delay(i * .02f), effect));
        }
        // Returns 0.02 s per child plus 0.5 s; with 20 avatars that is 0.9 s.
        return i * .02f + .5f;
    }

    /**
     * While continueRequired is set, taps do nothing until the "lbContinue" prompt exists and is
     * visible.
     */
    private void onContinueTapped() {
        if (continueRequired) {
            Actor lb = findActor("lbContinue");
            if (lb == null || !lb.isVisible()) return;
        }

        hide();
    }

    @Override
    public void onActivate() {
    }

    /**
     * Fades out over 2 s and removes the block that hasCurrentLevelLabel checks for. If that block
     * is absent, nothing happens.
     */
    private void highlightCurrentLevel() {
        int completed = gameData.getStayLevel();
        Image final1;
        if (gameData.isDefeat()) {
            final1 = (Image) findActor(completed + "");
        } else {
            final1 = (Image) findActor((completed - 1) + "");
        }
        if (final1 == null) return;
        final1.addAction(Actions.sequence(Actions.fadeOut(2), Actions.removeActor()));
    }

    private void finishChallenge() {
        // Inside the outer check isFinished is true, so the inner test reduces to "not defeated":
        // rewards show only for a completed challenge.
        if (gameData.isFinished()) {
            if (!gameData.isFinished() || !gameData.isDefeat()) {
                // When the reward dialog's hide is called, this screen hides as well.
                RewardDialog.showRewards(gameData.getAvatars()).addAction(new ActionCallback(ActionCallback.Phase.HideCalled) {
                    @Override
                    public void run(BaseDialog dialog) {
                        LavaChallengeScreen.this.hide();
                    }
                });

                AutoFitLabel label = (AutoFitLabel) findActor("lbTime");
                // clearActions drops the label's running actions before the fixed text is set.
                label.clearActions();
                label.setText("Finish");
            }
        }
    }

    private void refreshStats() {
        AutoFitLabel actor = (AutoFitLabel) findActor("levelRate");
        actor.setText(gameData.getStayLevel() + "/10");
        actor = (AutoFitLabel) findActor("playerRate");
        actor.setText(gameData.getRemainPlayer() + "/100");
        actor = (AutoFitLabel) findActor("dinfo");
        // A defeat takes precedence over finished; with neither, "dinfo" keeps its starting text.
        if (gameData.isDefeat()) {
            actor.setText("You failed the challenge.Better luck next time!");
        } else if (gameData.isFinished()) {
            actor.setText("Congratulations!You completed the challenge!");
        }
    }

    @Override
    protected void onShowComplete() {
        super.onShowComplete();

        // Stats refresh every time the dialog finishes showing, even without continueRequired.
        refreshStats();
        boolean lost = gameData.isDefeat();
        // The target block is the stay level on a win and one past it on a defeat.
        int completedLevels = gameData.getStayLevel() + (lost ? 1 : 0);

        if (!continueRequired) return;

        float dt = staggerBlocks(completedLevels);
        float levelDelay;
        // levelDelay reserves 2 s for the block fade only when there is a block to fade.
        if (hasCurrentLevelLabel()) {
            levelDelay = 2;
        } else {
            levelDelay = 0;
        }

        float delay;
        // On a final result the prompt waits for the move, the highlight and a 2.2-second margin;
        // otherwise it appears one second after the avatars are saved.
        if (gameData.isFinished() || gameData.isDefeat()) {
            // Example with dt 0.9 and a block to fade: a final result gives 0.9 + 2 + 2.2 = 5.1 s,
            // and a normal round gives 0.9 + 1.2 + 2 + 1 = 5.1 s.
            delay = dt + levelDelay + 2.2f;
        } else {
            delay = dt + 1.2f + levelDelay + 1;
        }

        Actor lb = LabelFactory.createScaledLabel("Tap to continue!", .7f);
        lb.setName("lbContinue");
        LayoutUtils.alignToIndexOffset(this, lb, 4, 0, 50);
        // The prompt starts hidden and non-touchable, so taps still reach "listener";
        // onContinueTapped accepts them only after the prompt turns visible.
        lb.setVisible(false);
        Layout.disableTouch(lb);
        lb.addAction(Actions.delay(delay, Actions.visible(true)));

        // Timeline: after dt the falls start, 1.2 s later the passed block fades, and after
        // levelDelay the remaining avatars are saved and the result handled.
        addAction(Actions.sequence(Actions.delay(dt), Actions.run(() -> {
            int delta;
            // Three avatars fall either way: on a defeat the last child plus two from the front,
            // and on a win three from the front.
            if (lost) {
                delta = 2;
            } else {
                delta = 3;
            }

            if (lost) {
                playFallAnimation(completedLevels, (Group) avatarGroup.getChildren().get(avatarGroup.getChildren().size - 1), 2);
            }

            for (int j = 0; j < delta; j++) {
                // get(0) is read again on each pass because playFallAnimation reparents the child,
                // so each call takes the next avatar.
                playFallAnimation(completedLevels, (Group) avatarGroup.getChildren().get(0), j);
            }
        }), Actions.delay(1.2f), Actions.run(() -> {
            // Checks again at run time, since levelDelay was chosen when the sequence was built.
            if (hasCurrentLevelLabel())
                highlightCurrentLevel();
        }), Actions.delay(levelDelay), Actions.run(() -> {
            gameData.saveAvatars(avatarGroup);
            finishChallenge();
        })));
    }
}
