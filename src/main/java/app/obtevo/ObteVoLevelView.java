/*
 * Draws one row of the level track. The free reward sits in the top half and the paid reward in
 * the bottom half, around a progress segment, a level badge, two claim buttons, covers, check
 * marks and a lock. The row's `ObteVoRewardRow` supplies both rewards and the `freeId` and `payId`
 * keys under which claims are stored in `ObteVoManager`. `refreshState` sets every visibility from
 * the manager's current level, the pay flag and the received flags. Each claim plays the standard
 * reward sequence, whose callback marks the id received and refreshes the row.
 */
package app.obtevo;

import app.actor.SkeletonActor;
import callback2.Callback;
import callback2.Listener;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import app.game.SequenceBuilder;
import app.game.TextUtils2;
import app.game.WidgetFactory;
import app.prefs.RewardEntry;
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
    /**
     * The row this view draws: `level.level` is its level number, and `freeId` and `payId` key its
     * received flags.
     */
    ObteVoRewardRow level;

    public ObteVoLevelView(ObteVoRewardRow levelData) {
        level = levelData;

        Actor img6 = AssetCache.newTextureImage("images/ui/activengoldticket/jindutiao-1.png");
        addActor(img6);

        addActor(progressBar = new ProgressActor(AssetCache.getLinearAtlas("images/ui/activengoldticket/jindutiao-2.png")));
        Actor img = AssetCache.newTextureImage("images/ui/activengoldticket/diban-2.png");
        addActor(img);
        setSize(img.getWidth(), img.getHeight());

        Layout.centerOnActor(img6, img);
        Layout.centerOnActor(progressBar, img6);
        // The bar starts empty; `refreshState` fills it once the row's level has been reached.
        progressBar.setProgress(0, true);

        // Children are drawn in the order they are added, so the reward icons go in first and the
        // buttons, covers, checks and badge added later draw above them.
        buildCurrentReward();

        SkeletonActor actor4 = AssetCache.loadTexture("images/dbres/gold_sweep.json");
        actor4.setAnimation(1, true);
        actor4.setBounds(0, 0, 100, 100);
        actor4.setPosition(getWidth() / 2, getHeight() / 2 - 86, 1);
        addActor(actor4);

        buildNextReward();

        // Both claim buttons start visible and are only ever hidden by `refreshState`.
        addActor(topButton = WidgetFactory.createGreenButtonAlt(UiText.claim, 85, 28));
        topButton.panelContent.setFontScale(0.33f);
        topButton.setPosition(getWidth() / 2, getHeight() - 120, 1);

        Actor img11 = GameUtils.createMapIcon();
        topButton.addActor(img11);
        GameUtils.scaleToHeight(img11, 20);
        img11.setPosition(topButton.getWidth() - 5, topButton.getHeight() - 5, 1);

        topButton.listener = new Listener<PressButton>() {
            @Override
            public void accept(PressButton data) {
                onTopClaim();
            }
        };

        addActor(bottomButton = WidgetFactory.createGreenButtonAlt(UiText.claim, 85, 28));
        bottomButton.panelContent.setFontScale(0.33f);
        bottomButton.setPosition(getWidth() / 2, 28, 1);

        Actor img12 = GameUtils.createMapIcon();
        bottomButton.addActor(img12);
        GameUtils.scaleToHeight(img12, 20);
        img12.setPosition(bottomButton.getWidth() - 5, bottomButton.getHeight() - 5, 1);

        bottomButton.listener = new Listener<PressButton>() {
            @Override
            public void accept(PressButton data) {
                onBottomClaim();
            }
        };

        addActor(lockIcon = AssetCache.newTextureImage("images/ui/common/lock.png"));
        lockIcon.setScale(1.2f);
        lockIcon.setPosition(getWidth() - 15, 20, 1);

        addActor(coverTop = AssetCache.newTextureImage("images/ui/activengoldticket/zhezhao.png"));
        // Alignment 2 is top: the cover's top edge sits on the row's top edge, covering the free
        // half. Below, alignment 4 (bottom) places the second cover's bottom edge at y 0, over the
        // paid half.
        coverTop.setPosition(getWidth() / 2, getHeight(), 2);

        addActor(coverBottom = AssetCache.newTextureImage("images/ui/activengoldticket/zhezhao.png"));
        coverBottom.setPosition(getWidth() / 2, 0, 4);

        addActor(checkTop = AssetCache.newTextureImage("images/ui/common/ty-duihao.png"));
        checkTop.setScale(0.55f);
        checkTop.setPosition(getWidth() / 2 + 30, getHeight() - 90, 1);

        addActor(checkBottom = AssetCache.newTextureImage("images/ui/common/ty-duihao.png"));
        checkBottom.setScale(0.55f);
        checkBottom.setPosition(getWidth() / 2 + 30, getHeight() / 2 - 90, 1);

        addActor(badge = AssetCache.newTextureImage("images/ui/activengoldticket/weilingqudengji.png"));
        badge.setScale(0.85f);
        // The badge is centred on the whole row, between the two halves, and the level number is
        // centred on the badge.
        Layout.centerOnActor(badge, this);

        addActor(countLabel = LabelFactory.createOutlineLabel(levelData.level));
        countLabel.setFontScale(0.4f);
        Layout.centerOnActor(countLabel, badge);

        // The level-0 row hides the number and shows a star image on the badge instead.
        if(levelData.level == 0) {
            countLabel.setVisible(false);

            Actor img17 = AssetCache.newTextureImage("images/ui/activengoldticket/xingxing.png");
            addActor(img17);
            Layout.centerOnActor(img17, badge);
        }
        refreshState();
    }

    /**
     * Plays the free reward through `SequenceBuilder.playStandard`. The first callback records
     * `freeId` and refreshes, and the received branch of `refreshState` then hides the top button
     * and shows the top cover and check. The second callback does nothing.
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

    /**
     * This is the paid counterpart of `onTopClaim`, recording `payId` so that the bottom button
     * gives way to the bottom cover and check.
     */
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

    /**
     * `freeTimes` selects the layout. A value of 1 shows a single item taken from the first card
     * entry, which must exist. Coin types get a count icon with the amount built in. Other types
     * get a 60 by 60 icon with their label underneath. A value of 2 shows a chest image chosen by
     * `freeAmount` (a `freeAmount` of 3 loads `baoxiang-3.png`), with a tap bubble for the reward
     * and an "x1" label. Any other value adds nothing.
     */
    private void buildCurrentReward() {
        Reward reward = level.freeReward;
        AutoFitLabel label;

        if(level.freeTimes == 1) { // 道具
            RewardEntry cardEntry;
            cardEntry = reward.cards.entries.get(0);

            if(cardEntry.getType().isCoinType()){
                // 应对旧的货币显示
                Actor actor = cardEntry.getType().buildCountIcon(cardEntry.getCount(), 70, 70);
                addActor(actor);
                actor.setPosition(getWidth() / 2, getHeight() - 65, 1);
            }else {
                Actor actor = cardEntry.getType().buildSizedIcon(60, 60);
                addActor(actor);
                actor.setPosition(getWidth() / 2, getHeight() - 50, 1);

                label = LabelFactory.createOutlineLabel(""+ cardEntry.getLabel());
                addActor(label);
                label.setFontScale(0.45f);
                label.setOutline(3, GameUtils.rgb(54, 5, 121));
                Layout.centerOnActorOffset(label, actor, 0, -42);
            }
        }else if(level.freeTimes == 2) {
            Actor actor = AssetCache.newTextureImage(TextUtils2.format("images/ui/common/baoxiang-%d.png", level.freeAmount));
            addActor(actor);
            actor.setScale(0.45f);
            actor.setPosition(getWidth() / 2, getHeight() - 55, 1);
            actor.addListener(UiBuilder.createBubbleListener(reward));
            label = LabelFactory.createOutlineLabel("x1");
            addActor(label);
            label.setFontScale(0.45f);
            label.setOutline(3, GameUtils.rgb(54, 5, 121));
            Layout.centerOnActorOffset(label, actor, 0, -40);

        }
    }

    /**
     * Mirrors `buildCurrentReward` using the paid fields. The icons sit at a fixed y of 95 from
     * the row's bottom rather than relative to its height.
     */
    private void buildNextReward() {
        Reward reward = level.payReward;
        AutoFitLabel label;

        if(level.payTimes == 1) {
            RewardEntry cardEntry;
            cardEntry = reward.cards.entries.get(0);

            if(cardEntry.getType().isCoinType()){
            Actor actor = cardEntry.getType().buildCountIcon(cardEntry.getCount(), 70, 70);
            addActor(actor);
            actor.setPosition(getWidth() / 2, 95, 1);
            }else{
                Actor actor = cardEntry.getType().buildSizedIcon(60, 60);
                addActor(actor);
                actor.setPosition(getWidth() / 2, 95, 1);

                label = LabelFactory.createOutlineLabel(""+ cardEntry.getLabel());
                addActor(label);
                label.setFontScale(0.4f);
                label.setOutline(3, GameUtils.rgb(54, 5, 121));
                Layout.centerOnActorOffset(label, actor, 0, -40);
            }
        }else if(level.payTimes == 2) {
            Actor actor = AssetCache.newTextureImage(TextUtils2.format("images/ui/common/baoxiang-%d.png", level.payAmount));
            addActor(actor);
            actor.setScale(0.45f);
            actor.setPosition(getWidth() / 2, 95, 1);
            actor.addListener(UiBuilder.createBubbleListener(reward));
            label = LabelFactory.createOutlineLabel("x1");
            addActor(label);
            label.setFontScale(0.45f);
            label.setOutline(3, GameUtils.rgb(54, 5, 121));
            Layout.centerOnActorOffset(label, actor, 0, -40);
        }
    }

    // 是否尚未达到该等级
    private boolean isClaimable() {
        // Returns true while the row is at or above the current level and the maximum has not been
        // passed. With a current level of 3, rows 0 to 2 give false (reached, so claims are shown)
        // and row 3 and above give true. Once `isMaxLevelReached` holds, every row gives false.
        if(ObteVoManager.isMaxLevelReached()) return false;
        return ObteVoManager.getCurLevel() <= level.level;
    }

    public void resetProgress(int index) {
        // Only the row whose level equals `index` reacts. Its bar is set to 0 with the flag and
        // then to 1 without it, so it goes from empty to full; other rows keep their state.
        if(level.level == index) {
            progressBar.setProgress(0, true);
            progressBar.setProgress(1);
        }
    }

    public void refreshState() {
        // For a row not yet reached, all claim controls, covers and checks are hidden. The badge
        // and lock icon keep their current state.
        if(isClaimable()) {
            coverTop.setVisible(false);
            coverBottom.setVisible(false);
            checkTop.setVisible(false);
            checkBottom.setVisible(false);
            topButton.setVisible(false);
            bottomButton.setVisible(false);

        }else {
            // For a reached row, the badge switches to its other texture and the bar is filled.
            badge.setDrawable(AssetCache.getTexture("images/ui/activengoldticket/kelingqudengji.png"));
            progressBar.setProgress(1, true);

            // When the free reward is unclaimed, the top button is left as it is rather than being
            // shown. Once `refreshState` hides it, it stays hidden for the life of this view.
            if(!ObteVoManager.isRewardReceived(level.freeId)) {
                coverTop.setVisible(false);
                checkTop.setVisible(false);
                coverBottom.setVisible(false);
            }else {
                topButton.setVisible(false);
                coverTop.setVisible(true);
                checkTop.setVisible(true);
            }

            // A user who has not paid sees the lock and no paid controls. A paid user sees either
            // the bottom claim button or the cover and check, depending on the `payId` flag.
            if(!ObteVoManager.isPayUser()) {
                lockIcon.setVisible(true);
                coverBottom.setVisible(false);
                bottomButton.setVisible(false);
                checkBottom.setVisible(false);
            }else {
                lockIcon.setVisible(false);
                if(!ObteVoManager.isRewardReceived(level.payId)) {
                    bottomButton.setVisible(true);
                    coverBottom.setVisible(false);
                    checkBottom.setVisible(false);
                }else {
                    bottomButton.setVisible(false);
                    coverBottom.setVisible(true);
                    checkBottom.setVisible(true);
                }
            }
        }
    }
}
