/*
 * Shows a full-size map selection dialog: a carousel with one panel per stage plus one extra panel
 * for the last stage, over a background image, with a title and a close button. Panels rest at 0.8
 * scale and tween to full size while they are the current page. Each time the dialog is shown,
 * every panel refreshes and the carousel jumps to the parent screen's stage. The carousel is sized
 * and its pages are laid out only on the first activation.
 */
package app.reward2;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.beltemex.BelteMexScreen;
import app.prefs.Stage;
import app.text.UiText;
import ui.widget.AutoFitLabel;
import app.ui.widget.CloseButton;
import app.ui2.BaseDialog;
import carousel.Carousel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import ui.dailyreward.MapSelectPanel;

public class BelteMexSelectDialog
        extends BaseDialog {
    BelteMexScreen parentScreen;
    Image backgroundImage;
    AutoFitLabel titleLabel;
    CloseButton backButton;
    Carousel mapList;
    /**
     * Guards the one-time carousel sizing and page shift in onActivate, which can run more than
     * once; without it the pages would drop another 50 units on every activation.
     */
    boolean laidOut = false;

    public BelteMexSelectDialog(BelteMexScreen parent) {
        this.parentScreen = parent;
        this.backgroundImage = AssetCache.newTextureImage("images/ui/melveza/mapselect/map-di.jpg");
        content.addActor(this.backgroundImage);
        this.mapList = new Carousel();
        content.addActor(this.mapList);
        this.mapList.drawAllPages = true;
        this.titleLabel = LabelFactory.createOffsetLabel(UiText.mapChoose,
                GameUtils.rgb(255, 255, 255), 280.0F, 72.0F);
        this.titleLabel.setFontScale(1.0F);
        content.addActor(this.titleLabel);
        this.backButton = new CloseButton(this);
        content.addActor(this.backButton);
        initMapItems();
    }

    private void initMapItems() {
        this.mapList.setSwipeDistance(100.0F);
        this.mapList.setPageWidth(470.0F);
        // Each listener clears running actions first so that a leave and enter tween on the same
        // page don't fight. The cast to Group holds because every page added below is a
        // MapSelectPanel.
        this.mapList.setPageLeaveListener(index -> {
            Group actor = (Group) this.mapList.getPages().get(index);
            actor.clearActions();
            actor.addAction(Actions.scaleTo(0.8F, 0.8F, 0.1F));
        });
        this.mapList.setPageEnterListener(index -> {
            Group actor = (Group) this.mapList.getPages().get(index);
            actor.clearActions();
            actor.addAction(Actions.scaleTo(1.0F, 1.0F, 0.1F));
        });
        // One array of ten ints is created here and the same instance is passed to every stage
        // panel.
        int[] stageStarStates = new int[5 * 2];
        for (int i = 0; i < Stage.getStages().length; i++) {
            Stage stage = Stage.getStages()[i];
            MapSelectPanel page = new MapSelectPanel(this, stage, stageStarStates);
            page.setScale(0.8F);
            this.mapList.getPages().add(page);
        }
        // The extra page uses the two-argument constructor with the last stage, so the carousel
        // holds one more page than there are stages.
        MapSelectPanel unlock =
                new MapSelectPanel(this, Stage.getStages()[Stage.getStages().length - 1]);
        unlock.setScale(0.8F);
        this.mapList.getPages().add(unlock);
    }

    @Override
    protected void playHideAnimation() {
        onHideComplete();
    }

    @Override
    protected void playShowAnimation() {
        onShowComplete();
    }

    @Override
    protected void onShown() {
        super.onShown();
        for (Actor a : this.mapList.getPages()) {
            ((MapSelectPanel) a).refresh();
        }
        // Stage numbers are 1-based and page indexes are 0-based, so stage number 3 selects page
        // index 2.
        this.mapList.setCurrentPage(this.parentScreen.getStageNumber() - 1, true);
    }

    @Override
    public void onActivate() {
        this.backgroundImage.setWidth(getWidth());
        // Align value 2 is top, so the image's top edge sits at the dialog's top.
        this.backgroundImage.setY(getHeight(), 2);
        this.titleLabel.setPosition(getWidth() / 2.0F, getHeight() - 46.0F, 1);
        // Align value 18 is top plus right, anchoring the button's top-right corner 20 units in
        // from the right and 36 units down from the top.
        this.backButton.setPosition(getWidth() - 20.0F, getHeight() - 36.0F, 18);
        if (!this.laidOut) {
            this.laidOut = true;
            this.mapList.setSize(getWidth(), getHeight());
            this.mapList.layoutPages();
            for (Actor a : this.mapList.getPages()) {
                a.moveBy(0.0F, -50.0F);
            }
        }
    }

    public BelteMexScreen getParentScreen() {
        return this.parentScreen;
    }
}
