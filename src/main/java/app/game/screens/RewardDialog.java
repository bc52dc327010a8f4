/*
 * Shows purchase offers for one item in a centred box, with one or two offers depending on the
 * item, a close button aimed at the primary offer's corner, a title and an optional extra panel.
 * flyRewardIcons animates bought icons flying from a point to sourceIcon and grants one unit of
 * the item as each icon lands. It then closes the dialog with rewardReady set. finishHide fires
 * onFinished only in that case, so closing without buying does not fire it.
 */
package app.game.screens;

import app.core.LabelFactory;
import app.core.SoundManager;
import app.game.CoinItems;
import app.game.GameUtils;
import app.game.Layout;
import app.report.Layers;
import app.report.ReportHelper;
import app.ui.turntable.ItemPurchaseScreen;
import ui.widget.AutoFitLabel;
import app.ui.widget.CloseButton;
import app.ui2.BaseDialog;
import activity.ui.CoinPanel;
import activity.ui.ItemPanel;
import analytics.AnalyticsEvents;
import app.board.GameFlow;
import app.config.LevelData;
import app.move.CallAction;
import app.text.UiText;
import game.item.CoinWallet;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import callback2.Callback;

/**
 * <p>
 * Purchase dialog for an item; bought icons fly to the source icon.
 * </p>
 */
public class RewardDialog extends BaseDialog {

    public Callback onFinished;
    CoinWallet itemType;
    Actor sourceIcon;
    /**
     * Set true only after the last flying icon lands; finishHide checks it before calling
     * onFinished.
     */
    public boolean rewardReady;
    ItemPurchaseScreen extraPanel;
    Group rewardBox;
    CloseButton closeButton;
    AutoFitLabel hintLabel;
    CoinPanel effectLayer;

    /**
     * Items in this list get only the offer built with 3; all other items also get one built with
     * 1.
     */
    private static final CoinWallet[] REWARD_TYPES = {CoinWallet.GSPC_LandMine, CoinWallet.GSPC_Paused,
            CoinWallet.GSPC_Rainbow, CoinWallet.GPLightning, CoinWallet.GPFireBall,
            CoinWallet.GPHammer, CoinWallet.GPTornado};

    public RewardDialog(CoinWallet itemType, Actor sourceIcon) {
        this(itemType, sourceIcon, true);
    }

    private void layoutButtons() {
        boolean singleOfferOnly = GameUtils.containsRef(itemType, REWARD_TYPES);

        ItemPanel primaryButton = new ItemPanel(this, itemType, 3);
        rewardBox.addActor(primaryButton);
        // With two offers in the 330-wide box, the one-time panel is centred at x -17.5 and the
        // primary at 347.5, so both extend past the box's own bounds; a single offer is centred at
        // 165.
        if (!singleOfferOnly) {
            ItemPanel oneTimeBuy = new ItemPanel(this, itemType, 1);
            rewardBox.addActor(oneTimeBuy);
            oneTimeBuy.setPosition(rewardBox.getWidth() / 4 - 100.0f, rewardBox.getHeight() / 2, 1);
            primaryButton.setPosition(rewardBox.getWidth() / 4 * 3 + 100.0f, rewardBox.getHeight() / 2, 1);
        } else {
            primaryButton.setPosition(rewardBox.getWidth() / 2, rewardBox.getHeight() / 2, 1);
        }

        // The close button is aimed at the primary button's top-right corner, which is converted
        // from rewardBox to content's coordinates and then set on a child of content.
        Vector2 closeBtnPosWorld = new Vector2(primaryButton.getX(16),
                primaryButton.getY(2));
        Vector2 closeBtnPosLocal = rewardBox.localToAscendantCoordinates(this.content, closeBtnPosWorld);
        this.closeButton.setPosition(closeBtnPosLocal.x, closeBtnPosLocal.y, 1);
    }

    protected void finishHide() {
        // onFinished runs before remove(), and only when rewardReady is set.
        if (onFinished != null && rewardReady) {
            onFinished.call();
        }
        remove();
    }

    public void onActivate() {
        Layout.centerOn(rewardBox, this);
        // A non-empty hint title shifts the box 10 down to clear it.
        if (hintLabel.getText().length() > 0) {
            rewardBox.moveBy(0, -10);
        }
        hintLabel.setPosition(getWidth() / 2, getHeight() - 40, 1);
        effectLayer.updatePosition();
    }

    public void flyRewardIcons(float x, float y, int count) {
        // getBlocker here pairs with the stopBlocker appended to the last icon's sequence.
        getBlocker();
        SoundManager.playSound("sound/se/buysuccsee.mp3");
        for (int i = 0; i < count; i++) {
            Actor icon = this.itemType.getIcon();
            addActor(icon);
            icon.setPosition(x, y, 1);
            icon.setScale(0.2f);
            // The target is sourceIcon's centre, taken through stage coordinates into this
            // dialog's, so the icons reach it wherever it sits in the scene.
            Vector2 target = new Vector2(sourceIcon.getWidth() / 2.0f,
                    sourceIcon.getHeight() / 2.0f);
            sourceIcon.localToStageCoordinates(target);
            stageToLocalCoordinates(target);
            // Fan spread: for three icons dX is -50, 0 and 50 and dY is 150, 180 and 150, so the
            // middle icon rises highest; each icon starts 0.05 s after the previous one.
            float dX = i * 50 - 50;
            float dY = (i != 1 ? 150 : 180);
            // Each icon pops out while growing to full size, pauses 0.1 s, flies to the target
            // while shrinking to 0.7, grants one unit on arrival, then shrinks away; count icons
            // therefore grant count units.
            SequenceAction sequence = Actions.sequence(Actions.delay(i * 0.05f),
                    Actions.parallel(Actions.moveBy(dX, dY, 0.2f, Interpolation.swingOut),
                    Actions.scaleTo(1, 1, 0.2f)),
                    Actions.delay(0.1f),
                    Actions.parallel(Actions.moveToAligned(target.x, target.y, 1, 0.2f),
                    Actions.scaleTo(0.7f, 0.7f, 0.2f)), new CallAction() {
                public void invoke() {
                    RewardDialog.this.itemType.grant(1);
                }
            }, Actions.scaleTo(0, 0, 0.1f));
            // Only the last icon's sequence stops the blocker, sets rewardReady and closes via
            // onClickOutside. That icon starts last, so with equal durations it also lands last.
            // With count 0 no icon runs, so nothing is granted and this step does not run.
            if (i == count - 1) {
                sequence.addAction(new CallAction() {
                    public void invoke() {
                        RewardDialog.this.stopBlocker();
                        RewardDialog.this.rewardReady = true;
                        RewardDialog.this.onClickOutside();
                    }
                });
            }
            sequence.addAction(Actions.removeActor());
            icon.addAction(sequence);
        }

        // Logging happens right away, before any icon lands; without a current level, the level
        // fields are logged as 0.
        LevelData levelData = GameFlow.getLevel();
        if (levelData != null) {
            AnalyticsEvents.logBuyItem(this.itemType.getId(),
                    levelData.getCurrentLevelId(), levelData.getCurrentLevelKey(),
                    levelData.getRetryCountOrZero());
        } else {
            AnalyticsEvents.logBuyItem(this.itemType.getId(), 0, 0, 0);
        }
        
        ReportHelper.reportPropBuy(CoinItems.create(this.itemType, count));
    }

    public boolean isAdReady() {
        // True only when the extra panel exists, which requires showExtra, and is checked.
        if (extraPanel != null) {
            return extraPanel.isChecked();
        }
        return false;
    }

    public RewardDialog(CoinWallet itemType, Actor sourceIcon, boolean showExtra) {
        this.itemType = itemType;
        this.sourceIcon = sourceIcon;
        this.rewardReady = false;

        this.hintLabel = LabelFactory.createTitleLabel(UiText.props);
        this.content.addActor(hintLabel);
        // With showExtra false, the title is hidden and no extra panel is created, so isAdReady
        // returns false.
        if (!showExtra) {
            this.hintLabel.setVisible(false);
        } else {
            this.extraPanel = new ItemPurchaseScreen();
            this.content.addActor(extraPanel);
            this.extraPanel.setPosition(getWidth() / 2 + 25, 50, 1);
        }

        this.rewardBox = Layout.newHiddenGroup();
        this.rewardBox.setSize(330.0f, 560.0f);
        this.content.addActor(rewardBox);
        // The box must be in content and centred before layoutButtons converts the primary offer's
        // corner into content's coordinates for the close button.
        Layout.centerOn(rewardBox, this);

        this.closeButton = new CloseButton(this);
        this.content.addActor(closeButton);

        layoutButtons();
        // The effect layer is built last, from the item and the current level.
        effectLayer = CoinPanel.create(content, Layers.buyLayer(itemType, GameFlow.getLevel()));
    }
}
