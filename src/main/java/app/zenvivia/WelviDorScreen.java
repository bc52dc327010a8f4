/*
 * Builds the slot-machine screen: three reels in scroll panes over a turntable, the token, cost,
 * multiplier and progress widgets, a countdown banner and an animated mascot. A tap on the cost
 * badge runs onSpin, which checks and deducts tokens equal to the multiplier, picks reel targets
 * and spins the three reels. Only the last reel's callback calls onSpinFinished, which reads the
 * symbols and passes them with the cost to the WelviDorGame. The busy flag blocks new spins until
 * onSpinFinished clears it. settleWins advances the progress bar and claims rewards once the goal
 * is reached.
 */
package app.zenvivia;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import app.actor.SkeletonActor;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import app.game.RandomUtil;
import app.game.SequenceBuilder;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import app.garnodor.CountdownBanner;
import app.welvidor.WelviDorManager;
import app.welvidor.WelviDorState;
import app.sollenix.WelviDorIcon;
import app.move.CallAction;
import app.prefs.RewardList;
import app.text.UiText;
import callback2.Callback;
import game.welvidor.WelviDorGame;
import com.badlogic.gdx.graphics.Color;
import ui.touch.ClickListener;
import debug.Logger;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import reward2.Reward;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.ui3.UiHelper;
import ui.widget.AutoFitLabel;

public class WelviDorScreen extends Group {

    WelviDorGame navigator;
    Image backdrop;
    Image turntable;
    Group[] slots = new Group[3];
    SpinWheel[] wheels = new SpinWheel[3];
    Vector2[] slotCenters = new Vector2[wheels.length];
    Image leftArrow;
    Image rightArrow;
    MultiplierButton multiplierButton;
    ProgressHeader progressPanel;
    TokenCounter tokenPanel;
    CostLabel costPanel;
    SkeletonActor mascot;
    /**
     * Fetched once at construction; every read and write on this screen, including the banner's
     * time text, goes through this state object.
     */
    WelviDorState profile = WelviDorManager.getInstance().getTable();

    public WelviDorScreen(WelviDorGame navigator) {
        this.navigator = navigator;
        setTransform(false);

        backdrop = GameUtils.addImage(this, "images/ui/activeWelviDor/lhj-zhuti.png");
        // Index 0 puts the turntable behind the backdrop and headline. createSlot later inserts
        // each slot directly after it, so the slots also draw behind the backdrop.
        addActorAt(0, turntable = AssetCache.newTextureImage("images/ui/activeWelviDor/lhj-zhuanpandi.png"));
        turntable.setPosition(getWidth() / 2, getHeight() - 200, 2);
        Actor headline = LabelFactory.createBarLabel(UiText.fishFortune, 42, GameUtils.parseColor("#fcf2b9"), 2, GameUtils.parseColor("#5f542f"));
        addActor(headline);
        headline.setPosition(getWidth() / 2, getHeight() - 44, 1);

        for (int i = 0; i < slots.length; i++) {
            Group slot = createSlot(i);
            slots[i] = slot;
            // The slot centre is converted into this screen's coordinates, and playCoinEffect
            // starts its coins and "+" hint from it.
            slotCenters[i] = slot.localToAscendantCoordinates(this, new Vector2(slot.getWidth() / 2, slot.getHeight() / 2));
            SpinWheel wheel = new SpinWheel();
            wheels[i] = wheel;
            wheel.setSize(slot.getWidth(), slot.getHeight());
            // The wheel must be sized first, because the layout centres the current segment on
            // half the wheel's width and height.
            wheel.layoutSegments();
            // The scroll pane clips the reel to the slot, so segments moving past the slot's
            // bounds are not drawn outside it.
            Actor spinner = new ScrollPane(wheel);
            spinner.setSize(wheel.getWidth(), wheel.getHeight());
            slot.addActor(spinner);
        }


        {
            addActor(leftArrow = AssetCache.newTextureImage("images/ui/activeWelviDor/lhj-jiantou.png"));
            leftArrow.setPosition(getWidth() / 2 - 280 + 15, 380, 8);
            leftArrow.setOrigin(16, leftArrow.getHeight() / 2);

            rightArrow = AssetCache.newTextureImage("images/ui/activeWelviDor/lhj-jiantou.png");
            rightArrow.setOrigin(16, rightArrow.getHeight() / 2);
            // A negative X scale mirrors the right arrow around its origin 16 units in from its
            // left edge.
            rightArrow.setScaleX(-1);
            addActor(rightArrow);
            rightArrow.setPosition(getWidth() / 2 + 305, 380, 16);
        }

        addActor(progressPanel = new ProgressHeader());
        progressPanel.setPosition(getWidth() / 2, 570, 1);

        addActor(multiplierButton = new MultiplierButton());
        multiplierButton.setPosition(getWidth() / 2 + 200, 115, 1);

        addActor(costPanel = new CostLabel());
        costPanel.setPosition(getWidth() / 2, 140, 1);
        // Every multiplier change rewrites the cost badge. The badge's initial "-1" matches the
        // starting multiplier of 1.
        multiplierButton.listener = costPanel::setCost;
        // Taps on the cost badge start a spin, while the multiplier button only changes the cost.
        GameUtils.resetChildrenAndListen(costPanel, new ClickListener() {
            @Override
            public void onTap(Actor actor) {
                onSpin();
            }
        });

        addActor(tokenPanel = new TokenCounter());
        tokenPanel.setPosition(getWidth() / 2 - 200, 115, 1);

        CountdownBanner bannerLabel = new CountdownBanner() {
            @Override
            protected void onCountdownEnd() {
                tipLabel.setText(GameUtils.formatHms(profile.getRemainingTime()));
            }
        };
        bannerLabel.getTipLabel().setFontScale(0.6f);
        bannerLabel.getTipLabel().moveBy(10, 0);
        addActor(bannerLabel);
        bannerLabel.setPosition(getWidth() / 2, getHeight() - 85, 1);

        {
            Actor biaopan = AssetCache.newTextureImage("images/ui/activeWelviDor/lhj-biaopan.png");
            addActor(biaopan);
            biaopan.setPosition(5, 420);

            Image bashou = AssetCache.newTextureImage("images/ui/activeWelviDor/lhj-bashou.png");
            addActor(bashou);
            bashou.setPosition(600, 335);
            bashou.toFront();
            addActor(mascot = AssetCache.loadTexture("images/dbres/Tiger.json"));
            Layout.centerOnActor(mascot, bashou);
            mascot.toFront();
            mascot.moveBy(-10, -17);
            // The handle image is used only to place the mascot and is then hidden, so the mascot
            // skeleton shows in its place.
            bashou.setVisible(false);
        }

        // Each call to refreshHud adds another debug button when debugging is on; the constructor
        // calls it once.
        refreshHud();
    }

    private Group createSlot(int i) {
        Group slot = Layout.newHiddenGroup();
        // A slot is 160 wide, placed 22 above the screen centre. The first and last slots shift
        // one slot width left and right, giving three touching columns.
        slot.setSize(160, 280);
        Layout.centerOn(slot, this);
        slot.moveBy(0, 22);
        addActorAfter(turntable, slot);
        if (i == 0) {
            slot.moveBy(-160, 0);
        } else if (i == 2) {
            slot.moveBy(160, 0);
        }
        return slot;
    }

    /**
     * Symbols are read left to right. On three equal symbols each reel plays its 0.65 s pulse (0.2
     * s scale-up, five 0.05 s turns, 0.2 s scale-down), and the result is reported 0.7 s later,
     * with busy staying true until then. Otherwise the result is reported at once.
     */
    private void onSpinFinished(final int localCost) {
        final WelviDorIcon[] symbols = {
                wheels[0].getCurrentSymbol(),
                wheels[1].getCurrentSymbol(),
                wheels[2].getCurrentSymbol(),
        };

        if (symbols[0] == symbols[1] && symbols[0] == symbols[2]) {
            // means hit
            wheels[0].highlightCurrent();
            wheels[1].highlightCurrent();
            wheels[2].highlightCurrent();
            addAction(Actions.delay(0.7f, new CallAction() {
                @Override
                public void invoke() {
                    busy = false;
                    navigator.onRollEnd(symbols, localCost);
                }
            }));
        } else {
            // means not
            busy = false;
            navigator.onRollEnd(symbols, localCost);
        }
    }

    private void refreshHud() {
        int gained = profile.getPendingPoints();
        int goal = profile.getNextPendingPoints();
        progressPanel.updateProgress(gained, goal);
        progressPanel.setAvatar(profile.getCurrentReward());
        // A goal of 0 hides the progress header.
        if (goal == 0) {
            progressPanel.setVisible(false);
        }
        if (GameUtils.isDebugEnabled()) {
            // This debug-only button adds 10 tokens to the stored state, and the token badge shows
            // the new count on its next frame.
            Actor debugButton = UiHelper.createShopButton("[Token]", n -> profile.getTokensField().increment(10).flush());
            addActor(debugButton);
            debugButton.setPosition(getWidth() + 60, getHeight() - 240, 18);
            Logger.logTrace("AMWelviDor", "DEBUG ON");
        }
    }

    public Vector2 getCoinIconPosition() {
        return GameUtils.centerPoint(progressPanel.getCoinIcon());
    }

    public void playCoinEffect(String coinTexture, int count, int show, int slot, Vector2 target, Callback callback) {
        // Every coin flies to this single converted point.
        Vector2 progressCoinIconPosition = GameUtils.moveCenterTo(this, target);
        for (int i = 0; i < count; i++) {
            Actor coin = AssetCache.newTextureImage(coinTexture);
            addActor(coin);
            Layout.disableTouch(coin);
            // Coins start at scale 0 within 20 units of the slot centre and pop in 0.05 s apart.
            // For example, with count 5 the last coin starts 0.2 s late.
            coin.setPosition(slotCenters[slot].x + RandomUtil.randomFloat(-20, 20), slotCenters[slot].y + RandomUtil.randomFloat(-20, 20), 1);
            coin.setOrigin(1);
            coin.setScale(0);
            SequenceAction action = Actions.sequence(
                    Actions.delay(i * 0.05f),
                    Actions.scaleTo(1, 1, 0.2f, Interpolation.elasticOut),
                    Actions.delay(0.4f),
                    Actions.moveToAligned(progressCoinIconPosition.x, progressCoinIconPosition.y, 1, 0.2f, Interpolation.swingOut),
                    Actions.scaleTo(0, 0, 0.1f)
            );
            // Only the last coin carries the callback, which runs after its 0.9 s sequence (0.2 +
            // 0.4 + 0.2 + 0.1 s) following its stagger. With count 0 no coin exists and the
            // callback never runs.
            if (i == count - 1 && callback != null) {
                action.addAction(new CallAction() {
                    @Override
                    public void invoke() {
                        callback.call();
                    }
                });
            }
            // Removal comes after the callback, so each coin leaves the stage at the end of its
            // own sequence.
            action.addAction(Actions.removeActor());
            coin.addAction(action);
        }
        // The "+show" text is independent of count. It fades in at 0.2 s, holds for 0.7 s and is
        // removed at 1.1 s.
        AutoFitLabel hint = LabelFactory.createBarLabel("+" + show, 42, Color.WHITE, 2, Color.BLACK);
        hint.getColor().a = 0;
        addActor(hint);
        Vector2 center = slotCenters[slot];
        hint.setPosition(center.x, center.y, 1);
        hint.moveBy(40, -40);
        hint.addAction(Actions.sequence(
                Actions.delay(0.2f),
                Actions.fadeIn(0.1f),
                Actions.delay(0.7f),
                Actions.fadeOut(0.1f),
                Actions.removeActor()));
    }

    /**
     * Set when a spin is paid for and cleared only in onSpinFinished, so taps during a spin are
     * ignored.
     */
    boolean busy;

    protected void onSpin() {
        if (busy) {
            return;
        }
        int localCost = multiplierButton.getMultiplier();
        // With too few tokens, a notice is shown and no state changes.
        if (profile.getTokenCount() < localCost) {
            GameUtils.showNoticeDialog(UiText.passLevelsForTokens);
            return;
        }
        busy = true;
        // Tokens and the turn counter are written and flushed before any reel moves.
        profile.getTokensField().setValue(profile.getTokenCount() - localCost).flush();
        profile.getTurnTimesField().increment(1).flush();
        mascot.setAnimation(0, false);
        // When the counter exceeds 2, target stays -1 half the time, so every reel stops at
        // random. In the other half, prefer 1 gives the first two reels one random symbol, and in
        // 80% of those cases prefer 2 adds the third, so all three share a target with chance 0.5
        // × 0.8 = 0.4. The counter is then reset to 0.
        int prefer = 0, target = -1, times = profile.getTurnTimesField().getValue();
        if (times > 2) {
            prefer = 1;
            int flag = RandomUtil.randomBelow(1000);
            if (flag >= 500) {
                // 50% chance the first two wheels share a target
                target = RandomUtil.randomBelow(WelviDorIcon.values().length);
                flag = RandomUtil.randomBelow(1000);
                // then 80% chance the third one shares it too
                if (flag >= 200) {
                    prefer = 2;
                }
            }
            profile.getTurnTimesField().setValue(0);
        }
        // Rounds 4, 8 and 12 give spins of 0.4, 0.8 and 1.2 s, so the reels stop left to right and
        // only the third, the last to stop, carries the callback.
        wheels[0].spin(4, prefer >= 1 ? target : -1, null);
        wheels[1].spin(8, prefer >= 1 ? target : -1, null);
        wheels[2].spin(12, prefer >= 2 ? target : -1, new Callback() {
            public void call() {
                onSpinFinished(localCost);
            }
        });
        // The left arrow wags 5 times and the right 10 times, 0.1 s per wag, and each then settles
        // back to 0 degrees.
        leftArrow.addAction(Actions.sequence(Actions.repeat(5, Actions.sequence(Actions.rotateTo(-60f, 0.05f), Actions.rotateTo(60f, 0.05f))), Actions.rotateTo(0f, 0.05f)));
        rightArrow.addAction(Actions.sequence(Actions.repeat(10, Actions.sequence(Actions.rotateTo(60f, 0.05f), Actions.rotateTo(-60f, 0.05f))), Actions.rotateTo(0f, 0.05f)));
    }

    public Vector2 getTokenPosition() {
        return tokenPanel.getAnchorPosition();
    }

    /**
     * Refreshes the progress bar. While the pending points reach the goal and a reward exists, it
     * claims that reward and calls itself again, so several thresholds crossed at once each grant
     * a reward.
     */
    public void settleWins() {
        int gained = profile.getPendingPoints();
        int goal = profile.getNextPendingPoints();
        progressPanel.updateProgress(gained, goal);
        if (goal == 0) {
            progressPanel.setVisible(false);
        }
        if (gained >= goal) {
            RewardList prize = profile.getCurrentReward();
            if (prize != null) {
                Reward wins = new Reward();
                wins.cards = prize;
                profile.claim(prize.baseCount);
                RewardList next = profile.getCurrentReward();
                if (next != null) {
                    progressPanel.setAvatar(next);
                }
                // The recursive call runs before playStandard, so the reward sequence for a later
                // threshold starts before this one's.
                settleWins();
                SequenceBuilder.playStandard(() -> {
                }, () -> {
                }, wins);
            }
        }
    }
}
