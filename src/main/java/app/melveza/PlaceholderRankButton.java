/*
 * A rank-icon button with an empty title that starts hidden; nothing in this class makes it
 * visible.
 */
package app.melveza;

import config.BuildConfig;
import callback2.Listener;

public class PlaceholderRankButton extends MelveZaButton {
    public PlaceholderRankButton() {
        super("images/ui/melveza/map-rank.png", "");

        enterAction = new Listener<MelveZaButton>() {
            @Override
            public void accept(MelveZaButton self) {
                int flag = BuildConfig.flag;
            }
        };

        setVisible(false);
    }

}
