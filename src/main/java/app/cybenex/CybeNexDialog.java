/*
 * Shows the star turntable. The constructor lays one reward icon per slot around a wheel, and the
 * spin button runs spin. spin charges stars, marks a weighted-random unwon slot done and turns the
 * wheel so that slot stops under the pointer. When the turn ends, the reward is shown and the cost
 * text refreshed.
 */
package app.cybenex;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

import activity.ui.BannerPanel;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import app.game.WidgetFactory;
import app.game.screens.RewardDialog3;
import app.move.CallAction;
import app.prefs.RewardEntry;
import app.text.UiText;
import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;
import app.ui2.BaseDialog;
import callback2.Listener;
import ui.widget.AutoFitLabel;

/**
 * 星星转盘: the star turntable. Its slots (config/cybenex_config.txt) stand round the wheel; a
 * spin costs stars (the cost grows with the slots already won, config/starturntablecost_config.txt).
 * The wheel stops on one of the slots not yet won, picked by their priority; that slot's reward is
 * handed out and the slot is done. The star count sits on top.
 */
public class CybeNexDialog extends BaseDialog {

    BannerPanel window;
    Group wheel;
    CybeNexPanel starPanel;
    PopupPanel spinButton;
    AutoFitLabel costLabel;
    /**
     * Set from the moment a spin is charged until its animation ends; spin returns early while it
     * is true.
     */
    boolean spinning;
    /**
     * Copy of the manager's slots; a slot's index here fixes both its icon angle and the rotation
     * spin aims for.
     */
    final Array<CybeNexReward> slots = new Array<>();

    public CybeNexDialog() {
        closeOnBack = true;
        window = new BannerPanel(785, 625, UiText.cybeNex, this);
        content.addActor(window);

        wheel = Layout.newHiddenGroup();
        Actor plate = AssetCache.newTextureImage("images/ui/luckTurnTable/zhuan-dipan.png");
        wheel.setSize(plate.getWidth(), plate.getHeight());
        wheel.addActor(plate);
        // The origin is at the centre, so rotations turn the wheel about its middle, not its
        // corner.
        wheel.setOrigin(wheel.getWidth() / 2, wheel.getHeight() / 2);
        window.addActor(wheel);
        wheel.setPosition(window.getWidth() / 2, window.getHeight() / 2 + 20, 1);

        if (CybeNexManager.getSlots() != null) {
            slots.addAll(CybeNexManager.getSlots());
        }
        // Max(1, …) keeps the step finite when there are no slots; with 8 slots each takes 45
        // degrees.
        float step = 360f / Math.max(1, slots.size);
        float radius = wheel.getWidth() * 0.34f;
        for (int i = 0; i < slots.size; i++) {
            CybeNexReward slot = slots.get(i);
            // A slot without reward entries draws no icon, yet still holds its angle because i
            // counts it.
            if (slot.reward == null || slot.reward.cards.entries.isEmpty()) continue;
            RewardEntry entry = slot.reward.cards.entries.first();
            Actor icon = entry.getType().buildCountIcon(entry.getCount(), 70, 70);
            wheel.addActor(icon);
            // Slot 0 sits at 90 degrees, straight up under the pointer; with 8 slots, slot 2 sits
            // at 180 degrees, on the left.
            float angle = 90 + i * step;
            icon.setPosition(wheel.getWidth() / 2 + MathUtils.cosDeg(angle) * radius,
                    wheel.getHeight() / 2 + MathUtils.sinDeg(angle) * radius, 1);
            icon.setOrigin(1);
            icon.setRotation(angle - 90);
            // Won slots are dimmed to 40% opacity, set only when the dialog is built.
            if (CybeNexManager.isSlotDone(slot.turntableId)) {
                icon.getColor().a = 0.4f;
            }
        }

        Actor center = AssetCache.newTextureImage("images/ui/luckTurnTable/zhuan-zhongxin.png");
        window.addActor(center);
        Layout.centerOnActor(center, wheel);
        Actor pointer = AssetCache.newTextureImage("images/ui/luckTurnTable/zhuan-zhishen.png");
        window.addActor(pointer);
        pointer.setPosition(wheel.getX(1), wheel.getTop() + 10, 2);

        starPanel = new CybeNexPanel();
        window.addActor(starPanel);
        starPanel.setPosition(40, window.getHeight() - 40, 10);

        spinButton = WidgetFactory.createGreenButtonSized(UiText.turntable, 304, 80);
        window.addActor(spinButton);
        spinButton.setPosition(window.getWidth() / 2, 55, 1);
        spinButton.listener = new Listener<PressButton>() {
            @Override
            public void accept(PressButton button) {
                spin();
            }
        };
        costLabel = LabelFactory.createColorLabel("", GameUtils.rgb(132, 52, 26));
        costLabel.setFontScale(0.6f);
        window.addActor(costLabel);
        costLabel.setPosition(window.getWidth() / 2, 100, 4);
        refreshCost();
    }

    private void refreshCost() {
        // Once every slot is won, the button is hidden and the label cleared; otherwise the label
        // reads stars/cost, such as 12/10.
        if (CybeNexManager.isAllDone()) {
            spinButton.setVisible(false);
            costLabel.setText("");
            return;
        }
        costLabel.setText(CybeNexManager.getStarCount() + "/" + CybeNexManager.getCostByCount());
    }

    /** A slot not yet won, each with a chance proportional to its priority. */
    private int pickSlot() {
        // Weighted pick over unwon slots, with negative priorities counting as zero. With unwon
        // priorities 3, 0 and 5 the total is 8; a roll of 4 becomes 1, stays 1, then becomes -4,
        // so the third slot wins.
        int total = 0;
        for (int i = 0; i < slots.size; i++) {
            if (!CybeNexManager.isSlotDone(slots.get(i).turntableId)) total += Math.max(0, slots.get(i).priority);
        }
        // MathUtils.random(int) is inclusive, so the roll spans 0..total-1. With a zero total no
        // slot drops the roll below 0 and the last unwon slot is returned; -1 means none is left.
        int roll = total > 0 ? MathUtils.random(total - 1) : 0;
        int last = -1;
        for (int i = 0; i < slots.size; i++) {
            CybeNexReward slot = slots.get(i);
            if (CybeNexManager.isSlotDone(slot.turntableId)) continue;
            last = i;
            roll -= Math.max(0, slot.priority);
            if (roll < 0) return i;
        }
        return last;
    }

    private void spin() {
        if (spinning || !CybeNexManager.isActivityOpen()) return;
        // The cost is read before the slot is marked done below, so it prices this spin at the
        // current count.
        int cost = CybeNexManager.getCostByCount();
        if (CybeNexManager.getStarCount() < cost) {
            GameUtils.showNoticeDialog(UiText.cybeNex + ": " + CybeNexManager.getStarCount() + "/" + cost);
            return;
        }
        final int index = pickSlot();
        if (index < 0) return;
        final CybeNexReward slot = slots.get(index);
        spinning = true;
        // Stars are removed and the slot is marked done before the animation starts, not when it
        // ends.
        CybeNexManager.removeStars(cost);
        CybeNexManager.markSlotDone(slot.turntableId);

        float step = 360f / slots.size;
        // The slot's icon stands at 90 + index * step; the wheel turns it up under the pointer
        // after four full turns.
        float target = -(index * step) - 360 * 4;
        // Java's % keeps the sign, folding the angle into (-360, 360), so each spin travels about
        // four turns; -1575 becomes -135.
        wheel.setRotation(wheel.getRotation() % 360);
        wheel.addAction(Actions.sequence(
                Actions.rotateTo(target, 4f, Interpolation.pow3Out),
                new CallAction() {
                    @Override
                    public void invoke() {
                        // Runs when the 4-second turn ends: it frees spinning, updates the cost
                        // text, then shows the won reward.
                        spinning = false;
                        refreshCost();
                        if (slot.reward != null) {
                            RewardDialog3.showDefault(slot.reward.sink, slot.reward.cards.entries);
                        }
                    }
                }));
    }

    @Override
    public void onActivate() {
        // Recentres the window and refreshes the stars/cost text each time the dialog is shown.
        Layout.centerOn(window, this);
        refreshCost();
    }
}
