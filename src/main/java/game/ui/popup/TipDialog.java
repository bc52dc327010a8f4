/*
 * Shows a 220×50 tip strip with a small clock animation at the left and a left-aligned label
 * beside it. onConfirm runs in the constructor before the label is packed, so the text it sets is
 * measured before placement. Each later tick of the label's timed task calls it again.
 */
package game.ui.popup;

import app.actor.SkeletonActor;
import app.core.LabelFactory;
import app.game.GameUtils;
import task.TimedTask;
import app.ui3.UiHelper;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.scenes.scene2d.Group;

public class TipDialog extends Group {
    protected SkeletonActor frame;

    protected AutoFitLabel label;

    public TipDialog() {
        setSize(220f, 50);
        // Origin 1 is centre, so any scale or rotation on the strip pivots around its middle.
        setOrigin(1);
        this.frame = (SkeletonActor) UiHelper.createClockAnimation();
        addActor(frame);
        frame.setScaleRootBone(true);
        frame.setScale(0.65f);
        frame.setPosition(10, this.getHeight() / 2f, 1);
        label = LabelFactory.createPlainLabel("");
        addActor(this.label);
        label.setFontScale(0.55f);
        label.setColor(GameUtils.rgb(255, 246, 171));
        // Alignment 8 is left, so text grows rightward from a fixed start.
        label.setAlignment(8);
        label.addAction(new TimedTask(1) {
            @Override
            public void onTick() {
                onConfirm();
            }
        });
        onConfirm();
        label.pack();
        // The label's left edge is anchored at x 50, to the right of the clock centred at x 10,
        // and vertically centred.
        label.setPosition(50, this.getHeight() / 2f, 8);
    }

    public SkeletonActor getFrame() {
        return frame;
    }

    public AutoFitLabel getLabel() {
        return label;
    }

    // Called once and then every second by the label's timer; subclasses override it.
    protected void onConfirm() {
        throw null;
    }
}
