/*
 * Shows a help dialog with a title and description, three captioned image panels joined by two
 * arrows, and a "Tap to continue!" prompt. A click listener on the whole dialog sends every tap to
 * onClickOutside, so a tap anywhere ends the help.
 */
package app.lobby;

import app.core.AssetCache;
import app.core.LabelFactory;

import app.game.GameUtils;
import app.game.Layout;

import app.util.AlignUtils;
import app.util.LayoutUtils;

import app.text.UiText;

import app.ui2.BaseDialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import ui.widget.AutoFitLabel;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class LavaHelpScreen extends BaseDialog {
    /**
     * The constructor is package-private, so only classes in this package create the dialog, as
     * the challenge screen's help icon does.
     */
    LavaHelpScreen() {
        buildHelpTitle();
        buildHelpPanels();

        Actor lb = LabelFactory.createScaledLabel("Tap to continue!", .6f);
        LayoutUtils.alignToIndexOffset(this, lb, 4, 0, 70);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClickOutside();
            }
        });
    }

    @Override
    public void onActivate() {

    }

    private void buildHelpPanels() {
        // A strip 250 px high spans the dialog width, offset 70 px down. The three panels sit at
        // -450, the centre and +450, with arrows at -140 and +140 between them.
        Group group = Layout.newHiddenGroup();
        group.setSize(getWidth(), 250);
        LayoutUtils.alignToOffset(this, group, 0, -70);

        Group sg = Layout.newHiddenGroup();
        sg.setSize(280, 240);
        Actor lb = LabelFactory.createScaledLabel(UiText.startWith100Players, .6f);
        LayoutUtils.alignToIndex(sg, lb, 4);

        Image help = AssetCache.newTextureImage("images/ui/activeLava/lava-help1.png");
        LayoutUtils.alignToIndex(sg, help, 2);
        // The first panel is 280 px wide to fit its caption, while the other two are 165 px.
        LayoutUtils.alignToIndexOffset(group, sg, 4, -450, 0);

        Image arrow = AssetCache.newTextureImage("images/ui/help/jiantou.png");
        LayoutUtils.alignToFull(group, arrow, 1, 16, -140, 0);

        sg = Layout.newHiddenGroup();
        sg.setSize(165, 240);
        lb = LabelFactory.createScaledLabel(UiText.beatLevels, .6f);
        LayoutUtils.alignToIndex(sg, lb, 4);

        help = AssetCache.newTextureImage("images/ui/activeLava/lava-help2.png");
        LayoutUtils.alignToIndex(sg, help, 2);
        LayoutUtils.alignToIndex(group, sg, 4);

        arrow = AssetCache.newTextureImage("images/ui/help/jiantou.png");
        LayoutUtils.alignToFull(group, arrow, 1, 8, 140, 0);

        sg = Layout.newHiddenGroup();
        sg.setSize(165, 240);
        lb = LabelFactory.createScaledLabel(UiText.winShareOf1000Coins, .6f);
        LayoutUtils.alignToIndex(sg, lb, 4);

        help = AssetCache.newTextureImage("images/ui/activeLava/lava-pipei1.png");
        // The third image is fitted to 140 px high, and its panel sits 30 px lower than the
        // others.
        AlignUtils.fitHeight(help, 140);
        LayoutUtils.alignToIndex(sg, help, 2);
        LayoutUtils.alignToIndexOffset(group, sg, 4, 450, -30);
    }

    private void buildHelpTitle() {
        AutoFitLabel label = LabelFactory.createScaledColorLabel(UiText.lavaQuest, .8f, GameUtils.rgb(253, 242, 0));
        label.setOutline(1, GameUtils.rgb(255, 62, 5));
        LayoutUtils.alignToIndexOffset(this, label, 2, 0, -45);

        label = LabelFactory.createScaledLabel(UiText.sevenLevelChallengeDesc, .6f);
        LayoutUtils.alignToIndexOffset(this, label, 2, 0, -120);
    }
}
