package game;

import activity.MainMapPanel;

/**
 * Red dots and hints of the hub's menu: refresh() makes every menu button look at its state again
 * (after a reward that changes one, e.g. the shop's free coins).
 */
public class HintCenter {

    public static void refresh() {
        MainMapPanel panel = MainMapPanel.getInstance();
        // Before the hub panel exists there are no buttons, so nothing needs refreshing.
        if (panel != null) {
            panel.refreshButtons();
        }
    }
}
