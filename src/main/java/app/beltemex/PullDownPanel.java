/*
 * A pull-to-close handle. While the caller keeps pulling set, act adds elapsed time to offset and
 * drives a vertical progress bar. It raises passedHalf at half a second and calls onClose once a
 * second has passed. Clearing pulling resets offset and the bar. Tapping anywhere on the panel
 * also calls onClose.
 */
package app.beltemex;

import app.core.AssetCache;
import app.game.GameUtils;
import app.game.Layout;

import callback2.Callback;

import carousel.ProgressActor;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class PullDownPanel extends Group {

    public Callback onClose; // 关闭事件回调
    ProgressActor scrollBar; // 进度条

    public PullDownPanel() {

        Actor bg = AssetCache.newTextureImage("images/ui/melveza/dt-fanyedi.png");
        addActor(bg);
        setSize(bg.getWidth(), bg.getHeight());
        // The size comes from the background image, so the bar and cover can be centred on it.
        setOrigin(1);

        scrollBar = new ProgressActor(AssetCache.getLinearAtlas(""), ProgressActor.Orientation.Vertical);
        addActor(scrollBar);
        Layout.centerOn(scrollBar, this);
        scrollBar.setProgress(0, true);
        // The bar starts empty, nudged 2 up from the centre.
        scrollBar.moveBy(0, 2);

        Actor chan = AssetCache.newTextureImage("images/ui/melveza/dt-fanyegai.png");
        Layout.centerOn(chan, this);
        GameUtils.disableChildren(this);
        // Clicks on any part of the group reach this listener; onClose is optional.
        addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (onClose != null)
                    onClose.call();
            }
        });
    }

    float offset;
    public boolean passedHalf;
    public boolean pulling;

    /**
     * For example, after 0.25 s of pulling the bar shows 0.5, and after 0.5 s it is full and
     * passedHalf is true.
     */
    private void updateProgress(float delta) {
        if (pulling)
            offset+=delta;
        else {
            // When not pulling, offset is zeroed once and the bar updated. Later frames return
            // here without touching the bar, so the values set by expand and collapse stand.
            if (offset == 0)
                return;
            offset = 0;
        }

        scrollBar.setProgress(offset / 0.5f, true);

        passedHalf = offset >= 0.5f;

        // Offset keeps growing while pulling stays set, so from one second on, onClose is called
        // on every frame.
        if (offset >= 1.0f) {
            if (onClose != null)
                onClose.call();
        }
    }

    public void expand() {
        scrollBar.setSpeed(0.3f);
        scrollBar.setProgress(1, false);
    }

    public void collapse() {
        scrollBar.setProgress(0, true);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Actions run first, then the pull progress for this frame.
        updateProgress(delta);
    }
}
