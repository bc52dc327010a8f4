/*
 * Assembles the main treasure dialog. The parts are the open-box effect at the bottom, the map
 * board hanging from the top with held maps revealed, a title with a clock and live countdown, a
 * tip image, a button that enters the main level, and a close button. When the dialog is shown,
 * the first-ever opening plays the board's slot animation and records that it happened. Once all
 * six maps are held and the reward is unclaimed, the box effect plays its open animation.
 */
package treasure;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.LevelEntry;
import app.game.GameUtils;
import app.game.Layout;
import app.actor.SkeletonActor;
import app.text.UiText;
import app.ui2.BaseDialog;
import app.ui.widget.CloseButton;
import app.ui.widget.PressButton;
import ui.widget.AutoFitLabel;
import app.ui3.UiHelper;
import com.badlogic.gdx.scenes.scene2d.Actor;
import task.TimedTask;
import callback2.Listener;

public class TreasureMainLayer extends BaseDialog {

    AutoFitLabel countdownLabel;
    TreasureBoard board;
    TreasureOpenEffect openEffect;

    public TreasureMainLayer() {
        this.keepOpen = true;
        buildLayout();
    }

    private void buildLayout() {
        this.openEffect = new TreasureOpenEffect();
        this.content.addActor(this.openEffect);
        // Alignment 4 is bottom-centre, so the effect sits centred on the dialog's bottom edge.
        this.openEffect.setPosition(this.getWidth() / 2.0F, 0.0F, 4);
        this.board = new TreasureBoard();
        this.content.addActor(this.board);
        // Alignment 2 is top-centre, so the board hangs from the dialog's top edge.
        this.board.setPosition(this.getWidth() / 2.0F, this.getHeight(), 2);

        // Only maps already held swap their question mark for the map art; the rest stay hidden.
        for (int index = 0; index < 6; index++) {
            if (TreasureManager.hasMap(index)) {
                this.board.showSlot(index);
            }
        }

        final Actor titleImage = LabelFactory.createGoldLabel(UiText.treasureMap);
        this.content.addActor(titleImage);
        titleImage.setPosition(this.getWidth() / 2.0F, this.getHeight() - 35.0F, 1);

        final SkeletonActor icon = (SkeletonActor) UiHelper.createClockAnimation();
        icon.setScaleRootBone(true);
        icon.setScale(0.65F);
        this.content.addActor(icon);
        Layout.centerOnActor(icon, titleImage);
        // Nudges the clock left and down from the title centre, beside the countdown placed below.
        icon.moveBy(-90.0F, -42.0F);

        this.countdownLabel = LabelFactory.createPlainLabel(TreasureManager.getCountdownText());
        this.content.addActor(this.countdownLabel);
        this.countdownLabel.setFontScale(0.55F);
        Layout.centerOnActor(this.countdownLabel, titleImage);
        // Puts the countdown 42 px below the title centre, on the same line as the clock.
        this.countdownLabel.moveBy(0.0F, -42.0F);

        Actor tipImage = AssetCache.newTextureImage("images/ui/activetreasure/cbt-tishi.png");
        this.content.addActor(tipImage);
        tipImage.setPosition(this.getWidth() / 2.0F, 10.0F, 4);

        final PressButton goButton = new PressButton("images/ui/evtetor/anniu.png");
        this.content.addActor(goButton);

        AutoFitLabel goText = LabelFactory.createPlainLabel(UiText.go);
        goButton.addActor(goText);
        goText.setPosition(goButton.getWidth() / 2.0F - 5.0F, goButton.getHeight() / 2.0F + 10.0F, 1);
        goText.setOutline(2, GameUtils.rgb(34, 146, 10));

        goButton.listener = new Listener<PressButton>() {
            @Override
            public void accept(PressButton button) {
                LevelEntry.enterLevel(LevelEntry.Mode.MainLevel);
            }
        };

        // tipImage.getY(1) is the tip's vertical centre, so the button lines up with it, 220 px in
        // from the right edge.
        goButton.setPosition(this.getWidth() - 220.0F, tipImage.getY(1), 1);
        goButton.setScale(0.65F);
        // The label is refreshed on each tick of this 1.0 s task. Once the event ends,
        // getCountdownText returns the end text instead of a time.
        this.addAction(new TimedTask(1.0F) {
            @Override
            public void onTick() {
                TreasureMainLayer.this.countdownLabel.setText(TreasureManager.getCountdownText());
            }
        });
        CloseButton closeButton = new CloseButton(this);
        this.content.addActor(closeButton);
        // Places the close button's centre half its size plus 15 px in from the top-right corner
        // of the content.
        closeButton.setPosition(this.content.getWidth() - closeButton.getWidth() / 2.0F - 15.0F,
                this.content.getHeight() - closeButton.getHeight() / 2.0F - 15.0F, 1);
        TreasureMainLayer thisLayer = this;
        closeButton.setListener(button -> thisLayer.hide());
    }

    @Override
    protected void onShown() {
        // The flag must be set only after the animation starts. The board built in the constructor
        // checked the same flag to create its overlay slots, and once it is true later dialogs
        // build no overlays.
        if (!TreasureManager.getFirstOpenFlag().getFlag()) {
            this.board.animateSlotsIn();
            TreasureManager.getFirstOpenFlag().setFlag(true);
        }

        // True only with all six maps held and the reward still unclaimed, so the box opens at
        // most until the claim callback fires.
        if (TreasureManager.isAllMapsCollected()) {
            this.openEffect.playOpenAnimation();
        }
    }

    @Override
    public void onActivate() {
    }
}
