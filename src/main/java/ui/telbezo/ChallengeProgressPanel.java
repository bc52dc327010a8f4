/*
 * Shows a compact entry panel for the challenge. It displays the first uncompleted task's progress
 * as a bar and a count label, that task's first reward, a countdown and a done marker. refresh
 * reads all of this from TelbeZoManager; it runs at construction and again when the dialog opened
 * by startLevel calls back. A click anywhere on the panel calls startLevel(false).
 */
package ui.telbezo;

import callback2.Callback;
import callback2.Listener;
import app.game.GameUtils;
import app.game.Layout;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.lanrato.TelbeZoDialog;
import app.telbezo.TelbeZoManager;
import app.telbezo.TelbeZoTask;
import com.badlogic.gdx.scenes.scene2d.Group;
import game.item.CoinWallet;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import carousel.ProgressActor;
import app.prefs.RewardEntry;
import app.text.UiText;
import ui.widget.AutoFitLabel;
import app.ui.touch.ClickableButton;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ChallengeProgressPanel extends Group {
    /**
     * These actors are kept as fields because refresh changes their drawables, text and
     * visibility.
     */
    Image background;
    ProgressActor progressBar;
    AutoFitLabel progressLabel;
    Image coinIcon;
    AutoFitLabel coinLabel;
    Image doneIcon;

    public ChallengeProgressPanel() {
        background = AssetCache.newTextureImage("images/ui/telbezo/red-rukou-di.png");
        setSize(background.getWidth(), background.getHeight());
        addActor(background);

        Actor dash = AssetCache.newTextureImage("images/ui/telbezo/red-rukou-jindutiao.png");
        addActor(dash);
        dash.setPosition(background.getWidth() * 0.5f, background.getHeight() * 0.5f, 1);

        progressBar = new ProgressActor(AssetCache.getLinearAtlas(
                "images/ui/telbezo/red-rukou-jindutiao2.png"), ProgressActor.Orientation.Horizon);
        addActor(progressBar);
        Layout.centerOnActor(progressBar, dash);
        progressBar.setSpeed(0.3f);

        progressLabel = LabelFactory.createPlainLabel("");
        addActor(progressLabel);
        progressLabel.setOutline(2, GameUtils.rgb(0, 0, 0));
        progressLabel.setFontScale(0.5f);
        Layout.centerOnActor(progressLabel, dash);

        Actor fruit = AssetCache.newTextureImage("images/ui/telbezo/red-hongqiu-icon.png");
        addActor(fruit);
        GameUtils.scaleToHeight(fruit, fruit.getHeight() - 10);
        // Scaled to 10 px shorter than its texture and centred on the bar's left edge.
        fruit.setPosition(dash.getX(), dash.getY(1), 1);

        coinIcon = CoinWallet.Coin.buildCountIcon(1, 50, 50);
        addActor(coinIcon);
        // Centred on the bar's right edge. Its drawable is replaced by each refresh.
        coinIcon.setPosition(dash.getX(16), dash.getY(1), 1);

        coinLabel = LabelFactory.createOffsetLabel("", GameUtils.rgb(255, 255, 255), 86, 22);
        coinLabel.setAlignment(1);
        addActor(coinLabel);
        coinLabel.setOutline(2, GameUtils.rgb(0, 0, 0));
        // Centred 10 px right of and 13 px below the coin icon's centre.
        coinLabel.setPosition(coinIcon.getX(1) + 10f, coinIcon.getY(1) - 13, 1);

        Actor countdownPanel = CountdownPanel.create();
        addActor(countdownPanel);
        countdownPanel.setPosition(background.getWidth() * 0.5f, 0, 1);

        doneIcon = GameUtils.createMapIcon();
        addActor(doneIcon);
        // Align 18 is top-right, so the icon's top-right corner sits at the panel's top-right
        // corner, raised 10 px.
        doneIcon.setPosition(background.getWidth(), background.getHeight() + 10, 18);

        addListener(new ClickableButton(new Listener<Actor>() {
            @Override
            public void accept(Actor actor) {
                startLevel(false);
            }
        }));

        refresh(true);
    }

    /**
     * With the challenge inactive, only a notice appears. Otherwise the dialog receives a callback
     * that refreshes with animation, and autoClaim is passed on unchanged.
     */
    public void startLevel(boolean autoClaim) {
        if (!TelbeZoManager.isActive()) {
            GameUtils.showNoticeDialog(UiText.activeEnd);
            return;
        }

        new TelbeZoDialog(new Callback() {
            @Override
            public void call() {
                refresh(true);
            }
        }, autoClaim).openNow();
    }

    /**
     * Does nothing when no uncompleted task is found, so the last values shown stay on screen.
     */
    public void refresh(boolean animated) {
        TelbeZoTask task = TelbeZoManager.findUncompletedTask();
        if (task != null) {
            int current = TelbeZoManager.getProgress(task);
            // The bar gets the raw ratio, which goes above 1 when progress passes the target. The
            // label clamps instead: progress 7 of 5 shows 5/5.
            progressBar.setProgress(current * 1f / task.getRequiredCount(), animated);
            progressLabel.setText(new StringBuilder().append(current > task
                    .getRequiredCount() ? task
                    .getRequiredCount() : current).append("/").append(task
                    .getRequiredCount()).toString());

            RewardEntry entry = task.getReward().cards.entries.get(0);
            // Only the drawable is taken from a freshly built icon, so the existing coinIcon actor
            // keeps its place in the group.
            coinIcon.setDrawable(entry.getType().buildCountIcon(entry.getCount(), 50, 50).getDrawable());
            if (coinLabel != null) {
                coinLabel.setText("");
                // The label is cleared, and then receives the entry's text only when the type's
                // isClaimable() is false.
                coinLabel.setVisible(!entry.getType().isClaimable());
            }
            if (!entry.getType().isClaimable()) {
                if (coinLabel != null) {
                    coinLabel.setText(entry.getLabel());
                }
            }

            // The done marker and its background texture follow whether this task's progress has
            // reached its target.
            doneIcon.setVisible(TelbeZoManager.getProgress(task) >= task.getRequiredCount());
            background.setDrawable(AssetCache.getTexture(doneIcon.isVisible() ?
                    "images/ui/telbezo/red-rukou-di2.png" :
                    "images/ui/telbezo/red-rukou-di.png"));

            // Once every task is done, both revert to the default look.
            if (TelbeZoManager.allTasksDone()) {
                doneIcon.setVisible(false);
                background.setDrawable(AssetCache.getTexture("images/ui/telbezo/red-rukou-di.png"));
            }


        }
    }
}
