/*
 * Entry button for the card feature: its required level comes from the Card activity config, and
 * tapping it opens a new CardPackScene. refreshState shows the button while the feature is
 * available, or while Card is the next feature to unlock, in which case the level label also
 * appears. A top-right map icon appears whenever a card can be unlocked.
 */
package cards.ui;

import app.cardconfig.CardConfig;
import app.core.GameFuncConfig;
import app.game.GameUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.melveza.MelveZaButton;
import app.prefs.ActivityConfig;
import app.prefs.ActivityType;
import app.text.UiText;

public class CardSlot extends MelveZaButton {

    ActivityConfig cardData;
    Image iconImage;

    public CardSlot() {
        super("images/ui/newcard/card/pai-show-icon.png", UiText.card);
        level = (cardData = ActivityType.Card.getConfig()).getLevel();
        enterAction = e -> new CardPackScene().openNow();
        iconImage = GameUtils.createMapIcon();
        this.addActor(iconImage);
        iconImage.setPosition(getWidth(), getHeight(), 18);
        iconImage.setVisible(false);
    }

    @Override
    protected int getRequiredLevel() {
        return ActivityType.Card.getConfig().getLevel();
    }

    @Override
    public void refreshState() {
        super.refreshState();
        levelLabel.setVisible(false);
        setVisible(cardData.isAvailable());
        // the next feature to unlock is always shown, together with its level
        if (GameFuncConfig.findNextUnlock() == ActivityType.Card) {
            setVisible(true);
            levelLabel.setVisible(true);
        }
        iconImage.setVisible(CardConfig.hasUnlockableCard());
    }

}
