/*
 * Builds the offer dialog: a close button, a title, a countdown tip, a footer text and a row of
 * four cards for the visible steps. After a claim, each card calls back into the dialog. It either
 * slides the row one place left and appends the next step, or refreshes every card in place. The
 * row group is centered in onActivate.
 */
package velrato;

import activity.ui.CoinPanel;

import app.core.AssetCache;
import app.core.LabelFactory;

import app.game.GameUtils;
import app.game.Layout;

import app.move.CallAction;

import app.report.Layers;

import app.text.UiText;

import app.ui.widget.ToggleButton;

import app.ui2.BaseDialog;

import game.ui.popup.TipDialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import analytics.Analytics;

import ui.widget.AutoFitLabel;

import com.badlogic.gdx.utils.Array;

public class VelraToScene extends BaseDialog {

    Array<VelraToItem> items = new Array<>();
    CoinPanel backdrop;
    Group group;

    public VelraToScene() {
        clickable = false;
        
        backdrop = CoinPanel.create(this, Layers.velraToLayer);
        
        ToggleButton btnClose = new ToggleButton("images/ui/bgbox/ty-guanbi.png");
        content.addActor(btnClose);
        btnClose.setPosition(content.getWidth() - btnClose.getWidth() / 2.0F - 15.0F,
            content.getHeight() - btnClose.getHeight() / 2.0F - 15.0F, 1);
        btnClose.setListener(v -> hide());
        Actor iTitle = AssetCache.newTextureImage("images/ui/velrato/cao.png");
        content.addActor(iTitle);
        iTitle.setPosition(this.getWidth() / 2.0F, this.getHeight() - iTitle.getHeight() / 2.0F - 20, 1);

        AutoFitLabel lTitle = LabelFactory.createShadowLabel(UiText.surpriseTreasure);
        content.addActor(lTitle);
        lTitle.setFontScale(0.7F);
        Layout.centerOnActor(lTitle, iTitle);
        lTitle.moveBy(0.0F, -45.0F);
        lTitle.setFontColor(GameUtils.rgb(251, 254, 214));

        TipDialog tDescript = new TipDialog() {
            @Override
            protected void onConfirm() {
                // Shows the end text once no time remains, which also covers an inactive offer,
                // since getRemainingTime then returns 0. Otherwise it shows the formatted
                // remaining time.
                if (VelraToManager.getRemainingTime() <= 0L) {
                    this.label.setText(UiText.end);
                    return;
                }
                this.label.setText(GameUtils.formatDurationDh(VelraToManager.getRemainingTime()));
            }
        };
        tDescript.getFrame().moveBy(5, 0);
        tDescript.setSize(tDescript.getLabel().getWidth() + 50, tDescript.getHeight());
        content.addActor(tDescript);
        Layout.centerOnActorOffset(tDescript, lTitle, 0.0F, -40.0F);

        AutoFitLabel lBottom = LabelFactory.createPlainLabel(UiText.claimOffersDesc);
        content.addActor(lBottom);
        lBottom.setFontScale(0.5F);
        lBottom.setFontColor(GameUtils.rgb(251, 254, 224));

        lBottom.setPosition(this.getWidth() / 2.0F, 60, 1);

        this.group = Layout.newHiddenGroup();
        content.addActor(this.group);
        this.group.setSize(this.getWidth(), 400.0F);
        Array<VelraToConfig> rewards = VelraToManager.getVisibleRewards();

        // Row width for spreadX is 306 per card minus 10; for example, 4 cards give 1214. 306 is
        // also the distance each slide moves a card.
        float w = (rewards.size * 306 - 10);
        for (int i = 0; i < rewards.size; ++i) {
            VelraToItem item = new VelraToItem(rewards.get(i));
            this.group.addActor(item);
            item.setPosition(this.group.getWidth() / 2.0F, this.group.getHeight() / 2.0F, 1);
            items.add(item);
            // The last card has no arrow because nothing follows it on screen.
            if (i == rewards.size - 1) {
                item.hideArrow();
            }
            item.onSlideCallback = () -> this.slideItems();
            item.onEndCallback = () -> refreshItems();
        }
        // Spreads exactly the first four cards across the row width, around the group's center.
        GameUtils.spreadX(w, this.group.getWidth() / 2.0F, this.group.getHeight() / 2.0F, items.get(0), items.get(1),
            items.get(2), items.get(3));
    }

    private void refreshItems() {
        for (int i = 0; i < items.size; ++i) {
            items.get(i).refresh();
        }
    }

    /**
     * Refreshes every card against the advanced cursor and moves it 306 left over 0.5 s. It then
     * drops the first card from the list (its actor stays in the group) and appends a card for the
     * step after the last one.
     */
    private void slideItems() {
        for (int i = 0; i < items.size; ++i) {
            VelraToItem item = items.get(i);
            item.refresh();
            item.addAction(Actions.moveBy(-306.0F, 0.0F, 0.5F));
        }
        items.removeIndex(0);
        items.get(items.size - 1).showArrow();
        // The new card's step is the one whose id equals the last card's order column, found
        // through findReward.
        VelraToItem item = new VelraToItem(items.get(items.size - 1).getReward());
        this.group.addActor(item);
        // Align 16 reads the last card's right edge, and align 8 places the new card's left edge
        // 30 past it, vertically centered.
        item.setPosition(items.get(items.size - 1).getX(16) + 30.0F, items.get(items.size - 1).getY(1), 8);
        items.add(item);
        item.hideArrow();
        item.onSlideCallback = () -> this.slideItems();
        item.onEndCallback = () -> refreshItems();
        // The analytics timing spans the new card's slide and ends in the CallAction after the
        // move.
        Analytics.begin("velraToMoveing");
        item.addAction(Actions.sequence(
            Actions.moveBy(-306.0F, 0.0F, 0.5F), new CallAction() {
                @Override
                public void invoke() {
                    Analytics.end("velraToMoveing");
                }
            }));
    }

    @Override
    public void onActivate() {
        this.backdrop.updatePosition();
        // Centers the row group 70 below the dialog's middle.
        this.group.setPosition(this.getWidth() / 2.0F, this.getHeight() / 2.0F - 70.0F, 1);
    }
}
