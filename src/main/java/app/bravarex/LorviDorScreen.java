/*
 * Pass view built from a LorviDorConfig, with a purchase panel on the right, a progress bar at the
 * top and a scrolling list of reward rows on the left. The list holds one free and one paid
 * LorviDorTierButton per level, plus a starter row. Each panel is a Group filled by its own build
 * method; to show a new state the code clears a panel and calls its builder again, as the buy
 * listener and the countdown tick do. The current level, derived from saved experience and the
 * level thresholds, drives both the progress bar and which rows are unlocked.
 */
package app.bravarex;

import app.game.SettingsFlags;
import app.game.Layout;
import app.game.GameUtils;
import app.game.EventTracker;
import app.game.WidgetFactory;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.lorvidor.LorviDorConfig;
import app.text.UiText;
import ui.widget.AutoFitLabel;
import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;
import app.ui.widget.CloseButton;
import ui.widget.SpriteImage;
import app.ui.touch.ClickableButton;
import app.ui2.BaseDialog;
import analytics.AnalyticsEvents;
import carousel.ProgressActor;
import task.TimedTask;
import ui.touch.ClickListener;
import platform.Game;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import callback2.BiCallback;
import callback2.Callback;
import callback2.Listener;
import app.ui3.LocalPrefs;
import app.ui3.UiHelper;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

public class LorviDorScreen extends BaseDialog {
    static final Color titleColor = GameUtils.rgb(50, 22, 1);
    /**
     * Text colours for the free and paid columns, also read by LorviDorTierButton for its reward
     * labels.
     */
    public static final Color freeColor = GameUtils.rgb(115, 30, 39);
    public static final Color paidColor = GameUtils.rgb(112, 65, 26);

    LorviDorConfig passData;
    Image root;
    Group paidPanel;
    Group tierContainer;
    Group progressPanel;
    Group tierPanel;
    ScrollPane scrollView;
    Callback closeCallback;

    /**
     * Buy handler for the price button. When SettingsFlags.enabled is set, it marks the pass
     * bought at once without a store call. Otherwise it starts a platform purchase and does the
     * same work, plus purchase tracking, only in the success callback. In both paths the paid
     * panel and tier list are cleared before rebuilding, because each builder adds new actors on
     * top of whatever the group already holds.
     */
    Listener<PressButton> buyListener = new Listener<PressButton>() {
        @Override
        public void accept(PressButton object) {
            if (SettingsFlags.enabled) {
                passData.markVipBought();
                paidPanel.clear();
                buildPaidPanel();
                tierPanel.clear();
                buildTierList();
                return;
            }
            EventTracker.trackGiftClickBuy("LorviDor");
            Game.platform.purchase("mb2_token999", new BiCallback<String, String>() {
                @Override
                public void accept(String productId, String orderId) {
                    passData.markVipBought();
                    paidPanel.clear();
                    buildPaidPanel();
                    tierPanel.clear();
                    buildTierList();
                    LocalPrefs.startStage(productId, 999);
                    EventTracker.trackGiftDoneBuy("LorviDor");
                    AnalyticsEvents.logPurchase(productId, 999, orderId, "LorviDorVIP", "LorviDor");
                }
            }, "LorviDor");
        }
    };

    public LorviDorScreen(LorviDorConfig config) {
        closeOnBack = true;
        passData = config;

        root = AssetCache.createImage(GameUtils.rgb(49, 36, 19));
        content.addActor(root);

        // The background's size becomes the content size, and every panel below is placed relative
        // to it.
        Actor background = AssetCache.newAnimatedImage("images/ui/lorviDor/pass-dadiban.png", 1280, 720, 0, 0, 120, 54);
        content.addActor(background);
        content.setSize(background.getWidth(), background.getHeight());

        paidPanel = Layout.newHiddenGroup();
        paidPanel.setSize(415, 650);
        content.addActor(paidPanel);

        tierContainer = Layout.newHiddenGroup();
        tierContainer.setSize(706, 545);
        content.addActor(tierContainer);

        // Alignment 20 is bottom-right, so the paid panel's corner sits 67 px in from the right
        // and 35 px up. Alignment 12 (bottom-left) puts the tier area at x 62, sharing that bottom
        // edge, and alignment 2 (top) hangs the progress panel 40 px below the top, centred over
        // the tier area.
        paidPanel.setPosition(content.getWidth() - 67, 35, 20);
        tierContainer.setPosition(62, paidPanel.getY(), 12);

        progressPanel = Layout.newHiddenGroup();
        progressPanel.setSize(690, 90);
        content.addActor(progressPanel);
        progressPanel.setPosition(tierContainer.getX(1), content.getHeight() - 40, 2);

        tierPanel = Layout.newHiddenGroup();
        // Rows go into tierPanel inside a ScrollPane. Its width is fixed here, and its height is
        // set later by buildTierList from the row count.
        scrollView = new ScrollPane(tierPanel);
        scrollView.setSize(tierContainer.getWidth(), tierContainer.getHeight());
        tierPanel.setWidth(scrollView.getWidth());
        tierContainer.addActor(scrollView);
        Layout.centerOn(scrollView, tierContainer);

        // Both builds read passData, which must already be set; refreshPanels also adds the help
        // and close buttons.
        buildPaidPanel();
        refreshPanels();
    }

    /**
     * Price button with the token icon on its left. The button's own content moves 45 px right to
     * leave room for the icon.
     */
    private PressButton buildPriceButton() {
        PopupPanel button = WidgetFactory.createGreenButtonSized("$ 9.99", 355, 95);

        Actor star = AssetCache.newPositionedImage("images/ui/lorviDor/pass-lingpai.png", 60, 70);
        Layout.disableTouch(star);
        button.addActor(star);
        star.setPosition(90, button.getHeight() / 2 + 5, 1);

        button.panelContent.moveBy(45, 0);
        return button;
    }

    /**
     * Shared with LorviDorTierButton; shaded draws the background greyed. Touch is disabled on the
     * whole group, so it takes no taps itself and any handling comes from a listener on its
     * parent.
     */
    public static Group createClaimButton(String label, boolean shaded) {
        Group group = Layout.newHiddenGroup();
        SpriteImage bg = new SpriteImage(AssetCache.getLinearAtlas("images/ui/lorviDor/pass-lingqu.png"));
        group.addActor(bg);
        group.setSize(bg.getWidth(), bg.getHeight());
        bg.shaded = shaded;

        AutoFitLabel labelActor = LabelFactory.createWhiteLabel(label);
        labelActor.setSize(95, 35);
        group.addActor(labelActor);
        labelActor.setPosition(bg.getX(1), bg.getTop() - 25, 1);
        Layout.disableTouch(group);
        return group;
    }

    /**
     * Returns the index of the first level whose threshold exceeds saved experience, or the level
     * count once none does. With thresholds 10, 30, 60, exp 5 gives 0, exp 25 gives 1 and exp 60
     * gives 3.
     */
    private int currentLevel() {
        int exp = passData.getSavedExp();
        for (int i = 0; i < passData.getLevels().length; i++) {
            if (exp < passData.getLevels()[i].getLevel()) {
                return i;
            }
        }
        return passData.getLevels().length;
    }

    private void refreshPanels() {
        buildProgressPanel();
        buildTierList();
    }

    /**
     * Lays out the paid panel from scratch: glow, token, pass name, countdown and price button.
     * Once the pass is bought, the button is removed and a token with a purchased label takes its
     * place.
     */
    private void buildPaidPanel() {
        Image panel = AssetCache.newAnimatedImage("images/ui/lorviDor/pass-lingpaibuy-di.png", paidPanel.getWidth(), 650, 25, 25, 25, 25);
        paidPanel.addActor(panel);
        Layout.centerOn(panel, paidPanel);

        Actor rotator = AssetCache.newTextureImage("images/ui/lorviDor/star-kaishi-guang.png");
        paidPanel.addActor(rotator);
        rotator.setPosition(paidPanel.getWidth() / 2, paidPanel.getHeight() - 295, 1);

        Image icon = AssetCache.newTextureImage("images/ui/lorviDor/pass-lingpai.png");
        paidPanel.addActor(icon);
        Layout.centerOnActor(icon, rotator);

        AutoFitLabel title = LabelFactory.createColoredLabel(passData.getName(), Color.BLACK);
        title.setFontScale(1.4f);
        paidPanel.addActor(title);
        title.setWidth(320);
        title.setWrap(true);
        title.setPosition(paidPanel.getWidth() / 2, paidPanel.getHeight() - 90, 1);

        Actor clockPanel = AssetCache.newTextureImage("images/ui/lorviDor/pass-daojishi-di.png");
        paidPanel.addActor(clockPanel);
        clockPanel.setPosition(paidPanel.getWidth() / 2, 175, 1);

        Actor clock = UiHelper.createClockAnimation();
        paidPanel.addActor(clock);
        clock.setPosition(120, clockPanel.getY(1), 1);

        AutoFitLabel clockText = LabelFactory.createColoredLabel("--:--:--:--", Color.BLACK);
        clockText.setSize(185, 46);
        paidPanel.addActor(clockText);
        clockText.setPosition(170, clock.getY(1), 8);

        PressButton button = buildPriceButton();
        paidPanel.addActor(button);
        button.setPosition(paidPanel.getWidth() / 2, 20, 4);

        if (passData.isVipBought()) {
            button.remove();
            Actor star = AssetCache.newPositionedImage("images/ui/lorviDor/pass-lingpai.png", 60, 70);
            paidPanel.addActor(star);
            AutoFitLabel label = LabelFactory.createWhiteLabel(UiText.purchased);
            paidPanel.addActor(label);
            // Centres the token-plus-label row. Total width is star + 15 px gap + label width, so
            // a 415 px panel, 60 px star and 100 px label give 175 px and a left edge at 120.
            float width = star.getWidth() + 15 + label.getPrefWidth();
            star.setPosition((paidPanel.getWidth() - width) / 2, 70, 8);
            label.setPosition(star.getRight() + 15, star.getY(1), 8);
        }

        // An expired pass keeps a static end label. It gets no spin, no timer and no buy listener,
        // because the method returns before those are added.
        if (passData.isExpired()) {
            clockText.setText(UiText.end);
            Layout.disableTouch(button);
            return;
        }

        rotator.addAction(Actions.forever(Actions.rotateBy(360, 10)));
        // Each tick rewrites the remaining time. Once the end time is reached, the panel is
        // cleared and rebuilt so its state is read again from passData.
        clockText.addAction(new TimedTask(1) {
            @Override
            public void onTick() {
                long now = GameUtils.currentTime();
                if (passData.getEndTime() > now) {
                    clockText.setText(GameUtils.formatDurationFull(passData.getEndTime() - now));
                } else {
                    paidPanel.clear();
                    buildPaidPanel();
                }
            }
        });
        button.listener = buyListener;
    }

    /**
     * Shows progress within the current level only. With thresholds 10, 30, 60 and exp 25 the
     * level is 1, so both values drop by the previous threshold: 15 of 20, a 0.75 bar and the
     * label 15/20. At level 0 nothing is subtracted. Past the last level the bar is full and the
     * label keeps the max text.
     */
    private void buildProgressPanel() {
        Image bg = AssetCache.newAnimatedImage("images/ui/lorviDor/pass-shoujijindu-di.png", progressPanel.getWidth(), 89, 15, 15, 0, 0);
        progressPanel.addActor(bg);
        Layout.centerOn(bg, progressPanel);

        Actor trackEmpty = AssetCache.newTextureImage("images/ui/lorviDor/pass-jindutiao-di.png");
        progressPanel.addActor(trackEmpty);
        Layout.centerOn(trackEmpty, progressPanel);

        ProgressActor track = new ProgressActor(AssetCache.getLinearAtlas("images/ui/lorviDor/pass-jindutiao.png"), ProgressActor.Orientation.Horizon);
        progressPanel.addActor(track);
        Layout.centerOnActor(track, trackEmpty);

        AutoFitLabel percentLabel = LabelFactory.createShadowLabel(UiText.max);
        percentLabel.setFontScale(0.6F);
        progressPanel.addActor(percentLabel);
        Layout.centerOnActor(percentLabel, trackEmpty);

        Actor ball = AssetCache.newTextureImage("images/ui/lorviDor/pass-renyiqiu.png");
        progressPanel.addActor(ball);
        ball.setPosition(trackEmpty.getX() + 20, trackEmpty.getY(1), 1);

        Actor levelBadge = AssetCache.newPositionedImage("images/ui/lorviDor/pass-jindu-dengji.png", 65, 65);
        progressPanel.addActor(levelBadge);
        levelBadge.setPosition(trackEmpty.getRight() - 5, trackEmpty.getY(1), 1);

        int level = currentLevel();
        Actor levelLabel = LabelFactory.createWhiteLabel(level);
        levelLabel.setSize(35, 35);
        progressPanel.addActor(levelLabel);
        Layout.centerOnActor(levelLabel, levelBadge);

        int exp = passData.getSavedExp();
        if (level >= passData.getLevels().length) {
            track.setProgress(1, true);
        } else {
            int target = passData.getLevels()[level].getLevel();
            if (level > 0) {
                int prev = passData.getLevels()[level - 1].getLevel();
                exp -= prev;
                target -= prev;
            }
            track.setProgress((float) exp / target, true);
            percentLabel.setText(exp + "/" + target);
        }

        // Help and close buttons go on content, not the progress panel, so they sit in the
        // screen's top-left (10) and top-right (18) corners.
        Actor helpButton = AssetCache.newTextureImage("images/ui/lorviDor/pass-bangzhu.png");
        content.addActor(helpButton);
        helpButton.setPosition(5, content.getHeight() - 5, 10);
        helpButton.addListener(new ClickListener() {
            @Override
            public void onTap(Actor object) {
                new LorviDorRulesScreen().openNow();
            }
        });

        Actor closeButton = new CloseButton(this);
        content.addActor(closeButton);
        closeButton.setPosition(content.getWidth() - 5, content.getHeight() - 5, 18);
        // Routes the close tap through onClickOutside so closeCallback runs.
        closeButton.addListener(new ClickableButton(new Listener<Actor>() {
            @Override
            public void accept(Actor object) {
                onClickOutside();
            }
        }));
    }

    /**
     * Rows are 100 px apart, with one row per level plus the starter row and a further 100 px of
     * margin. Ten levels give 1200 px; the height never drops below the scroll view's height, so a
     * short list still fills it.
     */
    private void buildTierList() {
        float height = (passData.getLevels().length + 1) * 100 + 100;
        if (height < scrollView.getHeight()) {
            height = scrollView.getHeight();
        }
        tierPanel.setHeight(height);

        // Column centres sit near a quarter and three quarters of the width: for 706 px, freeX is
        // 168.5 and paidX is 529.5.
        float freeCenter = tierPanel.getWidth() / 2;
        float freeX = freeCenter / 2 - 8;
        float paidX = freeX + freeCenter + 8;

        Actor freeHeader = AssetCache.newTextureImage("images/ui/lorviDor/pass-free-di.png");
        tierPanel.addActor(freeHeader);
        freeHeader.setPosition(freeX + 2, tierPanel.getHeight() - 45, 1);

        Actor freeIcon = AssetCache.newTextureImage("images/ui/lorviDor/pass-putong.png");
        tierPanel.addActor(freeIcon);
        freeIcon.setPosition(freeHeader.getX() + 70, freeHeader.getY(1), 1);

        AutoFitLabel freeLabel = LabelFactory.createOffsetLabel(UiText.free, freeColor, 170, 40);
        freeLabel.refresh();
        tierPanel.addActor(freeLabel);
        freeLabel.setPosition(freeHeader.getX() + 120, freeHeader.getY(1), 8);

        Actor paidHeader = AssetCache.newTextureImage("images/ui/lorviDor/pass-lingpai-di.png");
        tierPanel.addActor(paidHeader);
        paidHeader.setPosition(paidX + 2, tierPanel.getHeight() - 45, 1);

        Actor paidIcon = AssetCache.newPositionedImage("images/ui/lorviDor/pass-lingpai.png", 60, 70);
        tierPanel.addActor(paidIcon);
        paidIcon.setPosition(paidHeader.getX() + 70, paidHeader.getY(1), 1);

        AutoFitLabel paidLabel = LabelFactory.createOffsetLabel(UiText.lorviDor, paidColor, 170, 40);
        paidLabel.refresh();
        tierPanel.addActor(paidLabel);
        paidLabel.setPosition(paidHeader.getX() + 120, paidHeader.getY(1), 8);

        int level = currentLevel();
        // Index -1 is the starter row. Since currentLevel is never negative, that row is always
        // unlocked, and row i unlocks once the level exceeds i.
        for (int i = -1; i < passData.getLevels().length; i++) {
            boolean unlocked = level > i;
            Actor freeTier = new LorviDorTierButton(passData, i, false, unlocked);
            Actor paidTier = new LorviDorTierButton(passData, i, true, unlocked);
            tierPanel.addActor(freeTier);
            tierPanel.addActor(paidTier);

            // Row -1 is centred 140 px below the top and each later row 100 px lower. The middle
            // badge shows i + 1, so the starter row reads 0.
            float y = tierPanel.getHeight() - 90 - (i + 1) * 100 - 50;
            freeTier.setPosition(freeX, y, 1);
            paidTier.setPosition(paidX, y, 1);

            Actor midIcon = AssetCache.newTextureImage(unlocked ? "images/ui/lorviDor/pass-jindu-dengji2.png" : "images/ui/lorviDor/pass-jindu-dengji.png");
            tierPanel.addActor(midIcon);
            midIcon.setPosition(freeCenter, y, 1);

            Actor levelLabel = LabelFactory.createWhiteLabel(i + 1);
            levelLabel.setSize(40, 40);
            tierPanel.addActor(levelLabel);
            Layout.centerOnActor(levelLabel, midIcon);
        }

    }

    /**
     * Runs the optional callback set by LorviDorCard before the normal close. When the screen is
     * opened from LorviDorDialog the field stays null.
     */
    @Override
    public boolean onClickOutside() {
        if (closeCallback != null) {
            closeCallback.call();
        }
        return super.onClickOutside();
    }

    /**
     * The backdrop is made twice the dialog's size and centred, so it covers the area around the
     * content.
     */
    @Override
    public void onActivate() {
        root.setSize(getWidth() * 2, getHeight() * 2);
        Layout.centerOn(content, this);
        Layout.centerOn(root, content);
    }
}
