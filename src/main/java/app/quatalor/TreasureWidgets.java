/*
 * Static builders for the treasure event's widgets: coloured labels, the chest at the end of the
 * energy bar, a tappable energy badge, and the cost display on a continue button. Values are read
 * from FenreDorLogic, FenreDorGate and GameFlow when a widget is built, so a widget shows the
 * state of that moment until it is rebuilt. The badge runs a short shake when it is created and
 * opens a new FenreDorScreen on tap.
 */
package app.quatalor;

import app.core.AssetCache;

import app.game.GameUtils;
import app.game.Layout;
import app.game.WidgetFactory;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.fenredor.FenreDorGate;
import app.fenredor.FenreDorLogic;

import app.board.GameFlow;

import app.text.UiText;

import app.ui.widget.PopupPanel;

import ui.touch.ClickListener;

import game.widget.TreasureChest;

import ui.widget.AutoFitLabel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.math.Interpolation;

import app.util.AlignUtils;
import app.util.LayoutUtils;

public class TreasureWidgets {

    public static AutoFitLabel createLabel(String text, float scale) {
        AutoFitLabel label = WidgetFactory.createLabel(text);
        label.setFontScale(scale);
        label.getStyle().fontColor = GameUtils.rgb(0x8a, 0x13, 0x20);
        label.refresh();

        return label;
    }

    public static Group createEnergyBarEnd() {
        Group group = new Group();

        // The chest is built from the upper bound of the current reward range, not the lower bound
        // that updateEnergyDisplay uses as the cost.
        int rewardLevel = FenreDorLogic.getCurrentReward().getMax();

        TreasureChest chest = new TreasureChest(rewardLevel);
        LayoutUtils.alignTo(group, chest);

        Image endChar = AssetCache.newTextureImage("images/ui/activeFenreDor/kn-nengliang-end.png");

        LayoutUtils.alignToFull(group, endChar, 20, 4, -15, 5);

        return group;
    }

    /**
     * Returns null when the gate is off or the level already has stars, so callers must handle a
     * missing badge.
     */
    public static Group createEnergyBadge() {
        if(!FenreDorGate.isEnabled())return null;

        if (GameFlow.getLevel().getMaxCombo() > 0) {
            return null;
        }

        {
            // The outer group carries the size, origin and rotation for the shake, while the inner
            // zoom group holds the visuals; both are sized to the backing image.
            Group group = Layout.newHiddenGroup();
            Group zoom = new Group();
            group.addActor(zoom);

            Actor back = AssetCache.newTextureImage("images/ui/gamestart/huodongjiangli-diban1.png");

            // The size must be set before shake, because the top origin is computed from the
            // current width and height; at size 0 the badge would rotate about its corner.
            group.setSize(back.getWidth(), back.getHeight());

            TreasureWidgets.shake(group);

            zoom.setSize(back.getWidth(), back.getHeight());
            zoom.addActor(back);
            Layout.centerOnActor(zoom, group);

            Image iconImg = AssetCache.newTextureImage("images/ui/activeFenreDor/kn-nengliang-icon.png");
            AlignUtils.fitAspectRatio(iconImg, 65, 65);

            zoom.addActor(iconImg);
            Layout.centerOnActorOffset(iconImg, back, 0, -5);

            // Shows the level's mode as a multiplier, e.g. mode 3 gives "x3".
            AutoFitLabel energy = WidgetFactory.createLabel("x" + FenreDorLogic.getMode(GameFlow.getLevel()));
            energy.setOutline(1, GameUtils.rgb(0x93, 0x55, 0x2d));
            zoom.addActor(energy);
            energy.refresh();
            AlignUtils.alignToActorFull(energy, iconImg, 4, 20, -10, -3);


            group.addListener(new ClickListener(){
                @Override
                public void onTap(Actor actor) {
                   new FenreDorScreen().openNow();
                }
            });


            return group;
        }
    }

    // Wiggles the badge twice about its top, then turns it back to 0 degrees.
    private static void shake(Group actor) {
        // A Group draws its rotation only with transform on, so without this line the rotate
        // actions would not show.
        actor.setTransform(true);
        actor.setOrigin(2);

        // Each cycle turns +6 then -6 degrees over 0.15 s each, so two cycles take 0.6 s; the
        // final rotateTo over 0.1 s brings the total to 0.7 s.
        actor.addAction(Actions.sequence(
                Actions.repeat(2, Actions.sequence(
                Actions.rotateBy(6, 0.15F, Interpolation.sine),
                Actions.rotateBy(-6, 0.15F, Interpolation.sine)
        )),
                Actions.rotateTo(0, 0.1F)
        ));
    }

    /**
     * Chooses one of three layouts: free text when the reward is free; end text with touch
     * disabled when no reward remains; otherwise the text is moved aside and an energy icon and a
     * cost label are added. The free check runs before the null check.
     */
    public static void updateEnergyDisplay(PopupPanel continueButton) {
        continueButton.panelContent.setAlignment(0);
        continueButton.panelContent.setFontScale(0.7f);
        continueButton.panelContent.refresh();

        if(FenreDorLogic.isFreeReward()){
            continueButton.panelContent.setText(UiText.free);
            continueButton.panelContent.refresh();
            AlignUtils.align(continueButton.panelContent, 1);
            return;
        }

        if (FenreDorLogic.getCurrentReward() == null) {
            continueButton.panelContent.setText(UiText.end);
            continueButton.panelContent.refresh();
            AlignUtils.align(continueButton.panelContent, 1);
            // Nothing in this method turns touch back on.
            continueButton.setTouchable(Touchable.disabled);
            return;
        }


        LayoutUtils.alignToIndexOffset(continueButton, continueButton.panelContent, 8, 20, 0);

        Image icon = AssetCache.newTextureImage("images/ui/activeFenreDor/kn-nengliang-icon.png");
        // The icon height follows the button, e.g. 50 for an 80-high button.
        AlignUtils.fitHeight(icon, continueButton.getHeight() - 30);
        LayoutUtils.alignToOffset(continueButton, icon, 70, -5);

        // The cost is the lower bound of the current reward, shown negated, e.g. a min of 5 gives
        // "-5".
        int count = FenreDorLogic.getCurrentReward().getMin();
        AutoFitLabel energy = TreasureWidgets.createHighlightLabel("-" + count, 0.7f);
        energy.setSizeAndScale(40, 40);
        continueButton.addActor(energy);
        AlignUtils.alignToActorFull(energy, icon, 8, 16, 8, 5);
    }

    public static AutoFitLabel createHighlightLabel(String text, float scale) {
        AutoFitLabel label = WidgetFactory.createLabel(text);
        label.setFontScale(scale);
        label.setFontColor(GameUtils.rgb(253, 255, 0));
        label.setOutline(2, GameUtils.rgb(255, 95, 28));
        label.refresh();

        return label;
    }
}
