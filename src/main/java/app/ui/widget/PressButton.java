package app.ui.widget;

import app.game.Layout;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import app.core.AssetCache;
import app.core.SoundManager;

import app.game.BaseActor;

import app.shader.ShaderFactory;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import callback2.Listener;

import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Scene-graph button that draws a faded highlight over its content while pressed and
 * triggers a listener on click.
 *
 * <p>The actual content is supplied as a child actor and the wrapper sizes itself to that
 * content after construction. When the pointer lifts inside the button bounds, the
 * registered {@link Listener} is fired.
 */
public class PressButton extends Group {

    /** Optional sound identifier played immediately on touch-down when not null. */
    public static String clickSound;

    /** Visual child rendered inside the button container. */
    public Actor content;

    /** Optional listener invoked after a valid click. */
    public Listener<PressButton> listener;

    /** True between touch-down and touch-up. */
    protected boolean pressed;

    /** Alpha multiplier for the highlight drawn while the button is pressed. */
    protected float pressScale = 0.25f;

    /**
     * Wraps an existing actor as the clickable content and resizes the button to fit it.
     */
    public PressButton(Actor content) {
        this.content = content;
        // The child is added before sizing so the wrapper bounds reflect the content at
        // construction time.
        addActor(content);
        fitToContent();
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Ignores extra pointers while already pressed, so only one touch cycle runs at a
                // time.
                if (PressButton.this.pressed) return false;
                PressButton.this.pressed = true;
                if (clickSound != null) SoundManager.playSound(clickSound);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Local coordinates; releasing outside the bounds cancels the click, and the edges
                // count as inside.
                if (!(x < 0 || x > getWidth() || y < 0 || y > getHeight())) {
                    fireClick();
                }
                // Unlike ToggleButton there is no once-per-cycle guard, so repeated fireClick
                // calls each reach the listener.
                PressButton.this.pressed = false;
            }
        });
    }

    /**
     * Adds an actor centered on this button, moves it by the given offset and returns it.
     */
    public Actor attachContent(Actor content, float offsetX, float offsetY) {
        addActor(content);
        // Centering uses the current button size, so call this after fitToContent if the content
        // changes.
        Layout.centerOn(content, this);
        content.moveBy(offsetX, offsetY);
        return content;
    }

    private void drawOuter(Batch batch, float parentAlpha) {
        ShaderProgram prev = batch.getShader();
        batch.setShader(ShaderFactory.getDisabledShader());
        // Children are drawn under the disabled shader, and the prior shader is put back
        // afterwards.
        super.draw(batch, parentAlpha);
        batch.setShader(prev);
    }

    @Override
    public void draw(Batch batch, float parentAlpha
    ) {
        if (!this.isTouchable()) {
            drawOuter(batch, parentAlpha);
            return;
        }
        drawPlain(batch, parentAlpha);
        if (this.pressed) {
            drawPressed(batch, parentAlpha);
        }
    }

    protected void drawPlain(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    protected void drawPressed(Batch batch, float parentAlpha) {
        BaseActor.saveAndSetBlend(batch);
        // Redraws all children at reduced alpha; with pressScale 0.25 and parentAlpha 1 the
        // overlay alpha is 0.25.
        super.draw(batch, parentAlpha * this.pressScale);
        BaseActor.restoreBlend(batch);
    }

    /**
     * Resizes the button so its bounds match the assigned content.
     */
    public void fitToContent() {
        this.setSize(this.content.getWidth(), this.content.getHeight());
        // Origin 1 centers the pivot; it is reset each time because the size may have changed.
        this.setOrigin(1);
    }

    /**
     * Reports a hit on the button or any of its children as a hit on the button itself.
     */
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Any child hit is turned into this button, so touch events always reach the button's own
        // listener.
        if (super.hit(x, y, touchable) != null) return this;
        // Only return hits for this button itself, not its children
        return null;
    }

    /**
     * Dispatches the configured completion listener for the current click.
     */
    public void fireClick() {
        if (this.listener != null) {
            this.listener.accept(this);
        }
    }

    public PressButton(String imagePath) {
        this(AssetCache.newTextureImage(imagePath));
    }
}
