/*
 * Drives a boss-challenge entry tile that stays hidden until the local boss config reports an
 * active period. The base class ticks shouldShowBadge once a second. Each tick reloads the config,
 * writes the time left into the timer label and toggles visibility. A tap opens the boss scene
 * only when a config exists and level data has loaded.
 */
package app.melveza;

import activity2.BossChallengeActivity;
import activity2.BossChallengeConfig;
import app.minotix.MinoTixScreen;
import app.game.GameUtils;
import app.time.ServerTime;
import ui.touch.ClickListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.manager.SceneManager;

public class BossEntryButton extends MelveZaActivityBase {
    BossChallengeActivity bossLevelData;

    public BossEntryButton() {
        super(4, "images/ui/boss/boss-rukouicon.png");
        titleIcon.setScale(0.95f);
        titleIcon.moveBy(0, 7);

        // Children stop taking touches, so taps land on this group's own listener.
        GameUtils.disableChildren(this);
        addListener(new ClickListener() {
            @Override
            public void onTap(Actor actor) {
                tryEnterBoss();
            }
        });

        setVisible(false);
    }

    private void tryEnterBoss() {
        if (bossLevelData != null) {
            if (!BossChallengeConfig.hasAnyLevels()) {
                GameUtils.showNoticeDialog("Level data not loaded!");
                return;
            }
            SceneManager.pushScene(MinoTixScreen.class);
            SceneManager.replaceScene(MinoTixScreen.class);
        }
    }

    /**
     * Returns true only when a config exists and the server time falls inside its period. The
     * label gets end time minus now, e.g. an end 5,000 after now leaves 5,000 to format.
     */
    private boolean updateBossCountdown() {
        if (bossLevelData == null) {
            return false;
        }
        long currentTime = ServerTime.now();
        if (!bossLevelData.isInPeriod(currentTime)) {
            return false;
        }
        long remaining = bossLevelData.getEndTime() - currentTime;
        timerLabel.setText(GameUtils.formatHms(remaining));
        return true;
    }

    @Override
    public void onStateChanged(boolean show) {
        // Hiding does nothing here; only showing re-runs the check.
        if (show) {
            shouldShowBadge();
        }
    }

    @Override
    public boolean shouldShowBadge() {
        bossLevelData = BossChallengeConfig.getLocalConfig();
        if (updateBossCountdown()) {
            setVisible(true);
            return false;
        }
        setVisible(false);
        return false;
    }
}
