/*
 * Animates a vertical reel with one image per WelviDorIcon value. spin moves an invisible
 * wheelRoot actor upward by a computed distance. Meanwhile an action on each segment sets its Y
 * every frame to its starting Y minus the root's Y, wrapped into one circumference, so all
 * segments scroll down together and loop. When the move ends, currentIndex becomes the target and
 * the callback runs. spin calls layoutSegments before building those actions, so each start Y
 * reflects the current symbol at the centre.
 */
package app.zenvivia;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.core.AssetCache;
import app.game.RandomUtil;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.sollenix.WelviDorIcon;
import app.move.CallAction;
import callback2.Callback;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;

public class SpinWheel extends Group {

    Actor wheelRoot = new Actor();
    Image[] segments = new Image[WelviDorIcon.values().length];
    float circumference;
    int currentIndex = 0;
    float radius = 130;

    public SpinWheel() {
        for (int i = 0; i < segments.length; i++) {
            Image symbol = AssetCache.newTextureImage(WelviDorIcon.values()[i].iconPath);
            symbol.setOrigin(1);
            addActor(symbol);
            segments[i] = symbol;
        }

        // Each segment takes radius units of height, so one full turn of the reel is the segment
        // count times 130.
        circumference = segments.length * radius;
        addActor(wheelRoot);
    }


    public WelviDorIcon getCurrentSymbol() {
        return WelviDorIcon.values()[currentIndex];
    }

    public void highlightCurrent() {
        segments[currentIndex].addAction(Actions.sequence(Actions.scaleTo(1.3f, 1.3f, 0.2f),
                Actions.rotateTo(-30f, 0.05f),
                Actions.rotateTo(60f, 0.05f),
                Actions.rotateTo(-60f, 0.05f),
                Actions.rotateTo(30, 0.05f),
                Actions.rotateTo(0f, 0.05f),
                Actions.scaleTo(1f, 1f, 0.2f)));
    }

    boolean spinning;
    boolean spinFinished;

    public void spin(int rounds, int target, Callback callback) {
        spinning = true;
        spinFinished = false;
        float distance = circumference * rounds;

        if (target < 0) target = RandomUtil.randomBelow(segments.length);
        // extra travel so that the target stops where the current symbol sits
        float delta = (currentIndex - target) * radius;
        // Example, assuming 5 segments (circumference 650): going from currentIndex 1 to target 3
        // gives delta -260 and finalStop 910. The reel therefore travels its full rounds plus 910,
        // which shifts by the 260 that separates the two symbols and brings the target to the
        // centre.
        float finalStop = circumference - delta;
        distance += finalStop;

        layoutSegments();
        wheelRoot.setY(0);
        final int idx = target;
        // The move lasts 0.1 s per round and eases out, so reels given more rounds run longer.
        wheelRoot.addAction(Actions.sequence(
                Actions.moveBy(0, distance, 0.1f * rounds, Interpolation.pow2Out),
                new CallAction() {
                    @Override
                    public void invoke() {
                        spinFinished = true;
                    }
                },
                new CallAction() {
                    @Override
                    public void invoke() {
                        currentIndex = idx;
                        spinning = false;
                        if (callback != null) {
                            callback.call();
                        }
                    }
                }));

        // Each follower action returns spinFinished. It is removed on its first act call after the
        // first CallAction sets that flag, and that call applies the final position.
        for (Image segment : segments) {
            segment.addAction(new Action() {
                // Read when the action is created, right after layoutSegments, so it holds the
                // segment's laid-out Y.
                float startRotation = segment.getY();

                @Override
                public boolean act(float delta) {
                    float base = startRotation - wheelRoot.getY();
                    // Java's % keeps the sign of the dividend, so a negative remainder is shifted
                    // up by one circumference into the range 0 to circumference.
                    base %= circumference;
                    if (base < 0) base += circumference;
                    segment.setY(base);
                    return spinFinished;
                }
            });
        }

    }

    /**
     * Puts the current segment at the centre and stacks each following segment, wrapping through
     * the array, one radius higher. Heights past one circumference wrap back down. For example,
     * with height 280, cy is 140, so the next segment sits at 270 and the one after at 400 unless
     * wrapped.
     */
    public void layoutSegments() {
        float cx = getWidth() / 2, cy = getHeight() / 2;
        segments[currentIndex].setPosition(cx, cy, 1);
        float offset = cy + radius;

        int idx = (currentIndex + 1) % segments.length;
        while (idx != currentIndex) {
            Image segment = segments[idx];
            float off = offset;
            if (off >= circumference) off %= circumference;
            segment.setPosition(cx, off, 1);
            offset += radius;
            idx = (idx + 1) % segments.length;
        }
    }
}
