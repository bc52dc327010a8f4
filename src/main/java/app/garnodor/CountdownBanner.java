package app.garnodor;

import app.actor.SkeletonActor;

import app.core.AssetCache;
import app.core.LabelFactory;

import app.ui3.UiHelper;

import ui.widget.AutoFitLabel;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.scenes.scene2d.Group;

import task.TimedTask;

import app.game.GameUtils;

/**
 * Countdown banner shown on both the login-reward view and the gift shop view.
 *
 * It displays a clock icon, an animated timer skeleton and a tip label.
 * The tip label runs a 1-second timed task that calls [onCountdownEnd],
 * which subclasses override to set the label text.
 */
public class CountdownBanner extends Group {

    /** Clock icon on the left side */
    Image countdownIcon;

    /** Animated timer skeleton actor */
    SkeletonActor countdownTimer;

    /**
     * Label showing the remaining-time text.
     * Exposed so subclasses can update the text.
     */
    protected AutoFitLabel tipLabel;

    public CountdownBanner() {
        // ============ Clock icon ============
        countdownIcon = AssetCache.newTextureImage("images/ui/telbezo/red-zhu-daojishi.png");
        // The banner takes the icon's size, so every later position is relative to the icon's
        // bounds.
        this.setSize(countdownIcon.getWidth(), countdownIcon.getHeight());
        this.addActor(countdownIcon);

        // ============ Animated timer skeleton ============
        countdownTimer = (SkeletonActor) UiHelper.createClockAnimation();
        countdownTimer.setScaleRootBone(true);
        countdownTimer.setScale(0.8f);
        countdownTimer.setPosition(-5, 15, 1);
        this.addActor(countdownTimer);

        // ============ Tip label ============
        tipLabel = LabelFactory.createOffsetLabel("", GameUtils.rgb(255, 255, 255), 75, 25);
        // Align 1 centres the label on this point, 10 units right of the banner's centre, so it
        // clears the clock skeleton on the left.
        tipLabel.setPosition(this.getWidth() / 2f + 10, this.getHeight() / 2f, 1);
        this.addActor(tipLabel);

        // A 1-second timed task calls onCountdownEnd so the subclass
        // can set the tip label text.
        tipLabel.addAction(new TimedTask(1) {
            @Override
            public void onTick() {
                onCountdownEnd();
            }
        });
    }

    /**
     * Re-position the tip label.
     */
    public void layoutTip() {
        // Same placement as in the constructor; call this after the banner is resized so the label
        // stays centred on the new size.
        tipLabel.setPosition(this.getWidth() / 2f + 10, this.getHeight() / 2f, 1);
    }

    /**
     * Called by the tip label's timed task.
     * Subclasses override this to set the tip label text.
     */
    protected void onCountdownEnd() {
        throw null;
    }

    /** @return the clock icon */
    public Image getCountdownIcon() {
        return countdownIcon;
    }

    /** @return the timer skeleton actor */
    public SkeletonActor getCountdownTimer() {
        return countdownTimer;
    }

    /** @return the tip label */
    public AutoFitLabel getTipLabel() {
        return tipLabel;
    }
}
