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
import app.ui.action.TimedTask;
import app.ui.listener.ClickListener;
import app.main.Game;
import h3.h_2;
import i3.q_2;
import app.callback.BiCallback;
import app.callback.Callback;
import app.callback.Listener;
import app.ui3.LocalPrefs;
import app.ui3.UiHelper;

public class LorviDorScreen extends BaseDialog {
    static final u2.b_2 titleColor = GameUtils.rgb(50, 22, 1);
    public static final u2.b_2 freeColor = GameUtils.rgb(115, 30, 39);
    public static final u2.b_2 paidColor = GameUtils.rgb(112, 65, 26);

    LorviDorConfig passData;
    j3.d_2 root;
    h_2 paidPanel;
    h_2 tierContainer;
    h_2 progressPanel;
    h_2 tierPanel;
    j3.j_2 scrollView;
    Callback closeCallback;

    Listener<PressButton> buyListener = new Listener<PressButton>() {
        @Override
        public void onEvent(PressButton object) {
            if (SettingsFlags.enabled) {
                passData.activateVip();
                paidPanel.u0();
                buildPaidPanel();
                tierPanel.u0();
                buildTierList();
                return;
            }
            EventTracker.trackGiftClickBuy("LorviDor");
            Game.billing.purchase("mb2_token999", new BiCallback<String, String>() {
                @Override
                public void onResult(String productId, String orderId) {
                    passData.activateVip();
                    paidPanel.u0();
                    buildPaidPanel();
                    tierPanel.u0();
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
        content.k(root);

        h3.d_2 background = AssetCache.createNinePatch("images/ui/lorviDor/pass-dadiban.png", 1280, 720, 0, 0, 120, 54);
        content.k(background);
        content.O1(background.V0(), background.H0());

        paidPanel = Layout.newHiddenGroup();
        paidPanel.O1(415, 650);
        content.k(paidPanel);

        tierContainer = Layout.newHiddenGroup();
        tierContainer.O1(706, 545);
        content.k(tierContainer);

        paidPanel.I1(content.V0() - 67, 35, 20);
        tierContainer.I1(62, paidPanel.Y0(), 12);

        progressPanel = Layout.newHiddenGroup();
        progressPanel.O1(690, 90);
        content.k(progressPanel);
        progressPanel.I1(tierContainer.X0(1), content.H0() - 40, 2);

        tierPanel = Layout.newHiddenGroup();
        scrollView = new j3.j_2(tierPanel);
        scrollView.O1(tierContainer.V0(), tierContainer.H0());
        tierPanel.T1(scrollView.V0());
        tierContainer.k(scrollView);
        Layout.centerOn(scrollView, tierContainer);

        buildPaidPanel();
        refreshPanels();
    }

    private PressButton buildPriceButton() {
        PopupPanel button = WidgetFactory.createGreenButtonSized("$ 9.99", 355, 95);

        h3.d_2 star = AssetCache.newPositionedImage("images/ui/lorviDor/pass-lingpai.png", 60, 70);
        Layout.disableTouch(star);
        button.k(star);
        star.I1(90, button.H0() / 2 + 5, 1);

        button.panelContent.l1(45, 0);
        return button;
    }

    public static h_2 createClaimButton(String label, boolean shaded) {
        h_2 group = Layout.newHiddenGroup();
        SpriteImage bg = new SpriteImage(AssetCache.getLinearAtlas("images/ui/lorviDor/pass-lingqu.png"));
        group.k(bg);
        group.O1(bg.V0(), bg.H0());
        bg.shaded = shaded;

        AutoFitLabel labelActor = LabelFactory.createWhiteLabel(label);
        labelActor.O1(95, 35);
        group.k(labelActor);
        labelActor.I1(bg.X0(1), bg.S0() - 25, 1);
        Layout.disableTouch(group);
        return group;
    }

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

    private void buildPaidPanel() {
        j3.d_2 panel = AssetCache.createNinePatch("images/ui/lorviDor/pass-lingpaibuy-di.png", paidPanel.V0(), 650, 25, 25, 25, 25);
        paidPanel.k(panel);
        Layout.centerOn(panel, paidPanel);

        h3.d_2 rotator = AssetCache.loadImage("images/ui/lorviDor/star-kaishi-guang.png");
        paidPanel.k(rotator);
        rotator.I1(paidPanel.V0() / 2, paidPanel.H0() - 295, 1);

        j3.d_2 icon = AssetCache.loadImage("images/ui/lorviDor/pass-lingpai.png");
        paidPanel.k(icon);
        Layout.centerOnActor(icon, rotator);

        AutoFitLabel title = LabelFactory.createColoredLabel(passData.getName(), u2.b_2.i);
        title.p2(1.4f);
        paidPanel.k(title);
        title.T1(320);
        title.u2(true);
        title.I1(paidPanel.V0() / 2, paidPanel.H0() - 90, 1);

        h3.d_2 clockPanel = AssetCache.loadImage("images/ui/lorviDor/pass-daojishi-di.png");
        paidPanel.k(clockPanel);
        clockPanel.I1(paidPanel.V0() / 2, 175, 1);

        h3.d_2 clock = UiHelper.createClockAnimation();
        paidPanel.k(clock);
        clock.I1(120, clockPanel.Z0(1), 1);

        AutoFitLabel clockText = LabelFactory.createColoredLabel("--:--:--:--", u2.b_2.i);
        clockText.O1(185, 46);
        paidPanel.k(clockText);
        clockText.I1(170, clock.Z0(1), 8);

        PressButton button = buildPriceButton();
        paidPanel.k(button);
        button.I1(paidPanel.V0() / 2, 20, 4);

        if (passData.isVipBought()) {
            button.p1();
            h3.d_2 star = AssetCache.newPositionedImage("images/ui/lorviDor/pass-lingpai.png", 60, 70);
            paidPanel.k(star);
            AutoFitLabel label = LabelFactory.createWhiteLabel(UiText.purchased);
            paidPanel.k(label);
            float width = star.V0() + 15 + label.u();
            star.I1((paidPanel.V0() - width) / 2, 70, 8);
            label.I1(star.N0() + 15, star.Z0(1), 8);
        }

        if (passData.isExpired()) {
            clockText.s2(UiText.end);
            Layout.disableTouch(button);
            return;
        }

        rotator.q0(q_2.n(q_2.D(360, 10)));
        clockText.q0(new TimedTask(1) {
            @Override
            public void onTick() {
                long now = GameUtils.currentTime();
                if (passData.getEndTime() > now) {
                    clockText.s2(GameUtils.formatDurationFull(passData.getEndTime() - now));
                } else {
                    paidPanel.u0();
                    buildPaidPanel();
                }
            }
        });
        button.listener = buyListener;
    }

    private void buildProgressPanel() {
        j3.d_2 bg = AssetCache.createNinePatch("images/ui/lorviDor/pass-shoujijindu-di.png", progressPanel.V0(), 89, 15, 15, 0, 0);
        progressPanel.k(bg);
        Layout.centerOn(bg, progressPanel);

        h3.d_2 trackEmpty = AssetCache.loadImage("images/ui/lorviDor/pass-jindutiao-di.png");
        progressPanel.k(trackEmpty);
        Layout.centerOn(trackEmpty, progressPanel);

        ProgressActor track = new ProgressActor(AssetCache.getLinearAtlas("images/ui/lorviDor/pass-jindutiao.png"), ProgressActor.Orientation.Horizon);
        progressPanel.k(track);
        Layout.centerOnActor(track, trackEmpty);

        AutoFitLabel percentLabel = LabelFactory.createShadowLabel(UiText.max);
        percentLabel.p2(0.6F);
        progressPanel.k(percentLabel);
        Layout.centerOnActor(percentLabel, trackEmpty);

        h3.d_2 ball = AssetCache.loadImage("images/ui/lorviDor/pass-renyiqiu.png");
        progressPanel.k(ball);
        ball.I1(trackEmpty.W0() + 20, trackEmpty.Z0(1), 1);

        h3.d_2 levelBadge = AssetCache.newPositionedImage("images/ui/lorviDor/pass-jindu-dengji.png", 65, 65);
        progressPanel.k(levelBadge);
        levelBadge.I1(trackEmpty.N0() - 5, trackEmpty.Z0(1), 1);

        int level = currentLevel();
        h3.d_2 levelLabel = LabelFactory.createWhiteLabel(level);
        levelLabel.O1(35, 35);
        progressPanel.k(levelLabel);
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
            percentLabel.s2(exp + "/" + target);
        }

        h3.d_2 helpButton = AssetCache.loadImage("images/ui/lorviDor/pass-bangzhu.png");
        content.k(helpButton);
        helpButton.I1(5, content.H0() - 5, 10);
        helpButton.s0(new ClickListener() {
            @Override
            public void onClick(h3.d_2 object) {
                new LorviDorRulesScreen().openNow();
            }
        });

        h3.d_2 closeButton = new CloseButton(this);
        content.k(closeButton);
        closeButton.I1(content.V0() - 5, content.H0() - 5, 18);
        closeButton.s0(new ClickableButton(new Listener<h3.d_2>() {
            @Override
            public void onEvent(h3.d_2 object) {
                onClickOutside();
            }
        }));
    }

    private void buildTierList() {
        float height = (passData.getLevels().length + 1) * 100 + 100;
        if (height < scrollView.H0()) {
            height = scrollView.H0();
        }
        tierPanel.A1(height);

        float freeCenter = tierPanel.V0() / 2;
        float freeX = freeCenter / 2 - 8;
        float paidX = freeX + freeCenter + 8;

        h3.d_2 freeHeader = AssetCache.loadImage("images/ui/lorviDor/pass-free-di.png");
        tierPanel.k(freeHeader);
        freeHeader.I1(freeX + 2, tierPanel.H0() - 45, 1);

        h3.d_2 freeIcon = AssetCache.loadImage("images/ui/lorviDor/pass-putong.png");
        tierPanel.k(freeIcon);
        freeIcon.I1(freeHeader.W0() + 70, freeHeader.Z0(1), 1);

        AutoFitLabel freeLabel = LabelFactory.createOffsetLabel(UiText.free, freeColor, 170, 40);
        freeLabel.D2();
        tierPanel.k(freeLabel);
        freeLabel.I1(freeHeader.W0() + 120, freeHeader.Z0(1), 8);

        h3.d_2 paidHeader = AssetCache.loadImage("images/ui/lorviDor/pass-lingpai-di.png");
        tierPanel.k(paidHeader);
        paidHeader.I1(paidX + 2, tierPanel.H0() - 45, 1);

        h3.d_2 paidIcon = AssetCache.newPositionedImage("images/ui/lorviDor/pass-lingpai.png", 60, 70);
        tierPanel.k(paidIcon);
        paidIcon.I1(paidHeader.W0() + 70, paidHeader.Z0(1), 1);

        AutoFitLabel paidLabel = LabelFactory.createOffsetLabel(UiText.lorviDor, paidColor, 170, 40);
        paidLabel.D2();
        tierPanel.k(paidLabel);
        paidLabel.I1(paidHeader.W0() + 120, paidHeader.Z0(1), 8);

        int level = currentLevel();
        for (int i = -1; i < passData.getLevels().length; i++) {
            boolean unlocked = level > i;
            h3.d_2 freeTier = new LorviDorTierButton(passData, i, false, unlocked);
            h3.d_2 paidTier = new LorviDorTierButton(passData, i, true, unlocked);
            tierPanel.k(freeTier);
            tierPanel.k(paidTier);

            float y = tierPanel.H0() - 90 - (i + 1) * 100 - 50;
            freeTier.I1(freeX, y, 1);
            paidTier.I1(paidX, y, 1);

            h3.d_2 midIcon = AssetCache.loadImage(unlocked ? "images/ui/lorviDor/pass-jindu-dengji2.png" : "images/ui/lorviDor/pass-jindu-dengji.png");
            tierPanel.k(midIcon);
            midIcon.I1(freeCenter, y, 1);

            h3.d_2 levelLabel = LabelFactory.createWhiteLabel(i + 1);
            levelLabel.O1(40, 40);
            tierPanel.k(levelLabel);
            Layout.centerOnActor(levelLabel, midIcon);
        }

    }

    @Override
    public boolean onClickOutside() {
        if (closeCallback != null) {
            closeCallback.call();
        }
        return super.onClickOutside();
    }

    @Override
    public void onActivate() {
        root.O1(V0() * 2, H0() * 2);
        Layout.centerOn(content, this);
        Layout.centerOn(root, content);
    }
}
