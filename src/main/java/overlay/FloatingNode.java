/*
 * Shows a small ad panel. Pressing it gathers the ItemSlot actors among the items given by
 * setItems and plays a rewarded ad. When the ad completes, it grants the item of one randomly
 * chosen slot through the reward dialog, refreshes that slot and hides the panel. setItems must be
 * called before the press for anything to be offered; bindTo only stores the screen.
 */
package overlay;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

import app.game.AdsHelper;
import app.game.WidgetFactory;
import app.game.screens.RewardDialog3;
import app.gamestart.StartScreen;
import app.prefs.RewardEntry;
import app.report.ReportEvent;
import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;
import callback2.Listener;
import game.puzzle.ItemSlot;

/**
 * Start-screen offer shown while a video ad is ready: watching the ad gives one of the items of
 * the screen's item buttons for free. Used once; it hides after the ad.
 */
public class FloatingNode extends Group {

    /** Ad placement reported for this offer. */
    static final String AD_PLACEMENT = "StartFreeItem";

    final PopupPanel adButton;
    StartScreen screen;
    Actor[] items = new Actor[0];

    public FloatingNode() {
        adButton = WidgetFactory.createAdPanelSmall();
        addActor(adButton);
        setSize(adButton.getWidth(), adButton.getHeight());
        adButton.listener = new Listener<PressButton>() {
            @Override
            public void accept(PressButton button) {
                watchAd();
            }
        };
    }

    public void bindTo(StartScreen screen) {
        this.screen = screen;
    }

    public void setItems(Actor[] items) {
        // Null becomes an empty array, so watchAd can loop over it without a null check.
        this.items = items == null ? new Actor[0] : items;
    }

    private void watchAd() {
        final Array<ItemSlot> slots = new Array<>();
        for (Actor item : items) {
            if (item instanceof ItemSlot) slots.add((ItemSlot) item);
        }
        // When there is no slot or no ad can be shown, the press does nothing and the panel stays
        // visible.
        if (slots.isEmpty() || !AdsHelper.canShowAd()) return;
        AdsHelper.showRewardAd(AD_PLACEMENT, () -> {
            // MathUtils.random(n) includes n, so with 3 slots any index from 0 to 2 can be picked.
            ItemSlot slot = slots.get(MathUtils.random(slots.size - 1));
            Array<RewardEntry> reward = new Array<>();
            reward.add(new RewardEntry(slot.getItem(), 1));
            RewardDialog3.showDefault(ReportEvent.create("Start", AD_PLACEMENT), reward);
            slot.refreshState();
            setVisible(false);
        }, true);
    }
}
