/*
 * Builds a countdown badge from a background that fixes the group's size and a clock animation
 * placed just above centre. A time label sits under the clock, and count link images are stacked
 * from near the top edge. The label carries a timed task whose ticks call onCountdownClick, which
 * a subclass overrides to update the display.
 */
package game.ui.popup;

import app.actor.SkeletonActor;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import task.TimedTask;
import app.ui3.UiHelper;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class CountdownPopup extends Group {
    protected AutoFitLabel timeLabel;

    public CountdownPopup(int count) {
        // With transform off, scaling or rotating this group does not change how its children are
        // drawn.
        setTransform(false);
        Actor bg = AssetCache.newTextureImage("images/ui/common/ty-shijiandiban.png");
        addActor(bg);
        // Every later position is computed from this size, so the background must be added first.
        setSize(bg.getWidth(), bg.getHeight());

        SkeletonActor frame = (SkeletonActor) UiHelper.createClockAnimation();
        addActor(frame);
        frame.setScaleRootBone(true);
        frame.setScale(0.85f);
        frame.setPosition(this.getWidth() / 2, this.getHeight() / 2 + 5f, 1);// 设置相对位置

        timeLabel = LabelFactory.createPlainLabel("99:99");
        addActor(timeLabel);
        timeLabel.setFontScale(0.6f);
        timeLabel.setColor(GameUtils.rgb(254, 247, 229));
        timeLabel.addAction(new TimedTask(1) {
            @Override
            public void onTick() {
                onCountdownClick();
            }
        });
        Layout.centerOnActorOffset(timeLabel, frame, 0, -40f);
        Actor pre = null;
        float previousY = 0;
        // Align 4 is bottom and 2 is top: each link's bottom sits 10 px below the previous link's
        // top. For example, with a 30 px link in a 100 px group, the first spans 88–118 and the
        // second 108–138.
        for (int i = 0; i < count; i++) {
            pre = AssetCache.newTextureImage("images/ui/common/ty-shijiansuolian.png");
            this.addActor(pre);
            if (i == 0) {
                pre.setPosition(this.getWidth() / 2, this.getHeight() - 12f, 4);
            } else {
                pre.setPosition(this.getWidth() / 2, previousY - 10f, 4);
            }
            previousY = pre.getY(2);
        }
    }

    // Called every second by the label's timer; subclasses override it.
    protected void onCountdownClick() {
        throw null;
    }
}
