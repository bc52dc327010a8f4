/*
 * Menu button that opens a new MoreGameList each time it is activated and stays hidden when no
 * links were loaded.
 */
package moregame;

import callback2.Listener;
import app.melveza.MelveZaButton;
import app.text.UiText;

public class MoreGameScene extends MelveZaButton {

    /**
     * Evaluated once per button, when the object is created.
     */
    boolean linksAvailable = MoreGameLinks.getInstance().hasLinks();


    public MoreGameScene() {
        super("moregame/more-zuma2.png", UiText.moreGame);

        enterAction = new Listener<MelveZaButton>() {
            @Override
            public void accept(MelveZaButton target) {
                new MoreGameList().openNow();
            }
        };
    }

    @Override
    public void refreshState() {
        super.refreshState();
        setVisible(linksAvailable);
    }
}
