/*
 * Shows a horizontally scrolling row of TelleVoItem cards for the packs Sell3PackManager holds,
 * with coin and life panels, a close button and a countdown to the config's end time. The cards
 * and the countdown are built once in the constructor from the manager's state at that moment.
 * onActivate only moves widgets to fit the current dialog size.
 */
package app.tellevo;

import activity.ui.CoinPanel;
import activity.ui.LifePanel;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import app.nordanix.NordaNix;
import app.report.Layers;
import app.text.UiText;
import app.time.ServerTime;
import app.ui.widget.CloseButton;
import ui.widget.AutoFitLabel;
import app.ui2.BaseDialog;
import task.TimedTask;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Array;

public class TelleVoPanel extends BaseDialog {
    String sourceTag;

    Group contentPane;
    ScrollPane scrollPane;

    CoinPanel backgroundFx;
    LifePanel lifePanel;

    CloseButton backButton;

    Group countdownPanel;

    public TelleVoPanel(String source) {
        this.sourceTag = source;

        contentPane = Layout.newHiddenGroup();
        contentPane.setSize(getWidth(), getHeight());

        scrollPane = new ScrollPane(contentPane);
        scrollPane.setSize(getWidth(), getHeight());
        // Scrolling is disabled on the y axis, so the pane scrolls horizontally only.
        scrollPane.setScrollingDisabled(false, true);
        content.addActor(scrollPane);

        buildPackRow();

        backgroundFx = CoinPanel.create(this, Layers.telleVoLayer);

        lifePanel = LifePanel.attach(this);

        buildCountdown();

        backButton = new CloseButton(this);
        content.addActor(backButton);
    }

    private void buildPackRow() {
        Array<NordaNix> packs = Sell3PackManager.getPacks();

        // The first card is centered at x 185, and each card after it is 370 further to the right.
        float itemX = 55 + 130;
        // fewer than four packs: center the row on screen
        if (packs.size < 4) {
            // For a width of 1280 with 2 packs, 185 + 640 - 370 = 455, so the cards are centered
            // at 455 and 825, which is symmetric about 640.
            itemX += getWidth() / 2 - packs.size * 370f / 2;
        }
        for (int i = 0; i < packs.size; ++i) {
            Actor item = new TelleVoItem(packs.get(i), sourceTag);
            contentPane.addActor(item);
            item.setPosition(itemX, scrollPane.getHeight() / 2 - 20, 1);
            itemX += 370;
        }
        // itemX ends one step past the last card; with 5 packs it reaches 185 + 1850 = 2035, and
        // the content widens to that so the row can scroll.
        if (itemX > contentPane.getWidth()) {
            contentPane.setWidth(itemX);
        }
    }

    private void buildCountdown() {
        countdownPanel = Layout.newHiddenGroup();
        countdownPanel.setSize(270, 60);
        content.addActor(countdownPanel);

        Actor clock = AssetCache.newPositionedImage("images/ui/icons/ty-daojishi-icon.png", 60, 60);
        countdownPanel.addActor(clock);
        clock.setPosition(0, countdownPanel.getHeight() / 2, 8);

        AutoFitLabel label = LabelFactory.createSmallLabel("--:--:--");
        countdownPanel.addActor(label);
        Layout.snapToSize(label);

        label.setPosition(clock.getRight() + 40, countdownPanel.getHeight() / 2, 8);

        label.addAction(new TimedTask(1.0f) {
            // The end time is read once, when the task is created, so a config loaded later does
            // not change this countdown.
            final long endTime = Sell3PackManager.getEndTime();
            @Override
            public void onTick() {
                long now = ServerTime.now();
                // Once the end time is reached, the label shows the end text and finished is set;
                // until then, it shows the remaining time as hours, minutes and seconds.
                if (endTime <= now) {
                    label.setText(UiText.end);
                    finished = true;
                } else {
                    label.setText(GameUtils.formatDurationHms(endTime - now));
                }
            }
        });
    }

    @Override
    public void onActivate() {
        backgroundFx.updatePosition();
        lifePanel.reposition();

        // Alignment 18 is top-right in libGDX Align, so the button sits 10 units in from the
        // top-right corner.
        backButton.setPosition(getWidth() - 10, getHeight() - 10, 18);

        Layout.centerOn(scrollPane, this);
        countdownPanel.setPosition(getWidth() / 2, getHeight() - 40, 1);
    }
}
