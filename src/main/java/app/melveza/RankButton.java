/*
 * Rank entry button that opens the rank screen on tap. Its icon is shrunk to 85% and shifted.
 * Visibility follows the rank config's availability, and when rank is the next feature to unlock
 * it is shown with its level label.
 */
package app.melveza;

import app.core.GameFuncConfig;
import app.prefs.ActivityConfig;
import app.prefs.ActivityType;
import app.screen.RankScreen;
import app.text.UiText;
import callback2.Listener;

public class RankButton extends MelveZaButton {
    ActivityConfig rankItem;

    public RankButton() {
        super("images/ui/melveza/map-rank.png", UiText.rank);
        icon.setSize(icon.getWidth()*0.85f, icon.getHeight()*0.85f);
        icon.moveBy(6,10);
        rankItem = ActivityType.Rank.getConfig();
        level = rankItem.getLevel();
        enterAction = new Listener<MelveZaButton>() {
            @Override
            public void accept(MelveZaButton self) {
                new RankScreen().openNow();
            }
        };
    }

    @Override
    protected int getRequiredLevel() {
        return ActivityType.Rank.getConfig().getLevel();
    }

    @Override
    public void refreshState() {
        // The level label hides first and shows again only in the next-unlock case.
        levelLabel.setVisible(false);
        setVisible(rankItem.isAvailable());
        if (GameFuncConfig.findNextUnlock() == ActivityType.Rank) {
            setVisible(true);
            levelLabel.setVisible(true);
        }
    }
}
