/*
 * Builds a candy-carnival dialog with a title, a countdown to the config's end time that updates
 * on each tick, a description and a continue button that swaps to CandyBonusScreen. The
 * constructor must run initRoot before initTitle and initButton, because both add to root and
 * initTitle reads countdownPanel's position. initTitle runs before initButton, so listButton is
 * still null at that point. A TimedTask added in initRoot calls updateCountdown on each tick, and
 * getEndTime is the hook subclasses can override to change the target time.
 */
package app.candy2;

import app.game.GameUtils;
import app.game.Layout;
import app.game.WidgetFactory;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.time.ServerTime;
import app.text.UiText;
import app.ui2.BaseDialog;
import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;
import app.ui.widget.ToggleButton;
import task.TimedTask;
import app.candy3.CandyConfigData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import callback2.Listener;
import ui.widget.AutoFitLabel;
import app.ui3.UiHelper;

public class CountdownPage extends BaseDialog {
    Group root;
    protected AutoFitLabel titleLabel;
    protected PopupPanel listButton;
    protected ToggleButton closeButton;
    protected Group countdownPanel;
    protected Image progressBar;
    protected Actor tickIcon;
    protected AutoFitLabel countdownLabel;
    /**
     * Y of the countdown panel's centre inside root; also the fallback upper bound when centring
     * the title.
     */
    private final float panelHeight = 167;
    CandyConfigData config;

    public CountdownPage(CandyConfigData config) {
        super();
        closeOnBack = true;
        clickable = false;
        this.config = config;
        initRoot(UiText.candyCarnival);
        initTitle(UiText.winStreakCandy2);
        initButton(UiText.continueLabel);

    }

    @Override
    public void onActivate() {
        // Centring is redone on every activation, and then root is raised by 30 units.
        if (root != null) {
            Layout.centerOn(root, this);
            root.moveBy(0, 30);
        }


    }

    /**
     * Alignment 1 is libGDX's centre, so the button's centre sits at root's horizontal middle, 10
     * units above root's bottom; its content is shrunk to 75%.
     */
    public PopupPanel createButton(String name) {
        PopupPanel button = WidgetFactory.createGreenButtonSized(name, 280, 95);
        root.addActor(button);
        button.panelContent.setScale(0.75f);
        button.setPosition(root.getWidth() / 2, 10, 1);
        return button;
    }

    protected long getEndTime() {
        return config.getEndTime();
    }

    protected void initButton(String title) {
        listButton = createButton(title);
        listButton.listener = new Listener<PressButton>() {
            //--- Anonymous inner type for Listener ---//
            @Override
            public void accept(PressButton t) {
                // Actions are copied to the new screen before they are cleared here, so the
                // countdown TimedTask and any other pending actions move to CandyBonusScreen;
                // clearing first would leave nothing to copy.
                BaseDialog screen = new CandyBonusScreen(config);
                screen.openNow();
                screen.getActions().addAll(getActions());
                getActions().clear();
                onClickOutside();
            }
        };
        closeButton = new ToggleButton("images/ui/bgbox/ty-guanbi.png");

        root.addActor(closeButton);
        // The close button's centre is 25 units in from root's right edge and 78 below its top.
        closeButton.setPosition(root.getWidth() - 25, root.getHeight() - 78, 1);
        closeButton.setListener(source -> onClickOutside());
    }

    protected void initRoot(String title) {
        root = Layout.newHiddenGroup();
        Actor bg = AssetCache.newTextureImage("images/ui/activecandy/tg-help-diban.png");
        root.addActor(bg);
        root.setSize(bg.getWidth(), bg.getHeight());

        content.addActor(root);
        Layout.centerOn(root, this);


        AutoFitLabel label = LabelFactory.createWhiteLabel(title);

        root.addActor(label);

        label.setScale(0.6f);
        label.setPosition(root.getWidth() / 2, root.getHeight() - 50, 1);
        {
            createCountdown();
            countdownPanel.setPosition(root.getWidth() / 2, panelHeight, 1);
        }

        // Each tick of this TimedTask (argument 1) calls updateCountdown; until the first tick the
        // label shows the placeholder text.
        addAction(new TimedTask(1) {
            //--- Anonymous inner type for TimedTask ---//
            @Override
            public void onTick() {
                updateCountdown();
            }
        });

    }

    protected void initTitle(String title) {
        titleLabel = LabelFactory.createOffsetLabel(title, GameUtils.rgb(119, 22, 14), 700, 70);
        titleLabel.setAutoFit(false);
        titleLabel.setScale(0.5f);
        titleLabel.setWrap(true);


        root.addActor(titleLabel);
        // At construction listButton is still null, so baseY is 40. The title is centred halfway
        // between baseY and the countdown panel's bottom, or at 103.5 (halfway from 40 to
        // panelHeight) if there is no panel, and then raised 10.
        float baseY = listButton != null ? listButton.getTop() : 40;
        float y = (panelHeight - baseY) / 2 + baseY;
        if (countdownPanel != null) {
            y = (countdownPanel.getY() - baseY) / 2 + baseY;
        }
        titleLabel.setPosition(root.getWidth() / 2, y + 10, 1);
        titleLabel.setAlignment(1);
    }

    public Group createCountdown() {
        countdownPanel = Layout.newHiddenGroup();
        this.progressBar = UiHelper.createCountdownBg(235);
        countdownPanel.addActor(progressBar);
        countdownPanel.setSize(progressBar.getWidth(), progressBar.getHeight());
        this.tickIcon = UiHelper.createClockAnimation();
        countdownPanel.addActor(tickIcon);
        // Alignment 8 anchors the clock by its left-middle point, 5 units in; alignment 16 below
        // anchors the label by its right-middle point, 10 units from the panel's right edge.
        tickIcon.setPosition(5, countdownPanel.getHeight() / 2, 8);
        countdownLabel = LabelFactory.createColorLabel("--:--:--", GameUtils.rgb(177, 64, 7));
        countdownLabel.setSizeAndScale(145, 36);
        countdownLabel.setAlignment(8);
        countdownPanel.addActor(countdownLabel);
        countdownLabel.setPosition(countdownPanel.getWidth() - 10, countdownPanel.getHeight() / 2, 16);
        root.addActor(countdownPanel);
        return countdownPanel;
    }

    public void updateCountdown() {
        if (countdownLabel == null) {
            return;
        }
        long endTime = getEndTime();
        long now = ServerTime.now();
        // Once the end time is reached or passed, the label shows the end text. Otherwise it shows
        // endTime - now formatted by formatHms, so both values must share ServerTime's unit.
        if (endTime <= now) {
            countdownLabel.setText(UiText.end);
            return;
        }
        countdownLabel.setText(GameUtils.formatHms(endTime - now));


    }
}
