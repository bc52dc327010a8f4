/*
 * Shows the revive offer over a battle scene after a loss. It is a banner frame with a looping
 * header animation, a yellow percentage label and a hint. When board controllers bind to it, a
 * fading box holds up to three item slots. tryRevive, reached from onClickOutside, lets
 * OverlayManager handle a confirm event on the first call and closes on a later one. retryLevel
 * and closeAndReturn both queue a callback for the end of hiding, so the battle scene revives or
 * loses only after the dialog has gone.
 */
package app.gamestart;

import app.game.GameUtils;
import app.game.Layout;
import app.game.WidgetFactory;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.SoundManager;
import app.board.GameFlow;
import app.text.UiText;
import app.prefs.RewardEntry;
import app.activity4.LoseGiftManager;
import app.activity6.OverlayManager;
import app.butterfly.ButterflyActivity;
import app.ui2.BaseDialog;
import app.actor.SkeletonActor;
import game.battle.BattleScene;
import activity.data.BoardController;
import activity.data.BoardHolder;
import activity.ui.BannerPanel;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import callback.ActionCallback;
import com.badlogic.gdx.utils.Array;

public class ReviveDialog extends BaseDialog implements BoardHolder {

    // --- Layout constants ---
    private static final float DIALOG_W   = 523.0F;
    private static final float DIALOG_H   = 410.0F;
    private static final float BOX_W      = 520.0F;
    private static final float BOX_H      = 280.0F;
    /**
     * Side of each square slot group placed inside the revive box.
     */
    private static final float SLOT_SIZE  = 140.0F;

    /**
     * Receives loseLevel from closeAndReturn and handleRevive through RetryAction.
     */
    protected BattleScene gameScreen;
    protected int reviveCost;
    protected BannerPanel frame;
    protected Image anchor;
    protected SkeletonActor headerAnim;
    protected AutoFitLabel percentLabel;
    protected AutoFitLabel hintLabel;
    /**
     * Built lazily by the first bind call and null until then, as is reviveHint, so getLabel
     * returns null before any binding.
     */
    Group         reviveBox;
    /**
     * Holds one group per bound controller, in bind order; its size both caps binding and drives
     * the slot layout.
     */
    Array<Group> slots = new Array<Group>();
    AutoFitLabel reviveHint;
    /**
     * Mirrors the result of the last confirm dispatch; once true, the next tryRevive updates
     * overlays and closes instead of dispatching again.
     */
    boolean revived;

    @Override
    public void bind(BoardController app) {
        // With three slots already present, later controllers are ignored, so the box never holds
        // more than three.
        if (slots.size > 2) return;
        // Only the first call builds the backing image, the box and the wrapped hint; later calls
        // reuse them.
        if (reviveBox == null) {
            Actor box = AssetCache.newTextureImage("images/ui/winlose/erciqueren-diban.png");
            Layout.disableTouch(box);
            // Align 2 is top, so the image's top centre sits 15 above the frame's top edge.
            box.setPosition(frame.getWidth() / 2.0F, frame.getHeight() + 15.0F, 2);
            // Alpha starts at 0 so the 0.2 s fadeIn brings the image in, matching the box's own
            // fade below.
            box.getColor().a = 0.0F;
            box.addAction(Actions.fadeIn(0.2F));
            frame.addActor(box);
            reviveBox = Layout.newHiddenGroup();
            reviveBox.setSize(BOX_W, BOX_H);
            frame.addActor(reviveBox);
            Layout.centerOnActor(reviveBox, box);
            reviveBox.getColor().a = 0.0F;
            reviveBox.addAction(Actions.fadeIn(0.2F));
            reviveHint = LabelFactory.createOffsetLabel(
                    UiText.loseProps, WidgetFactory.colorBrown, BOX_W, 140.0F);
            reviveHint.setAutoFit(false);
            reviveHint.setFontScale(0.60F);
            reviveHint.setWrap(true);
            reviveBox.addActor(reviveHint);
            // The hint's top edge sits 10 above the box's top, over the slots.
            reviveHint.setPosition(reviveBox.getWidth() / 2.0F,
                    reviveBox.getHeight() + 10.0F, Align.top);
        }
        Group slot = Layout.newHiddenGroup();
        slot.setSize(SLOT_SIZE, SLOT_SIZE);
        // The controller gets its slot group as its view before the group is positioned.
        app.setView(slot);
        slots.add(slot);
        reviveBox.addActor(slot);
        // A single slot is centred, 40 below the box middle (align 1 is centre). With more slots
        // the 520 width is split evenly and every slot is re-placed. For two, sp = 260 and the
        // centres are 130 and 390. For three, sp ≈ 173.3 and the centres are about 86.7, 260 and
        // 433.3.
        if (slots.size == 1) {
            slot.setPosition(reviveBox.getWidth() / 2.0F, reviveBox.getHeight() / 2.0F - 40.0F, 1);
        } else {
            float sp = reviveBox.getWidth() / slots.size;
            for (int i = 0; i < slots.size; i++) {
                slots.get(i).setPosition(sp / 2.0F + i * sp, reviveBox.getHeight() / 2.0F - 40.0F, 1);
            }
        }
    }

    @Override
    public AutoFitLabel getLabel() {
        return reviveHint;
    }

    @Override
    public boolean onClickOutside() {
        // A click outside does not close directly; tryRevive decides between hiding the header
        // content and closing.
        tryRevive();
        return false;
    }

    /**
     * Builds the fixed content once. The header animation and the percentage label are placed
     * relative to anchor, a dialog-frame image sized 50 narrower than the banner and 265 tall,
     * whose top centre sits 25 below the banner top.
     */
    public ReviveDialog(BattleScene gameScreen, int reviveCost) {
        this.closeOnBack = true;
        this.clickable = false;
        this.gameScreen = gameScreen;
        this.reviveCost = reviveCost;
        frame = new BannerPanel(DIALOG_W, DIALOG_H, UiText.reviveQuestion, this);
        content.addActor(frame);
        headerAnim = AssetCache.loadTexture("images/dbres/dhfhjm.json");
        // Track 0 loops for as long as the dialog is open.
        headerAnim.setAnimation(0, true);
        headerAnim.setScaleRootBone(true);
        anchor = WidgetFactory.createSmallDialogFrame(frame.getWidth() - 50.0F, 265.0F);
        anchor.setPosition(frame.getWidth() / 2.0F, frame.getHeight() - 25.0F, 2);
        frame.addActor(headerAnim);
        Layout.centerOnActorOffset(headerAnim, anchor, 0.0F, -20.0F);
        Layout.disableTouch(headerAnim);
        percentLabel = LabelFactory.createColorLabel("50%", GameUtils.rgb(255, 239, 104));
        frame.addActor(percentLabel);
        percentLabel.setPosition(frame.getWidth() / 2.0F, anchor.getY() + 80.0F, 1);
        percentLabel.setFontScale(1.20F);
        // This extra 30 down adds to the -20 offset used when centring, so the header ends 50
        // below the anchor's centre.
        headerAnim.moveBy(0.0F, -30.0F);
        percentLabel.setOutline(4, GameUtils.rgb(168, 50, 16));
        hintLabel = LabelFactory.createOffsetLabel(
                UiText.backToHalfLife, GameUtils.rgb(131, 54, 34), 550.0F, 35.0F);
        // fitText runs before placement so the hint is laid out at its fitted size.
        hintLabel.fitText();
        frame.addActor(hintLabel);
        hintLabel.setPosition(frame.getWidth() / 2.0F, 125.0F, 1);
    }

    @Override
    protected void playShowAnimation() {
        // The frame is shown without an entrance animation. Music is paused here, and
        // RetryAction's callback resumes it after a revive.
        completeShow(frame);
        SoundManager.pauseMusicAll();
        SoundManager.playSound("sound/se/dialog_revive_show.mp3");
    }

    @Override
    public void onActivate() {
        // The frame is re-centred in the dialog on each activation.
        Layout.centerOn(frame, this);
    }

    /**
     * Closes straight away when the level was already cleared before; the second call after a handled confirm
     * updates overlays and closes; otherwise the confirm event decides whether the header content
     * is hidden or the dialog closes.
     */
    public void tryRevive() {
        // An already cleared level closes at once, whatever the confirm state is.
        if (GameFlow.getLevel().wasCleared()) {
            closeAndReturn();
            return;
        }
        // Only reached after an earlier call's dispatch was handled; overlays are refreshed before
        // closing.
        if (revived) {
            OverlayManager.updateAll(GameFlow.getLevel());
            closeAndReturn();
            return;
        }
        // A handled confirm keeps the dialog open and hides the header animation, percentage, hint
        // and any extra panel. An unhandled one closes the dialog.
        boolean handled = OverlayManager.dispatchConfirmEvent(GameFlow.getLevel(), this);
        revived = handled;
        if (handled) {
            headerAnim.setVisible(false);
            percentLabel.setVisible(false);
            hintLabel.setVisible(false);
            if (getExtraPanel() != null) getExtraPanel().setVisible(false);
        } else {
            // On butterfly levels the result is cast to ButterflyActivity, and a level is consumed
            // only when its level value is exactly 0.
            if (GameFlow.getLevel().isButterFly()) {
                ButterflyActivity life = (ButterflyActivity) GameFlow.getResult();
                if (life != null && life.getLevelValue() == 0)
                    life.consumeLevel();
            }
            closeAndReturn();
        }
    }

    protected Group getExtraPanel() { throw null; }

    /**
     * Counts the reward in LoseGiftManager, then queues RetryAction for the end of hiding and
     * starts the hide. The actual revive waits until the start scene opened by RetryAction calls
     * back.
     */
    public void retryLevel(RewardEntry reward, String tag, int count) {
        LoseGiftManager.rewardIndex++;
        LoseGiftManager.rewardClaimed++;
        addAction(new RetryAction(this, ActionCallback.Phase.CallOnce_HideDone, reward, tag, count));
        hide();
    }

    public void closeAndReturn() {
        // Queued before hide starts, so the battle scene is told of the loss only once hiding
        // completes.
        addAction(new ActionCallback(ActionCallback.Phase.CallOnce_HideDone) {
            @Override
            public void run(BaseDialog caller) {
                gameScreen.loseLevel();
            }
        });
        hide();
    }
}
