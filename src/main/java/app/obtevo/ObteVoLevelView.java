package app.obtevo;

import app.actor.SkeletonActor;
import app.callback.Callback;
import app.callback.Listener;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import app.game.SequenceBuilder;
import app.game.TextUtils2;
import app.game.WidgetFactory;
import app.prefs.CardEntry;
import app.text.UiText;
import app.ui3.UiBuilder;
import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;
import carousel.ProgressActor;
import reward2.Reward;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * One level cell: the free reward on top, the paid reward below, with claim buttons, covers and
 * check marks driven by the manager's flags.
 */
public class ObteVoLevelView extends Group {
    ProgressActor progressBar;
    PopupPanel topButton;
    PopupPanel bottomButton;
    Image checkTop;
    Image checkBottom;
    Image badge;
    AutoFitLabel countLabel;
    Image lockIcon;
    Image coverTop;
    Image coverBottom;
    ObteVoRewardRow level;

    public ObteVoLevelView(ObteVoRewardRow levelData) {
        level = levelData;

        Actor img6 = AssetCache.newTextureImage("images/ui/activengoldticket/jindutiao-1.png");
        k(img6);

        k(progressBar = new ProgressActor(AssetCache.getLinearAtlas("images/ui/activengoldticket/jindutiao-2.png")));
        Actor img = AssetCache.newTextureImage("images/ui/activengoldticket/diban-2.png");
        k(img);
        O1(img.V0(), img.H0());

        Layout.centerOnActor(img6, img);
        Layout.centerOnActor(progressBar, img6);
        progressBar.setProgress(0, true);

        buildCurrentReward();

        SkeletonActor actor4 = AssetCache.loadTexture("images/dbres/gold_sweep.json");
        actor4.setAnimation(1, true);
        actor4.y1(0, 0, 100, 100);
        actor4.I1(V0() / 2, H0() / 2 - 86, 1);
        k(actor4);

        buildNextReward();

        k(topButton = WidgetFactory.createGreenButtonAlt(UiText.claim, 85, 28));
        topButton.panelContent.p2(0.33f);
        topButton.I1(V0() / 2, H0() - 120, 1);

        Actor img11 = GameUtils.createMapIcon();
        topButton.k(img11);
        GameUtils.scaleToHeight(img11, 20);
        img11.I1(topButton.V0() - 5, topButton.H0() - 5, 1);

        topButton.listener = new Listener<PressButton>() {
            @Override
            public void handle(PressButton data) {
                onTopClaim();
            }
        };

        k(bottomButton = WidgetFactory.createGreenButtonAlt(UiText.claim, 85, 28));
        bottomButton.panelContent.p2(0.33f);
        bottomButton.I1(V0() / 2, 28, 1);

        Actor img12 = GameUtils.createMapIcon();
        bottomButton.k(img12);
        GameUtils.scaleToHeight(img12, 20);
        img12.I1(bottomButton.V0() - 5, bottomButton.H0() - 5, 1);

        bottomButton.listener = new Listener<PressButton>() {
            @Override
            public void handle(PressButton data) {
                onBottomClaim();
            }
        };

        k(lockIcon = AssetCache.newTextureImage("images/ui/common/lock.png"));
        lockIcon.K1(1.2f);
        lockIcon.I1(V0() - 15, 20, 1);

        k(coverTop = AssetCache.newTextureImage("images/ui/activengoldticket/zhezhao.png"));
        coverTop.I1(V0() / 2, H0(), 2);

        k(coverBottom = AssetCache.newTextureImage("images/ui/activengoldticket/zhezhao.png"));
        coverBottom.I1(V0() / 2, 0, 4);

        k(checkTop = AssetCache.newTextureImage("images/ui/common/ty-duihao.png"));
        checkTop.K1(0.55f);
        checkTop.I1(V0() / 2 + 30, H0() - 90, 1);

        k(checkBottom = AssetCache.newTextureImage("images/ui/common/ty-duihao.png"));
        checkBottom.K1(0.55f);
        checkBottom.I1(V0() / 2 + 30, H0() / 2 - 90, 1);

        k(badge = AssetCache.newTextureImage("images/ui/activengoldticket/weilingqudengji.png"));
        badge.K1(0.85f);
        Layout.centerOnActor(badge, this);

        k(countLabel = LabelFactory.createOutlineLabel(levelData.level));
        countLabel.p2(0.4f);
        Layout.centerOnActor(countLabel, badge);

        // Level 0 shows a star image in place of its number.
        if(levelData.level == 0) {
            countLabel.S1(false);

            Actor img17 = AssetCache.newTextureImage("images/ui/activengoldticket/xingxing.png");
            k(img17);
            Layout.centerOnActor(img17, badge);
        }
        refreshState();
    }

    /**
     * The received flag is set only in the completion callback, so the reward is marked after the
     * reward sequence plays.
     */
    private void onTopClaim() {
        Reward reward = level.freeReward;
        SequenceBuilder.playStandard(new Callback() {
            @Override
            public void call() {
                ObteVoManager.markRewardReceived(level.freeId);
                refreshState();
            }
        }, new Callback() {
            @Override
            public void call() {
            }
        }, reward);
    }

    private void onBottomClaim() {
        Reward reward = level.payReward;
        SequenceBuilder.playStandard(new Callback() {
            @Override
            public void call() {
                ObteVoManager.markRewardReceived(level.payId);
                refreshState();
            }
        }, new Callback() {
            @Override
            public void call() {
            }
        }, reward);
    }

    private void buildCurrentReward() {
        Reward reward = level.freeReward;
        AutoFitLabel label;

        // freeTimes 1 shows a single card (currency uses a count icon), 2 shows a chest image
        // chosen by freeAmount; other values show nothing.
        if(level.freeTimes == 1) { // 道具
            CardEntry cardEntry;
            cardEntry = reward.cards.items.get(0);

            if(cardEntry.getType().isCurrency()){
                // 应对旧的货币显示
                Actor actor = cardEntry.getType().createCountIcon(cardEntry.getCount(), 70, 70);
                k(actor);
                actor.I1(V0() / 2, H0() - 65, 1);
            }else {
                Actor actor = cardEntry.getType().createIcon(60, 60);
                k(actor);
                actor.I1(V0() / 2, H0() - 50, 1);

                label = LabelFactory.createOutlineLabel(""+ cardEntry.getLabel());
                k(label);
                label.p2(0.45f);
                label.setOutline(3, GameUtils.rgb(54, 5, 121));
                Layout.centerOnActorOffset(label, actor, 0, -42);
            }
        }else if(level.freeTimes == 2) {
            Actor actor = AssetCache.newTextureImage(TextUtils2.format("images/ui/common/baoxiang-%d.png", level.freeAmount));
            k(actor);
            actor.K1(0.45f);
            actor.I1(V0() / 2, H0() - 55, 1);
            actor.s0(UiBuilder.createBubbleListener(reward));
            label = LabelFactory.createOutlineLabel("x1");
            k(label);
            label.p2(0.45f);
            label.setOutline(3, GameUtils.rgb(54, 5, 121));
            Layout.centerOnActorOffset(label, actor, 0, -40);

        }
    }

    private void buildNextReward() {
        Reward reward = level.payReward;
        AutoFitLabel label;

        if(level.payTimes == 1) {
            CardEntry cardEntry;
            cardEntry = reward.cards.items.get(0);

            if(cardEntry.getType().isCurrency()){
            Actor actor = cardEntry.getType().createCountIcon(cardEntry.getCount(), 70, 70);
            k(actor);
            actor.I1(V0() / 2, 95, 1);
            }else{
                Actor actor = cardEntry.getType().createIcon(60, 60);
                k(actor);
                actor.I1(V0() / 2, 95, 1);

                label = LabelFactory.createOutlineLabel(""+ cardEntry.getLabel());
                k(label);
                label.p2(0.4f);
                label.setOutline(3, GameUtils.rgb(54, 5, 121));
                Layout.centerOnActorOffset(label, actor, 0, -40);
            }
        }else if(level.payTimes == 2) {
            Actor actor = AssetCache.newTextureImage(TextUtils2.format("images/ui/common/baoxiang-%d.png", level.payAmount));
            k(actor);
            actor.K1(0.45f);
            actor.I1(V0() / 2, 95, 1);
            actor.s0(UiBuilder.createBubbleListener(reward));
            label = LabelFactory.createOutlineLabel("x1");
            k(label);
            label.p2(0.45f);
            label.setOutline(3, GameUtils.rgb(54, 5, 121));
            Layout.centerOnActorOffset(label, actor, 0, -40);
        }
    }

    // 是否尚未达到该等级
    private boolean isClaimable() {
        // True while this level has not been passed yet; after the maximum level every cell counts
        // as passed.
        if(ObteVoManager.isMaxLevelReached()) return false;
        return ObteVoManager.getCurLevel() <= level.level;
    }

    public void resetProgress(int index) {
        // Only the cell whose level matches the index runs the fill from 0 to full.
        if(level.level == index) {
            progressBar.setProgress(0, true);
            progressBar.setProgress(1);
        }
    }

    /**
     * The claim buttons are only hidden in these branches, never shown again, apart from the paid
     * button when it is unclaimed.
     */
    public void refreshState() {
        if(isClaimable()) {
            coverTop.S1(false);
            coverBottom.S1(false);
            checkTop.S1(false);
            checkBottom.S1(false);
            topButton.S1(false);
            bottomButton.S1(false);

        }else {
            badge.h2(AssetCache.getTexture("images/ui/activengoldticket/kelingqudengji.png"));
            progressBar.setProgress(1, true);

            if(!ObteVoManager.isRewardReceived(level.freeId)) {
                coverTop.S1(false);
                checkTop.S1(false);
                coverBottom.S1(false);
            }else {
                topButton.S1(false);
                coverTop.S1(true);
                checkTop.S1(true);
            }

            // Without the paid status the bottom reward stays locked, even if the level is
            // reached.
            if(!ObteVoManager.isPayUser()) {
                lockIcon.S1(true);
                coverBottom.S1(false);
                bottomButton.S1(false);
                checkBottom.S1(false);
            }else {
                lockIcon.S1(false);
                if(!ObteVoManager.isRewardReceived(level.payId)) {
                    bottomButton.S1(true);
                    coverBottom.S1(false);
                    checkBottom.S1(false);
                }else {
                    bottomButton.S1(false);
                    coverBottom.S1(true);
                    checkBottom.S1(true);
                }
            }
        }
    }
}
