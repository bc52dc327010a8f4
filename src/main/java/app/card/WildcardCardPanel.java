/*
 * Keeps one shared use-wildcard button panel, created on first request. The panel having a parent
 * is what hasTarget reports, and consumeInstance detaches the panel and returns it. Tapping its
 * button removes the panel and then runs the callback last given to setOnUse, if there is one.
 */
package app.card;

import app.core.AssetCache;
import app.game.Layout;
import ui.touch.ClickListener;
import callback2.Callback;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class WildcardCardPanel extends Group {

    private Callback onUseCallback;

    WildcardCardPanel(){
        Actor bg = AssetCache.newTextureImage("images/ui/newcard/card/pai-wanneng-use-di.png");
        addActor(bg);
        setSize(bg.getWidth(), bg.getHeight());

        Actor useButton = AssetCache.newTextureImage("images/ui/newcard/card/pai-wanneng-use.png");
        addActor(useButton);
        Layout.centerOnActorOffset(useButton, bg, 0,-10);
        useButton.addListener(new ClickListener() {
            @Override
            public void onTap(Actor actor) {
                // Removed before the callback runs, so during the callback the panel is already
                // detached and hasTarget returns false.
                WildcardCardPanel.this.remove();
                if (onUseCallback != null) {
                    onUseCallback.call();
                }
            }
        });
    }

    private static WildcardCardPanel instance;

    public static boolean hasTarget() {
        return ensureInstance().getParent() != null;
    }

    public static WildcardCardPanel getInstance() {
        return ensureInstance();
    }

    public static WildcardCardPanel consumeInstance() {
        return ensureInstance().useTargetIfSet();
    }


    private static WildcardCardPanel ensureInstance() {
        if (instance == null) {
            instance = new WildcardCardPanel();
        }
        return instance;
    }

    private WildcardCardPanel useTargetIfSet() {
        // Works on the static instance, which is the same object this method is called on.
        if (instance.getParent() != null) {
            instance.remove();
        }
        return instance;
    }

    /**
     * A new callback replaces the old one. With null, a tap only removes the panel.
     */
    public static void setOnUse(Callback onUse) {
        WildcardCardPanel panel = ensureInstance();
        panel.onUseCallback = onUse;
    }
}
