/*
 * Shows puzzle progress for the unlocked level as a frame over eight base pieces, plus an overlay
 * row of eight more. refreshBoard derives the step and row from the unlocked level, shows the
 * overlay pieces earned so far and animates the newest once using stored flags. At steps 8 and 16
 * it runs a completion sequence. Row one ends through ClearAndRevealAction and its callbacks,
 * which call refreshBoard again; row two ends with complete(true). A board whose two rows were
 * both already done reports false and removes itself.
 */
package game.puzzle;

import app.actor.SkeletonActor;
import analytics.Analytics;
import app.avatar.LevelItem;
import callback2.Callback;
import callback2.Listener;
import carousel.SpinnerActor;
import app.core.AssetCache;
import app.core.LevelManager;
import app.data3.DataFiles;
import com.badlogic.gdx.Preferences;
import app.game.TextUtils2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.prefs.RewardEntry;
import app.move.CallAction;
import app.prefs2.BoolPairPref;
import app.prefs2.BoolPref;
import app.prefs2.IntCounterPref;
import app.report.ReportEvent;
import reward2.Reward;
import reward2.RewardType;
import ui.widget.TransformGroup;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

public class PuzzleBoard extends Group {
    IntCounterPref indexSaver;
    /**
     * Preferences store shared by the wrappers built in the constructor.
     */
    Preferences store;
    /**
     * One flag per (row, piece count) pair, so each piece's reveal animation plays only while its
     * flag is unset.
     */
    BoolPairPref pieceStatusSaver;
    /**
     * Receives true after the second row's completion effect, and false when both rows were
     * already done.
     */
    Listener<Boolean> resultListener;
    /**
     * Rewritten by every refreshBoard call: step is the unlocked level minus one, and row is step
     * / 8.
     */
    int row;
    int step;
    /**
     * Flag 0 marks the first row completed and flag 1 the second.
     */
    BoolPref statusSaver;
    /**
     * Called after a piece's skeleton animation, after the first-row reveal and after the
     * second-row completion.
     */
    public Callback onFinished;

    /**
     * Base layer images, indexed like the layout slots.
     */
    Array<Image> pieces;
    /**
     * Overlay images of the current row. refreshBoard only appends to it, so it is expected to be
     * empty on entry.
     */
    Array<Image> rowPieces;
    float[] layout;


    public PuzzleBoard(Listener<Boolean> resultHandler) {
        store = DataFiles.getPuzzle();
        indexSaver = new IntCounterPref(".puzzleBox@sdIndex", store);
        statusSaver = new BoolPref(".puzzleBox@sdstatus%d", store);
        pieceStatusSaver = new BoolPairPref(".puzzleBox@Puzzle%dStatus%d", store);
        setTransform(false);
        resultListener = resultHandler;
        // Frame image. It sets the board size that the layout depends on, and it is added after
        // the pieces so it draws above them.
        Actor container = AssetCache.newAnimatedImage(
                "images/ui/puzzle/kuangkaugn.png"
                , 426F, 188F, 20, 20, 15, 15);
        setSize(container.getWidth(), container.getHeight());

        pieces = new Array<>();
        rowPieces = new Array<>();

        // x, y and alignment of each of the 8 pieces
        layout = new float[]{
                2F, getHeight() - 2F, 10F
                , getWidth() / 2F - 50F - 3F, getHeight() - 2F, 2F
                , getWidth() / 2F + 50F + 5F, getHeight() - 2F, 2F
                , getWidth() - 2F, getHeight() - 2F, 18F

                , 2F, 2F, 12F
                , getWidth() / 2F - 50F - 17F, 2F, 4F
                , getWidth() / 2F + 50F + 6F, 2F, 4F
                , getWidth() - 2F, 2F, 20F
        };

        for (int i = 0; i < 8; i++) {
            Image g = AssetCache.newTextureImage(
                    TextUtils2.format("images/ui/puzzle/pt-1-%d.png", 8 - i));
            // Alignment values combine libGDX Align bits; for example, 10 is top-left and 20 is
            // bottom-right.
            g.setPosition(layout[i * 3], layout[i * 3 + 1], (int) layout[i * 3 + 2]);
            pieces.add(g);
        }


        // Adding in reverse puts slot 0 last, so lower slots draw above higher ones where they
        // overlap.
        for (int i = pieces.size - 1; i >= 0; --i) {
            addActor(pieces.get(i));
        }

        addActor(container);
        refreshBoard();
    }

    /**
     * The listener is told the outcome before the board queues the action from Actions.removeActor().
     */
    private void complete(boolean won) {
        if (resultListener != null) {
            resultListener.accept(won);
        }
        addAction(Actions.removeActor());
    }

    /**
     * Reward claimed when the first row completes: a single Item entry with a report sink tagged
     * Puzzle.
     */
    private Reward buildRewardEffect() {
        Array<RewardEntry> rewards = new Array<>();
        rewards.add(new RewardEntry(RewardType.Item, 3, 17));
        Reward res = new Reward();
        res.cards.entries = rewards;
        res.sink = ReportEvent.createWithPos("Puzzle", "Puzzle", "Puzzle", "Puzzle");
        return res;
    }

    /**
     * Maps a 1-based level to its piece image. For example, level 9 gives row floor(8 / 8) + 2 and
     * piece 8 - 0, so "pt-3-8"; level 1 gives "pt-2-8".
     */
    public static String pieceImagePath(int index) {
        return TextUtils2.format(
                "images/ui/puzzle/pt-%d-%d.png",
                MathUtils.floor((index - 1) / 8) + 2,
                8 - (index - 1) % 8
        );
    }


    final void refreshBoard() {
        // Unlocked level 4 gives step 3 and row 0; unlocked level 11 gives step 10 and row 1.
        step = LevelManager.getUnlockedLevel() - 1;
        row = MathUtils.floor(step / 8);
        // At step 8 the row is already 1, but while flag 0 is unset the step == 8 clause still
        // builds the first-row overlay, which ClearAndRevealAction later removes.
        if ((row == 0 || step == 8) && !statusSaver.getFlag(0)) {
            for (int i = 0; i < 8; i++) {
                Image g = AssetCache.newTextureImage(
                        TextUtils2.format("images/ui/puzzle/pt-2-%d.png", 8 - i));
                g.setPosition(layout[i * 3], layout[i * 3 + 1], (int) layout[i * 3 + 2]);
                rowPieces.add(g);
            }
        } else if ((row == 1 || step == 16) && !statusSaver.getFlag(1)) {
            for (int i = 0; i < 8; i++) {
                Image g = AssetCache.newTextureImage(
                        TextUtils2.format("images/ui/puzzle/pt-3-%d.png", 8 - i));
                g.setPosition(layout[i * 3], layout[i * 3 + 1], (int) layout[i * 3 + 2]);
                rowPieces.add(g);
            }
        }

        // These are added after the frame, so overlay pieces draw above it.
        for (int i = rowPieces.size - 1; i >= 0; --i) {
            addActor(rowPieces.get(i));
        }

        if (step % 8 == 0) {
            // First-row completion, once: the base pieces hide, a reward item appears, and after
            // 0.6 seconds ClearAndRevealAction takes over.
            if (!statusSaver.getFlag(0) && step == 8) {
                statusSaver.setFlag(0, true);
                for (int i = pieces.size - 1; i >= 0; i--) {
                    pieces.get(i).setVisible(false);
                }
                LevelItem item = new LevelItem(buildRewardEffect(), 4, true);
                addActor(item);
                item.setScale(0.75F);
                item.setPosition(getWidth() / 2F - 10F, getHeight() / 2F + 15, 1);
                item.instantMode = false;
                // BackgroundEndAction closes this span when the reveal ends.
                Analytics.begin("GParticleActor_puzzle");
                TransformGroup n = AssetCache.newSpriteImage(
                        "images/particles/puzzle/zuma2_pingtu2");
                addActor(n);
                n.start();
                n.setPosition(getWidth() / 2F, getHeight() / 2F + 48F, 1);
                n.addAction(Actions.delay(0.6F, new ClearAndRevealAction(this, item)));
                // The finish listener only removes the particle; the sequence goes on through the
                // delayed action.
                n.finishListener = new Listener<SpinnerActor>() {
                    @Override
                    public void accept(SpinnerActor particle) {
                        particle.remove();
                    }
                };
            } else if (!statusSaver.getFlag(1) && step == 16) {
                statusSaver.setFlag(1, true);
                for (int i = rowPieces.size - 1; i >= 0; --i) {
                    removeActor(rowPieces.get(i));
                }

                rowPieces.clear();
                for (int i = pieces.size - 1; i >= 0; --i) {
                    pieces.get(i).setVisible(false);
                }
                // Group.clear removes every child, including the frame and base pieces, along with
                // pending actions, so only the particle added next remains.
                clear();
                Analytics.begin("GParticleActor_puzzle");
                TransformGroup n = AssetCache.newSpriteImage(
                        "images/particles/puzzle/zuma2_pingtu");
                addActor(n);
                n.start();
                n.setPosition(getWidth() / 2F, getHeight() / 2F + 48F, 1);
                n.finishListener = new Listener<SpinnerActor>() {
                    @Override
                    public void accept(SpinnerActor particle) {
                        Analytics.end("GParticleActor_puzzle");
                        // complete(true) reports the win and queues the board's removal before
                        // onFinished runs.
                        complete(true);
                        if (PuzzleBoard.this.onFinished != null) {
                            PuzzleBoard.this.onFinished.call();
                        }
                    }
                };
            } else if ((statusSaver.getFlag(1)) && (statusSaver.getFlag(0))) {
                complete(false);
            } else {
                for (int i = 0; i < rowPieces.size; i++) {
                    rowPieces.get(i).setVisible(false);
                }
            }
        } else {
            // Mid-row: the same both-rows-done check applies here before any piece is shown.
            if ((statusSaver.getFlag(1)) && (statusSaver.getFlag(0))) {
                complete(false);
            } else {
                // For example, step 10 gives pi 1 and ps 2, so overlay pieces 0 and 1 are earned
                // and piece 1 is the newest.
                int pi = step / 8;
                int ps = step % 8;
                for (int i = 0; i < rowPieces.size; i++) {
                    rowPieces.get(i).setVisible(i < ps);
                    // the newest piece of the row is revealed once with an animation
                    if (ps - i == 1 && !pieceStatusSaver.getFlag(pi, ps)) {
                        pieceStatusSaver.setFlag(pi, ps, true);
                        // The piece stays hidden while its skeleton animation plays in its place.
                        rowPieces.get(i).setVisible(false);

                        SkeletonActor s = null;

                        TransformGroup g = AssetCache.newSpriteImage("images/particles/puzzle/zuma2_dan");

                        g.setPosition(rowPieces.get(i).getX(1), rowPieces.get(i).getY(1), 1);
                        g.start();
                        // Rows 0 and 1 each get a skeleton playing animation ps - 1; for any other
                        // row only the particle plays and onFinished is not called.
                        if (pi == 0) {
                            s = AssetCache.loadTexture("images/ui/puzzle/spine/zuma2_pingtu.json");
                            addActor(s);
                            s.setAnimation(ps - 1, false);
                            s.setPosition(rowPieces.get(i).getX(1), rowPieces.get(i).getY(1), 1);
                        } else if (pi == 1) {
                            s = AssetCache.loadTexture("images/dbres/zuma2_pingtu.json");
                            addActor(s);
                            s.setAnimation(ps - 1, false);
                            s.setPosition(rowPieces.get(i).getX(1), rowPieces.get(i).getY(1), 1);
                        }
                        // Added after the skeleton, so the particle draws on top of it.
                        addActor(g);
                        if (s != null) {
                            // Paired with the end call in the delayed action, which then fires
                            // onFinished.
                            Analytics.begin("getCurrentAnimationDelay");
                            s.addAction(Actions.delay(
                                    s.getAnimationDuration(0), new CallAction() {
                                        @Override
                                        public void invoke() {
                                            Analytics.end("getCurrentAnimationDelay");
                                            if (PuzzleBoard.this.onFinished != null) {
                                                PuzzleBoard.this.onFinished.call();
                                            }
                                        }
                                    }));
                        }
                    }
                }

            }
        }
    }
}
