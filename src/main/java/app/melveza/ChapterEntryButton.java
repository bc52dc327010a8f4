/*
 * Map-chapter entry button. A tap opens the chapter select dialog for the given screen, and each
 * refresh passes whether chapter rewards are claimable to the lock image. Visibility follows the
 * chapter config, and a locked chapter is still shown, with its level label, when it is the next
 * feature to unlock.
 */
package app.melveza;

import app.core.GameFuncConfig;
import app.beltemex.BelteMexScreen;
import app.prefs.ActivityConfig;
import app.prefs.ActivityType;
import app.reward2.ChapterRewardCache;
import app.reward2.BelteMexSelectDialog;
import app.text.UiText;
import callback2.Listener;

public class ChapterEntryButton extends MelveZaButton {

    ActivityConfig chapterItem;

    public ChapterEntryButton(final BelteMexScreen screen) {
        super("images/ui/melveza/map-zhangjieicon.png", UiText.map);
        chapterItem = ActivityType.LandChaper.getConfig();
        level = chapterItem.getLevel();

        enterAction = new Listener<MelveZaButton>() {
            @Override
            public void accept(MelveZaButton self) {
                new BelteMexSelectDialog(screen).openNow();
            }
        };
        refreshCallback = new Listener<MelveZaButton>() {
            @Override
            public void accept(MelveZaButton self) {
                boolean hasClaimable = ChapterRewardCache.hasClaimableReward();
                setLockImageShown(hasClaimable);
            }
        };
    }

    @Override
    protected int getRequiredLevel() {
        return ActivityType.LandChaper.getConfig().getLevel();
    }

    /**
     * There are three outcomes. If available, the button shows without the level label. If
     * unavailable but next to unlock, it shows with the label. Otherwise it is hidden.
     */
    @Override
    public void refreshState() {
        levelLabel.setVisible(false);
        if (chapterItem.isAvailable()) {
            setVisible(true);
        }else {
            setVisible(false);
            if (GameFuncConfig.findNextUnlock() == ActivityType.LandChaper) {
                setVisible(true);
                levelLabel.setVisible(true);
            }
        }
    }
}
