/*
 * Full-screen help dialog for the level activity. It shows a title and three icon-and-caption
 * items in a row with arrows between them, plus a looping skeleton on the third item, mirrored
 * decorations, a description and a blinking hint. The constructor builds all of this first. It
 * then covers the stage with a blank actor whose clicks call onClickOutside.
 */
package app.scene;

import app.game.GameUtils;
import app.game.Layout;
import app.core.AssetCache;
import app.core.LabelFactory;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.actor.SkeletonActor;
import app.text.UiText;
import ui.widget.AutoFitLabel;
import app.ui2.BaseDialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class HelpScene extends BaseDialog {
    public HelpScene() {
        // Back closes the dialog, and the mask is made nearly opaque at 0.95 alpha.
        this.closeOnBack = true;
        this.mask.getColor().a=0.95f;
        buildContent();
        // A stage-sized blank actor; taps anywhere it covers go to onClickOutside.
        Actor close = new Actor();
        close.setSize(GameUtils.getStage().getWidth(), GameUtils.getStage().getHeight());
        addActor(close);
        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClickOutside();
            }
        });
    }

    /**
     * Builds a 200 x 125 group. The image is centered on the group's top edge (align 1 is center),
     * and the caption hangs below y = 0 by its top edge (align 2 is top). Both are centered
     * horizontally.
     */
    private Group createHelpItem(String texture, String text) {
        Group g = Layout.newHiddenGroup();
        g.setSize(200, 125);

        Actor item = AssetCache.newTextureImage(texture);
        g.addActor(item);
        item.setPosition(g.getWidth() / 2, g.getHeight(), 1);

        AutoFitLabel label = LabelFactory.createSmallColorLabel(text, GameUtils.rgb(246, 247, 223));
        
        label.setAlignment(2);
        label.setFontScale(0.55f);
        g.addActor(label);
        label.setPosition(g.getWidth() / 2, 0, 2);
        return g;
    }

    private void buildContent() {
        AutoFitLabel title = LabelFactory.createWhiteLabel(UiText.helpButterflies);
        content.addActor(title);
        title.getStyle().fontColor = GameUtils.rgba(252, 219, 50, 255);
        // Its top edge sits 40 px below the dialog's top, centered horizontally.
        title.setPosition(this.getWidth() / 2, this.getHeight() - 40, 2);

        Group[] helpItems = new Group[3];
        helpItems[0] = createHelpItem("images/ui/butterfly/hd-help-tubiao1.png", UiText.passThreeLevels);
        helpItems[0].getChildren().get(0).setOrigin(0, 0);
        helpItems[1] = createHelpItem("images/ui/butterfly/hd-help-tubiao2.png", UiText.saveButterfly);
        helpItems[0].getChildren().get(0).setOrigin(0, 0);
        helpItems[2] = createHelpItem("images/ui/ty-baoxiang-6.png", UiText.getAmazingRewards);

        for (int i = 0; i < 3; i++) {
            content.addActor(helpItems[i]);
            // With align top, i = 0, 1, 2 centers the items at -440, 0 and +440 px from the
            // middle, with their tops 40 px above the middle.
            helpItems[i].setPosition(this.getWidth() / 2 + (i - 1) * 440, this.getHeight() / 2 + 40, 2);
            // Only two arrows are added, each 220 px (half of 440) right of an item's center, so
            // they fall midway between neighbouring items.
            if (i < 2) {
                Actor jiantou = AssetCache.newTextureImage("images/ui/lx-jiantou.png");
                GameUtils.scaleToHeight(jiantou, 44);
                content.addActor(jiantou);
                jiantou.setPosition(helpItems[i].getX(1) + 220, this.getHeight() / 2 + 30, 1);
            }
        }

        // The skeleton is a child of the third item's group at local (200, 220), so it moves with
        // that item, and it loops animation 0.
        SkeletonActor baoxiang = AssetCache.loadTexture("images/dbres/dcz.json");
        helpItems[2].addActor(baoxiang);
        baoxiang.setPosition(200, 220, 1);
        baoxiang.setAnimation( 0, true);

        AutoFitLabel tips = LabelFactory.createColorLabel(UiText.tapToContinue, GameUtils.rgb(183, 184, 157));
        tips.setFontScale(0.8f);
        content.addActor(tips);
        tips.setPosition(this.getWidth() / 2, 55, 1);
        // The hint starts fully transparent, then fades in and out for 0.5 s each, forever: a
        // one-second blink.
        tips.getColor().a = 0;

        tips.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.5f), Actions.fadeOut(0.5f))));

        Image top1 = AssetCache.newTextureImage("images/ui/butterfly/hd-help-zhuangshi.png");
        content.addActor(top1);
        Actor top2 = AssetCache.newTextureImage("images/ui/butterfly/hd-help-zhuangshi.png");
        // top2 reuses the same image, mirrored horizontally by a negative x scale.
        top2.setScaleX(-1);
        content.addActor(top2);
        top2.setX(content.getWidth() - top2.getWidth());


        AutoFitLabel bottomText = LabelFactory.createPlainLabel(UiText.threeInARowDesc);
        bottomText.setFontScale(0.6f);
        content.addActor(bottomText);
        // Bottom-aligned (4) at 130 px and centered horizontally.
        bottomText.setPosition(this.getWidth() / 2, 130, 4);
    }

    @Override
    public void onActivate() {

    }
}
