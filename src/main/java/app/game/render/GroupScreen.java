package app.game.render;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import game.battle.MapScreenHost;

/**
 * A scrolling screen page: a scroll pane over one content group (the parent group of everything
 * the page shows). The page is shown by the map host, which is its screen manager.
 */
public class GroupScreen extends ScrollPane {

    public GroupScreen(Actor content) {
        super(content);
    }

    /** The content group that scrolls. */
    public Actor getParentGroup() {
        return getActor();
    }

    /** Turns scrolling off per axis. */
    public void configure(boolean disableX, boolean disableY) {
        setScrollingDisabled(disableX, disableY);
    }

    /** Allows dragging past the ends per axis. */
    public void configureInput(boolean overscrollX, boolean overscrollY) {
        setOverscroll(overscrollX, overscrollY);
    }

    public void setScrollPosition(float x) {
        // This sets only the target; the drawn position eases toward it unless the visual scroll
        // is updated too.
        setScrollX(x);
    }

    /** Keeps the scroll within the content and shows it at once, without easing. */
    public void clampScroll() {
        // The scroll is clamped to 0..getMaxX(). For example, 900 with a maximum of 600 becomes
        // 600, so shrinking content leaves no blank gap.
        setScrollX(MathUtils.clamp(getScrollX(), 0, getMaxX()));
        // Without this, the drawn position would ease toward the clamped value over several
        // frames.
        updateVisualScroll();
    }

    public float getMaxScroll() {
        return getMaxX();
    }

    /** 0 at the left end, 1 at the right end. */
    public float getScrollProgress() {
        return getScrollPercentX();
    }

    /** True while the player drags the page (so a pull at an end can be told from a release). */
    public boolean isScrollAtEnd() {
        return isPanning();
    }

    /** Ends the current drag and any fling. */
    public void stopScroll() {
        // This drops the touch focus, so the drag ends without a release event.
        cancel();
        // A fling with zero duration clears any velocity left over, so the page stops where it is.
        fling(0, 0, 0);
    }

    public void refreshLayout() {
        layout();
    }

    public Vector2 screenToLocal(Vector2 screenCoords) {
        return screenToLocalCoordinates(screenCoords);
    }

    public MapScreenHost getScreenManager() {
        return MapScreenHost.getInstance();
    }
}
