/*
 * Compares the player's local progress with the cloud save in a dialog. show fills the local icon
 * with passed levels, coins and stars, then at once asks NetUtils for the user record. While that
 * request is pending, the reward view is hidden and keepOpen is set. An empty reply switches the
 * cloud icon to its prize state; otherwise the record is applied and its target passed to
 * GameUtils. The cloud icon's confirm button and the green button both repeat the request.
 */
package app.screen;

import app.game.Layout;
import app.game.GameUtils;
import app.game.WidgetFactory;
import app.core.LabelFactory;
import app.core.LevelManager;
import game.item.CoinWallet;
import app.text.UiText;
import app.ui2.BaseDialog;
import app.ui.widget.PopupPanel;
import app.ui.widget.CloseButton;
import app.ui.widget.PressButton;
import app.dalrelor.LuckyRewardPanel;
import app.tormero.NetUtils;
import activity.ui.BannerPanel;
import reward2.RewardEntry;
import ui.widget.AutoFitLabel;

import platform.Game;

import callback2.Listener;

import callback.ActionCallback;

import app.player.GameStats;

public class SyncDialog extends BaseDialog {

    LuckyRewardPanel localIcon;
    LuckyRewardPanel cloudIcon;
    PopupPanel syncPanel;

    CloseButton dialogFrame;
    BannerPanel dialog;

    private SyncDialog() {
        closeOnBack = true;
        dialog = new BannerPanel(630, 500, UiText.load, this);
        content.addActor(dialog);
        buildLayout();
        cloudIcon.confirmButton.listener = new Listener<PressButton>() {
            @Override
            public void accept(PressButton button) {
                SyncDialog.this.finishSync();
            }
        };
    }

    /**
     * Builds a new dialog on every call. With trackHide, a log event is sent when the dialog's
     * hide phase is called.
     */
    public static void openDialog(boolean trackHide) {
        BaseDialog d = new SyncDialog();
        d.openNow();
        if (trackHide) {
            d.addAction(new ActionCallback(ActionCallback.Phase.HideCalled) {
                @Override
                public void run(BaseDialog target) {
                    NetUtils.logUserData("FBLogin|netSaveLoadShowed");
                }

            });
        }
    }

    private void buildLayout() {
        cloudIcon = new LuckyRewardPanel("images/ui/sync/cloud-icon.png", UiText.cloud);
        localIcon = new LuckyRewardPanel("images/ui/sync/local-icon.png", UiText.local);
        dialog.addActor(cloudIcon);
        dialog.addActor(localIcon);

        // alignment values: 18 = top | right, 10 = top | left, 1 = center
        cloudIcon.setPosition(dialog.getWidth() / 2 - 20, dialog.getHeight() - 26, 18);
        // The cloud icon's top-right corner is 20 pixels left of center and this icon's top-left
        // corner 20 pixels right of it, leaving a 40-pixel gap between them.
        localIcon.setPosition(dialog.getWidth() / 2 + 20, dialog.getHeight() - 26, 10);

        AutoFitLabel tip = LabelFactory.createColorLabel(UiText.cloudLoadWarning, GameUtils.rgb(0xa6, 0x53, 0x30));
        dialog.addActor(tip);
        tip.setWidth(510);
        tip.setFontScale(0.5f);
        tip.setWrap(true);
        tip.setPosition(dialog.getWidth() / 2, 85, 1);

        syncPanel = WidgetFactory.createGreenButtonSized(UiText.loadFailed, 355, 90);
        dialog.addActor(syncPanel);
        // Centered 5 pixels below the dialog's bottom edge, so with a height of 90, 50 pixels of
        // it hang below the frame.
        syncPanel.setPosition(dialog.getWidth() / 2, -5f, 1);

        dialogFrame = dialog.rewardView;

    }

    @Override
    public void onActivate() {
        Layout.centerOn(dialog, this);
    }

    void onSyncRetry() {
        finishSync();
    }

    public void startSync() {
        LevelManager.reportProgress();
        Game g = Game.instance;
        GameStats s = g.getStats();
        localIcon.tokensLabel.setText(s.passLevels);
        localIcon.coinsLabel.setText(CoinWallet.Coin.getCount());
        localIcon.starsLabel.setText(s.stars);

        syncPanel.listener = new Listener<PressButton>() {

            @Override
            public void accept(PressButton button) {
                onSyncRetry();
            }
        };

    }

    /**
     * keepOpen and the hidden frame are set before the request and undone when the reply arrives;
     * touch on the green button is disabled here.
     */
    public void finishSync() {
        cloudIcon.showEmptyState();
        Layout.disableTouch(syncPanel);
        dialogFrame.setVisible(false);
        keepOpen = true;
        NetUtils.getUser(new Listener<RewardEntry>() {

            @Override
            public void accept(RewardEntry entry) {
                dialogFrame.setVisible(true);
                keepOpen = false;
                if (entry == null) {
                    cloudIcon.showPrizeState();
                } else {
                    entry.apply();
                    GameUtils.handleResult(entry.getTarget());
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // startSync runs first so the local figures and the button listener are in place before
        // the cloud request starts.
        startSync();
        finishSync();
    }

}
