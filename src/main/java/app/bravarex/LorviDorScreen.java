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
import app.ui.listener.ClickListener;
import platform.Game;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.callback.BiCallback;
import app.callback.Callback;
import app.callback.Listener;
import app.ui3.LocalPrefs;
import app.ui3.UiHelper;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

public class LorviDorScreen extends BaseDialog {
    static final Color titleColor = GameUtils.rgb(50, 22, 1);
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

        Actor background = AssetCache.createNinePatch("images/ui/lorviDor/pass-dadiban.png", 1280, 720, 0, 0, 120, 54);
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
        scrollView = new ScrollPane(tierPanel);
        scrollView.O1(tierContainer.V0(), tierContainer.H0());
        tierPanel.T1(scrollView.V0());
        tierContainer.k(scrollView);
        Layout.centerOn(scrollView, tierContainer);

        buildPaidPanel();
        refreshPanels();
    }

    private PressButton buildPriceButton() {
        PopupPanel button = WidgetFactory.createGreenButtonSized("$ 9.99", 355, 95);

        Actor star = AssetCache.newPositionedImage("images/ui/lorviDor/pass-lingpai.png", 60, 70);
        Layout.disableTouch(star);
        button.k(star);
        star.I1(90, button.H0() / 2 + 5, 1);

        button.panelContent.l1(45, 0);
        return button;
    }

    public static Group createClaimButton(String label, boolean shaded) {
        Group group = Layout.newHiddenGroup();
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
        Image panel = AssetCache.createNinePatch("images/ui/lorviDor/pass-lingpaibuy-di.png", paidPanel.V0(), 650, 25, 25, 25, 25);
        paidPanel.k(panel);
        Layout.centerOn(panel, paidPanel);

        Actor rotator = AssetCache.loadImage("images/ui/lorviDor/star-kaishi-guang.png");
        paidPanel.k(rotator);
        rotator.I1(paidPanel.V0() / 2, paidPanel.H0() - 295, 1);

        Image icon = AssetCache.loadImage("images/ui/lorviDor/pass-lingpai.png");
        paidPanel.k(icon);
        Layout.centerOnActor(icon, rotator);

        AutoFitLabel title = LabelFactory.createColoredLabel(passData.getName(), Color.i);
        title.p2(1.4f);
        paidPanel.k(title);
        title.T1(320);
        title.u2(true);
        title.I1(paidPanel.V0() / 2, paidPanel.H0() - 90, 1);

        Actor clockPanel = AssetCache.loadImage("images/ui/lorviDor/pass-daojishi-di.png");
        paidPanel.k(clockPanel);
        clockPanel.I1(paidPanel.V0() / 2, 175, 1);

        Actor clock = UiHelper.createClockAnimation();
        paidPanel.k(clock);
        clock.I1(120, clockPanel.Z0(1), 1);

        AutoFitLabel clockText = LabelFactory.createColoredLabel("--:--:--:--", Color.i);
        clockText.O1(185, 46);
        paidPanel.k(clockText);
        clockText.I1(170, clock.Z0(1), 8);

        PressButton button = buildPriceButton();
        paidPanel.k(button);
        button.I1(paidPanel.V0() / 2, 20, 4);

        if (passData.isVipBought()) {
            button.p1();
            Actor star = AssetCache.newPositionedImage("images/ui/lorviDor/pass-lingpai.png", 60, 70);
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

        rotator.q0(Actions.n(Actions.D(360, 10)));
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
        Image bg = AssetCache.createNinePatch("images/ui/lorviDor/pass-shoujijindu-di.png", progressPanel.V0(), 89, 15, 15, 0, 0);
        progressPanel.k(bg);
        Layout.centerOn(bg, progressPanel);

        Actor trackEmpty = AssetCache.loadImage("images/ui/lorviDor/pass-jindutiao-di.png");
        progressPanel.k(trackEmpty);
        Layout.centerOn(trackEmpty, progressPanel);

        ProgressActor track = new ProgressActor(AssetCache.getLinearAtlas("images/ui/lorviDor/pass-jindutiao.png"), ProgressActor.Orientation.Horizon);
        progressPanel.k(track);
        Layout.centerOnActor(track, trackEmpty);

        AutoFitLabel percentLabel = LabelFactory.createShadowLabel(UiText.max);
        percentLabel.p2(0.6F);
        progressPanel.k(percentLabel);
        Layout.centerOnActor(percentLabel, trackEmpty);

        Actor ball = AssetCache.loadImage("images/ui/lorviDor/pass-renyiqiu.png");
        progressPanel.k(ball);
        ball.I1(trackEmpty.W0() + 20, trackEmpty.Z0(1), 1);

        Actor levelBadge = AssetCache.newPositionedImage("images/ui/lorviDor/pass-jindu-dengji.png", 65, 65);
        progressPanel.k(levelBadge);
        levelBadge.I1(trackEmpty.N0() - 5, trackEmpty.Z0(1), 1);

        int level = currentLevel();
        Actor levelLabel = LabelFactory.createWhiteLabel(level);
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

        Actor helpButton = AssetCache.loadImage("images/ui/lorviDor/pass-bangzhu.png");
        content.k(helpButton);
        helpButton.I1(5, content.H0() - 5, 10);
        helpButton.s0(new ClickListener() {
            @Override
            public void onClick(Actor object) {
                new LorviDorRulesScreen().openNow();
            }
        });

        Actor closeButton = new CloseButton(this);
        content.k(closeButton);
        closeButton.I1(content.V0() - 5, content.H0() - 5, 18);
        closeButton.s0(new ClickableButton(new Listener<Actor>() {
            @Override
            public void onEvent(Actor object) {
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

        Actor freeHeader = AssetCache.loadImage("images/ui/lorviDor/pass-free-di.png");
        tierPanel.k(freeHeader);
        freeHeader.I1(freeX + 2, tierPanel.H0() - 45, 1);

        Actor freeIcon = AssetCache.loadImage("images/ui/lorviDor/pass-putong.png");
        tierPanel.k(freeIcon);
        freeIcon.I1(freeHeader.W0() + 70, freeHeader.Z0(1), 1);

        AutoFitLabel freeLabel = LabelFactory.createOffsetLabel(UiText.free, freeColor, 170, 40);
        freeLabel.D2();
        tierPanel.k(freeLabel);
        freeLabel.I1(freeHeader.W0() + 120, freeHeader.Z0(1), 8);

        Actor paidHeader = AssetCache.loadImage("images/ui/lorviDor/pass-lingpai-di.png");
        tierPanel.k(paidHeader);
        paidHeader.I1(paidX + 2, tierPanel.H0() - 45, 1);

        Actor paidIcon = AssetCache.newPositionedImage("images/ui/lorviDor/pass-lingpai.png", 60, 70);
        tierPanel.k(paidIcon);
        paidIcon.I1(paidHeader.W0() + 70, paidHeader.Z0(1), 1);

        AutoFitLabel paidLabel = LabelFactory.createOffsetLabel(UiText.lorviDor, paidColor, 170, 40);
        paidLabel.D2();
        tierPanel.k(paidLabel);
        paidLabel.I1(paidHeader.W0() + 120, paidHeader.Z0(1), 8);

        int level = currentLevel();
        for (int i = -1; i < passData.getLevels().length; i++) {
            boolean unlocked = level > i;
            Actor freeTier = new LorviDorTierButton(passData, i, false, unlocked);
            Actor paidTier = new LorviDorTierButton(passData, i, true, unlocked);
            tierPanel.k(freeTier);
            tierPanel.k(paidTier);

            float y = tierPanel.H0() - 90 - (i + 1) * 100 - 50;
            freeTier.I1(freeX, y, 1);
            paidTier.I1(paidX, y, 1);

            Actor midIcon = AssetCache.loadImage(unlocked ? "images/ui/lorviDor/pass-jindu-dengji2.png" : "images/ui/lorviDor/pass-jindu-dengji.png");
            tierPanel.k(midIcon);
            midIcon.I1(freeCenter, y, 1);

            Actor levelLabel = LabelFactory.createWhiteLabel(i + 1);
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
