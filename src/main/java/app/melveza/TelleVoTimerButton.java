/*
 * Entry button for the ZalvaNix offer, sharing the sale icon. A tap opens the ZalvaNix dialog, and
 * the refresh callback always shows the lock image. A one-second task plus refreshState keep the
 * countdown current. The button is visible exactly while ZalvaNixManager.isActive returns true.
 */
package app.melveza;

import app.core.LabelFactory;
import app.game.GameUtils;
import app.zalvanix.ZalvaNixDialog;
import app.zalvanix.ZalvaNixManager;
import ui.widget.AutoFitLabel;
import task.TimedTask;
import callback2.Listener;

public class TelleVoTimerButton extends MelveZaButton {
    private static String getIconPath2() {
        return "images/ui/melveza/zu-rukou.png";
    }

    AutoFitLabel countdownLabel;

    public TelleVoTimerButton() {
        super(getIconPath2(), "");

        // 倒计时标签
        addActor(countdownLabel = LabelFactory.createWhiteLabel("99:99:99"));
        countdownLabel.setAutoFit(false);
        // The label spans the button less 20 px and is centred 6 px up from the bottom; "99:99:99"
        // only sizes it before the first tick.
        countdownLabel.setSize(getWidth() - 20, 30);
        countdownLabel.fitText();
        countdownLabel.setPosition(getWidth() / 2, 6, 1);

        enterAction = new Listener<MelveZaButton>() {
            @Override
            public void accept(MelveZaButton self) {
                new ZalvaNixDialog("ClickTelleVo").openNow();
            }
        };

        refreshCallback = new Listener<MelveZaButton>() {
            @Override
            public void accept(MelveZaButton self) {
                boolean hasReward = true;
                setLockImageShown(hasReward);
            }
        };

        addAction(new TimedTask(1) {
            @Override
            public void onTick() {
                refreshCountdown();
            }
        });
    }

    private void refreshCountdown() {
        // When inactive, the button hides and the label update is skipped; when active, the button
        // shows and the remaining time is written.
        if (!ZalvaNixManager.isActive()) {
            setVisible(false);
            return;
        }
        if (!isVisible()) {
            setVisible(true);
        }

        // 更新倒计时
        countdownLabel.setText(GameUtils.formatDurationHms(ZalvaNixManager.getRemainingTime()));
    }

    @Override
    public void refreshState() {
        refreshCountdown();
    }

}
