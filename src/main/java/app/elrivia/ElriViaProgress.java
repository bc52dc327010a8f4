/*
 * Shows a reward track for a medal activity: a fill bar whose length follows a count, one openable
 * box for each tier not yet claimed, placed along the bar in proportion to its coins value, and a
 * chest with an "x" count label. The constructor sizes the group from its background and builds
 * all children once. After that, updateProgress or syncProgress sets currentValue and the fill,
 * and openNextBox opens at most one reached, unclaimed box per call. Claimed state lives in the
 * activity's medal key record, keyed by each tier's coins value; it is read when boxes are built
 * and written when a box is claimed.
 */
package app.elrivia;

import app.avatar.LevelItem;
import callback2.Callback;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import app.medal.MedalActivity;
import app.medal.MedalConfigManager;
import app.move.CallAction;
import reward2.Reward;
import carousel.ProgressActor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import ui.widget.AutoFitLabel;

public class ElriViaProgress extends Group {

    ProgressActor progressBar;
    Image chestImage;
    AutoFitLabel countLabel;

    /**
     * Last count applied by updateProgress or syncProgress; openNextBox compares each tier's coins
     * against it.
     */
    int currentValue;
    /**
     * Coins value of the last tier, used as the full-bar value; both display methods clamp to it.
     */
    int maxValue;
    Array<Reward> rewardTiers;
    /**
     * Indexed like rewardTiers; slots for tiers already claimed at build time stay null, and
     * openNextBox skips those.
     */
    LevelItem[] boxItems;
    Group[] boxOverlays;

    MedalActivity state;
    float rowY;

    public ElriViaProgress(MedalActivity activity) {
        setTransform(false);
        this.state = activity;

        // background strip
        Actor bg = AssetCache.newAnimatedImage("images/ui/elrivia/js-dandujianglidi.png", 620, 80, 50, 50, 0, 0);
        addActor(bg);

        setSize(bg.getWidth(), bg.getHeight());
        // Shared vertical line for the boxes, chest and count label: half the background height
        // plus 5.
        rowY = getHeight() / 2 + 5;
        buildProgressBar();
    }

    /** Creates all child actors for the medal stage progress bar. */
    private void buildProgressBar() {
        // progress track
        Actor track = AssetCache.newTextureImage("images/ui/elrivia/js-dandujiangli-jindudi.png");
        addActor(track);
        Layout.centerOn(track, this);
        track.moveBy(0, 5);

        // progress fill bar
        progressBar = new ProgressActor(AssetCache.getLinearAtlas("images/ui/elrivia/js-dandujiangli-jindutiao.png"),
                ProgressActor.Orientation.Horizon);
        addActor(progressBar);
        progressBar.setPosition(track.getRight() - 6, track.getY(1) + 3, 16);

        // create level boxes at each reward tier
        rewardTiers = state.getMedalRanks();
        int stageCount = rewardTiers.size;
        boxItems = new LevelItem[stageCount];
        boxOverlays = new Group[stageCount];
        // Takes the last tier as the largest, so tiers must be ordered by rising coins; an empty
        // tier list fails here on index -1.
        maxValue = rewardTiers.get(stageCount - 1).coins;

        for (int i = 0; i < rewardTiers.size; i++) {
            Reward r = rewardTiers.get(i);
            // skip already claimed
            if (state.getMedalKeyRecord().getFlag(r.coins)) continue;

            // compute position along the progress bar
            float xProportion = ((float) r.coins / maxValue) * progressBar.getWidth();
            int colorCode = i + 3;
            if (colorCode == 2) colorCode = 1;

            LevelItem box = new LevelItem(r, colorCode, 70, 70);
            addActor(box);
            // Centred (align 1) on that x, 10 above rowY.
            box.setPosition(progressBar.getX() + xProportion, rowY + 10, 1);
            boxItems[i] = box;

            // create the value badge overlay
            Group overlay = Layout.newHiddenGroup();
            box.addActor(overlay);
            Actor badgeBg = AssetCache.newTextureImage("images/ui/elrivia/js-baoxiangshuliangdi.png");
            overlay.setSize(badgeBg.getWidth(), badgeBg.getHeight());
            overlay.moveBy(2, 0);
            overlay.addActor(badgeBg);

            Actor gemIcon = AssetCache.newTextureImage("images/ui/elrivia/jp-1.png");
            overlay.addActor(gemIcon);
            GameUtils.scaleToHeight(gemIcon, 20);
            gemIcon.moveBy(6, 0);

            AutoFitLabel valLabel = LabelFactory.createOffsetLabel(r.coins, GameUtils.rgb(255, 255, 255), 30, 20);
            overlay.addActor(valLabel);
            valLabel.setAutoFit(true);
            Layout.centerOnActorOffset(valLabel, badgeBg, 10, -2);

            // Kept so openBox can hide this badge once the box starts opening.
            boxOverlays[i] = overlay;
        }

        // chest icon beside the progress track
        chestImage = AssetCache.newTextureImage(MedalConfigManager.stageIcon1);
        addActor(chestImage);
        GameUtils.scaleToHeight(chestImage, 60);
        chestImage.setPosition(track.getX() - 20, rowY, 8);

        // count label on the chest
        countLabel = LabelFactory.createWhiteLabel("x2");
        countLabel.setSizeAndScale(56, 30);
        addActor(countLabel);
        countLabel.setOutline(2, GameUtils.rgb(136, 72, 22));
        countLabel.setPosition(chestImage.getRight() - 35, rowY - 20, 8);
    }

    /**
     * Opens the level box at the given index, then runs the callback.
     */
    private void openBox(int index, final Reward reward, final Callback onComplete) {
        // Hides the badge, puts the box in preview state, then passes three callbacks to
        // claimWithCallbacks. The first sets the tier's coins flag, so later builds and scans skip
        // it. The second does nothing. The third forwards to onComplete when one is given.
        LevelItem box = boxItems[index];
        boxOverlays[index].setVisible(false);
        box.enterPreviewState();
        box.claimWithCallbacks(() -> state.getMedalKeyRecord().setFlag(reward.coins, true),
                () -> {},
                () -> {
                    // runs once the box has opened
                    if (onComplete != null) onComplete.call();
                });
    }

    /**
     * Finds and opens the next unclaimed box whose reward value the player has reached.
     */
    public void openNextBox(Callback onComplete) {
        // Opens only the first tier in order whose coins are at or below currentValue, is
        // unflagged and has a box. Example: count 25 with tiers 10 (claimed), 20 and 40 opens the
        // 20 tier; reaching 40 needs another call.
        for (int i = 0; i < rewardTiers.size; i++) {
            Reward r = rewardTiers.get(i);
            if (r.coins > currentValue) continue;
            if (state.getMedalKeyRecord().getFlag(r.coins)) continue;
            if (boxItems[i] != null) {
                // Tags the reward's sink with the current count, the tier value and the reward,
                // joined by "|".
                r.sink.posParam = "BoxElriVia|" + currentValue + "|" + r.coins + "|" + r;
                openBox(i, r, onComplete);
                return;
            }
        }
        // no more boxes to open
        if (onComplete != null) onComplete.call();
    }

    public Image getChestImage() {
        return chestImage;
    }

    /**
     * Updates the progress bar fill and chest count label.
     */
    public void updateProgress(int value) {
        this.currentValue = value;
        // Counts at or above maxValue clamp. With maxValue 40, the value 55 shows x40 and a full
        // bar, while 10 shows x10 and a quarter fill.
        if (maxValue <= value) {
            countLabel.setText("x" + maxValue);
            progressBar.setProgress(1, true);
        } else {
            countLabel.setText("x" + value);
            progressBar.setProgress((float) value / (float) maxValue, true);
        }
        countLabel.shrinkToWidth(countLabel.getWidth());
    }

    /**
     * Refreshes the count from the pass counter and, when it changed, opens
     * reached boxes after a short delay.
     */
    public void syncProgress(Callback onComplete) {
        // Only a change from currentValue updates the display and schedules a box opening.
        int pc = state.getPassCount().getValue();
        if (currentValue != pc) {
            currentValue = pc;
            // Same clamp as updateProgress, but setProgress gets no second argument here.
            int displayValue = currentValue > maxValue ? maxValue : currentValue;
            progressBar.setProgress((float) displayValue / (float) maxValue);
            countLabel.setText("x" + displayValue);
            countLabel.shrinkToWidth(countLabel.getWidth());
            // Waits 0.4 seconds, then opens the next reached box and passes onComplete on.
            addAction(Actions.sequence(Actions.delay(0.4f), new CallAction() {
                @Override
                public void invoke() {
                    openNextBox(onComplete);
                }
            }));
        } else {
            // With an unchanged count, onComplete is called without a null check, so callers must
            // pass a non-null callback here.
            onComplete.call();
        }
    }



}
