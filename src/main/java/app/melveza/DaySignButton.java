/*
 * Map button for the daily sign-in activity. Tapping it opens the daily check dialog. Each
 * periodic refresh first runs the daily login check, then shows the badge only while
 * GameKeys.needsRefresh is set and the activity is available.
 */
package app.melveza;

import app.core.GameFuncConfig;
import app.data3.GameKeys;
import app.prefs.ActivityConfig;
import app.prefs.ActivityType;
import app.reward2.DailyCheckDialog;
import app.text.UiText;

public class DaySignButton extends MelveZaButton {
    ActivityConfig daySignEntry;

    public DaySignButton() {
        super("images/ui/melveza/pai-dailyreward.png", UiText.reward);
        daySignEntry = ActivityType.DaySign.getConfig();
        level = daySignEntry.getLevel();
        enterAction = x -> new DailyCheckDialog().openNow();
        refreshCallback = x -> {
            GameKeys.checkDailyLogin();
            setLockImageShown(GameKeys.needsRefresh && daySignEntry.isAvailable());
        };
    }

    @Override
    protected int getRequiredLevel() {
        return ActivityType.DaySign.getConfig().getLevel();
    }

    @Override
    public void refreshState() {
        levelLabel.setVisible(false);
        setVisible(daySignEntry.isAvailable() && GameKeys.needsRefresh);
        // When DaySign is the next feature to unlock, the button and its level label are shown
        // even if the check above hid the button.
        if(GameFuncConfig.findNextUnlock()==ActivityType.DaySign){
            setVisible(true);
            levelLabel.setVisible(true);
        }
    }
}
