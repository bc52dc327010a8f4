/*
 * Two copies of the same firework particle play, one on the group and one on an inner layer
 * mirrored horizontally with scaleX -1 about its center. This gives a symmetric burst. Each
 * particle removes itself when it finishes. The callback fires on a fixed 0.8 s timer, not when
 * the particles end.
 */
package app.fx;

import app.core.AssetCache;
import app.game.Layout;
import app.move.CallAction;
import carousel.SpinnerActor;
import callback2.Callback;
import callback2.Listener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Plays the win firework particles on this group and on an inner layer,
 * then runs a callback after a short delay.
 */
public class WinFireworks extends Group {
    Group fireworkLayer;

    private SpinnerActor createFirework() {
        // Built at the origin with its skeleton reset, so each call yields an effect that starts
        // from the beginning.
        final SpinnerActor firework = AssetCache.newRenderableWithKey("images/particles/winFireworks/hb_win", "winFireworks/");
        firework.setPosition(0, 0);
        firework.resetSkeleton();
        firework.finishListener = new Listener<SpinnerActor>() {
            @Override
            public void accept(SpinnerActor actor) {
                firework.remove();
            }
        };
        Layout.disableTouch(firework);
        return firework;
    }

    public WinFireworks(float width, float height) {
        this.setSize(width, height);
        Layout.disableTouch(this);
        addActor(this.fireworkLayer=Layout.newHiddenGroup());
        fireworkLayer.setSize(this.getWidth(),this.getHeight());
        Layout.disableTouch(fireworkLayer);
        fireworkLayer.setTransform(true);
        fireworkLayer.setOrigin(1);
        // The mirror needs transform on and the center origin set first, so the flip happens about
        // the layer's middle.
        fireworkLayer.setScaleX(-1);
    }

    public void playWinEffect(final Callback onComplete) {
        this.addActor(createFirework());
        SpinnerActor firework = createFirework();
        fireworkLayer.addActor(firework);
        this.addAction(Actions.sequence(Actions.delay(0.8F), new CallAction() {
            @Override
            public void invoke() {
                // A null callback is allowed; the delay then simply ends.
                if (onComplete!=null) {
                    onComplete.call();
                }
            }
        }));
    }
}
