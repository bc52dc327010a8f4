package app.ui.widget;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import app.core.AssetCache;
import app.core.SoundManager;
import app.game.BaseActor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import app.shader.ShaderFactory;
import callback2.Listener;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Image button used throughout the in-game UI.
 *
 * <p>The button draws a single atlas-backed texture. While it is pressed, a faded copy of
 * the image is drawn on top as a highlight; when it is not touchable it can be drawn with
 * the disabled shader instead.
 *
 * <p>Click dispatch is delegated to a {@link Listener} registered through
 * {@link #setListener(Listener)}. Subclasses can override {@link #fireClick()}
 * when they need additional side effects before or after the listener call.
 */
public class ToggleButton extends Actor {

    /** Atlas image drawn by this button. */
    protected TextureRegion region;

    /** Extra values passed to {@link BaseActor#drawWithOffsets}. */
    protected float[] tint = new float[4];

    /** Alpha multiplier for the highlight drawn while the button is pressed. */
    protected float pressScale = 0.25f;

    /** Optional sound identifier played immediately on touch-down when not null. */
    public static String clickSound;

    /** Caps click delivery to one invocation per touch cycle. */
    private boolean clicked = false;

    /** True between touch-down and touch-up. */
    protected boolean pressed;

    /** Optional callback notified after a valid click. */
    private Listener<ToggleButton> listener;

    /** The touch listener that detects clicks. */
    public InputListener clickListener;

    /** When true, a button that is not touchable is drawn with the disabled shader. */
    public boolean tinted = true;

    /**
     * Creates a button from a UI atlas path and configures its size from the image.
     */
    public ToggleButton(String imagePath) {
        // The region must be loaded before sizing, since the button's bounds come from the image's
        // pixel size.
        this.region = AssetCache.getLinearAtlas(imagePath);
        setSize(region.getRegionWidth(), region.getRegionHeight());
        // Origin 1 is the center alignment, so scaling or rotation pivots around the middle of the
        // image.
        setOrigin(1);
        clickListener = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A second pointer landing while the first is still down is refused, so one touch
                // cycle owns the button until touch-up.
                if (pressed) return false;
                pressed = true;
                // Resetting here re-arms fireClick for the new cycle; without it the button would
                // fire only once for its lifetime.
                clicked = false;
                if (clickSound != null) SoundManager.playSound(clickSound);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Coordinates are local to the button, so a release outside 0..width by 0..height
                // cancels the click; the edges themselves count as inside.
                if (!(x < 0 || x > getWidth() || y < 0 || y > getHeight())) {
                    fireClick();
                }
                // Cleared after fireClick so that a listener reading the pressed state during
                // dispatch still sees it as held.
                pressed = false;
            }
        };
        addListener(clickListener);
    }

    private void drawTinted(Batch batch, float parentAlpha) {
        // The previous shader is restored so later actors in the same batch do not inherit the
        // disabled shader.
        ShaderProgram prev = batch.getShader();
        batch.setShader(ShaderFactory.getDisabledShader());
        BaseActor.drawWithOffsets(batch, parentAlpha, region, this, tint);
        batch.setShader(prev);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // An untouchable button never shows the pressed highlight, even if pressed was left set.
        if (!isTouchable()) {
            if (tinted) drawTinted(batch, parentAlpha);
            else drawNormal(batch, parentAlpha);
            return;
        }

        drawNormal(batch, parentAlpha);

        // While pressed, draw a faded copy on top as a highlight.
        if (pressed) {
            // The highlight is drawn with a changed blend mode, which must be restored before
            // other actors draw.
            BaseActor.saveAndSetBlend(batch);
            drawScaled(batch, parentAlpha);
            BaseActor.restoreBlend(batch);
        }
    }

    protected void drawNormal(Batch batch, float parentAlpha) {
        BaseActor.drawWithOffsets(batch, parentAlpha, region, this, tint);
    }

    protected void drawScaled(Batch batch, float parentAlpha) {
        // With the default pressScale of 0.25 and parentAlpha 1, the overlay is drawn at alpha
        // 0.25.
        BaseActor.drawWithOffsets(batch, parentAlpha * pressScale, region, this, tint);
    }

    /**
     * Dispatches the configured listener exactly once until another touch cycle begins.
     */
    public void fireClick() {
        // With no listener, clicked stays false, so a listener set later in the same cycle can
        // still fire.
        if (listener == null) return;
        if (clicked) return;
        clicked = true;
        listener.accept(this);
    }

    /** Registers the listener notified after a valid click. */
    public void setListener(Listener<ToggleButton> listener) {
        this.listener = listener;
    }

    /**
     * Replaces the displayed atlas image while keeping the existing tint and listener state.
     */
    public void setImage(String imagePath) {
        // Size is not updated, so an image of different dimensions keeps the old bounds.
        this.region = AssetCache.getLinearAtlas(imagePath);
    }
}
