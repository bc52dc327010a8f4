package app.melveza;

import app.activity4.LoseGiftManager;
import app.core.LabelFactory;
import app.game.screens.LoseGiftPopup;
import ui.widget.AutoFitLabel;
import d2.TimedTask;
import n.Listener;

public class FailedRecruitButton extends MelveZaButton {
    /**
     * Created lazily on the first showCountdown and reused afterwards; null until the activity has
     * been open at least once.
     */
    AutoFitLabel timerLabel;

    public FailedRecruitButton() {
        super("images/ui/melveza/map-shibailibaorukou.png", "");
        enterAction = new Listener<MelveZaButton>() {
            @Override
            public void a(MelveZaButton self) {
                LoseGiftPopup dialog = new LoseGiftPopup();
                dialog.Z2();
            }
        };
        // Visibility is fixed at construction; refreshState re-evaluates it later.
        if (LoseGiftManager.isOpening()) {
            S1(true);
            showCountdown();
        }else {
            S1(false);
        }
    }

    private void showCountdown() {
        if (timerLabel == null) {
            timerLabel = LabelFactory.createShadowLabel(LoseGiftManager.getRemainingText());
            k(timerLabel);
            timerLabel.m2(1);
            timerLabel.K1(0.4f);
            timerLabel.I1(V0() / 2, H0() / 2 - 42, 1);
            // Ticks every second; once the activity closes it hides the whole button instead of
            // updating the text.
            timerLabel.q0(new TimedTask(1f) {
                @Override
                public void i() {
                    if (LoseGiftManager.isOpening()) {
                        timerLabel.s2(LoseGiftManager.getRemainingText());
                    } else {
                        S1(false);
                    }
                }
            });
        }else {
            timerLabel.S1(true);
        }
    }

    @Override
    public void refreshState() {
        super.refreshState();
        // Only re-shows when currently hidden, so the countdown is not rebuilt on every refresh.
        if (LoseGiftManager.isOpening() && !h1()) {
            S1(true);
            showCountdown();
        }
        if(!LoseGiftManager.isOpening()) {
            S1(false);
        }
    }
}
