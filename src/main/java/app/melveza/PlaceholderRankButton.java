package app.melveza;

import g.BuildConfig;
import n.Listener;

public class PlaceholderRankButton extends MelveZaButton {
    public PlaceholderRankButton() {
        super("images/ui/melveza/map-rank.png", "");

        enterAction = new Listener<MelveZaButton>() {
            @Override
            public void a(MelveZaButton self) {
                int flag = BuildConfig.flag;
            }
        };

        // Always hidden when built.
        S1(false);
    }

}
