/*
 * Shows an info dialog for the diamond ranking: a title, a picture, a description, a continue
 * button that hides the dialog, and a countdown to the activity's end time that ticks once a
 * second. Everything is laid out inside a fixed 760 by 720 group that onActivate centres, with one
 * border image pinned to each side and the right one mirrored.
 */
package app.ui.activediamond;

import app.activitydata.ActivityData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.graphics.Color;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import app.game.WidgetFactory;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.text.UiText;
import app.time.ServerTime;
import task.TimedTask;
import ui.widget.AutoFitLabel;
import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;
import app.ui2.BaseDialog;
import callback2.Listener;

public class ActiveDiamondRankInfo extends BaseDialog {

    ActivityData model;
    Image borderLeft;
    Image borderRight;
    Group content3;

    public ActiveDiamondRankInfo(ActivityData model){
        closeOnBack = true;
        this.model = model;
        // The same texture is loaded twice; onActivate flips the right copy.
        borderLeft = AssetCache.newTextureImage("images/ui/activediamond/gem_ui_border.png");
        borderRight = AssetCache.newTextureImage("images/ui/activediamond/gem_ui_border.png");
        content.addActor(borderLeft);
        content.addActor(borderRight);
        content3 = Layout.newHiddenGroup();
        content3.setSize(760, 720);
        content.addActor(content3);
        buildRankInfo();
    }
    /**
     * Positions are measured from content3's size, so that size must be set before this runs.
     */
    private void buildRankInfo() {
        final float centerX = content3.getWidth() / 2;

        AutoFitLabel label = LabelFactory.createSmallOffsetLabel(UiText.diamondRanking, GameUtils.rgb(255, 221, 64), 360, 60);
        label.setOutline(2, GameUtils.rgb(172, 56, 19));
        content3.addActor(label);
        label.setPosition(centerX, content3.getHeight() - 65, 1);

        Actor rankPic = AssetCache.newTextureImage("images/ui/activediamond/gem_rank_pic.png");
        content3.addActor(rankPic);
        rankPic.setPosition(centerX, content3.getHeight() - 140, 2);
        Actor label2 = LabelFactory.createOffsetLabel(UiText.diamondRankingDesc, Color.WHITE, 610, 75);
        content3.addActor(label2);
        label2.setPosition(centerX, rankPic.getY() - 60, 1);

        PopupPanel getBtn = WidgetFactory.createGreenButton(UiText.continueLabel);
        content3.addActor(getBtn);
        getBtn.setPosition(centerX, 75, 4);
        getBtn.listener = new Listener<PressButton>() {
            @Override
            public void accept(PressButton widget) {
                hide();
            }
        };
        Actor timeIcon = AssetCache.newTextureImage("images/ui/icons/ty-daojishi-icon.png");
        GameUtils.scaleToHeight(timeIcon, 48);
        content3.addActor(timeIcon);
        // The icon's right edge (align 16) sits 40 units left of centre, and the timer label
        // starts at that edge, vertically centred on the icon.
        timeIcon.setPosition(centerX - 40, 38, 16);
        final AutoFitLabel timerLabel = LabelFactory.createOffsetLabel("--:--:--", Color.WHITE, 150, 40);
        content3.addActor(timerLabel);
        timerLabel.setPosition(timeIcon.getRight(), timeIcon.getY(1), 8);
        // Runs onTick every second. endTime is read once when the task is made, so later changes
        // to the model's time are not shown; once the end passes, the label shows the end text and
        // the task is marked finished.
        timerLabel.addAction(new TimedTask(1) {
            final long endTime = model.getTime();
            @Override
            public void onTick() {
                long now = ServerTime.now();
                long delta = endTime - now;
                if(endTime <= now){
                    timerLabel.setText(UiText.end);
                    finished = true;
                } else {
                    timerLabel.setText(GameUtils.formatHms(delta));
                }
            }
        });
    }

    /**
     * Runs after sizing. Both borders are stretched to the dialog's height, and the right one is
     * flipped with scaleX -1 and anchored bottom-right (align 20) at the dialog's right edge.
     */
    @Override
    public void onActivate() {
        Layout.centerOn(content3, this);
        borderLeft.setHeight(getHeight());
        borderLeft.setOrigin(0, 0);
        borderRight.setHeight(getHeight());
        borderRight.setAlign(1);
        borderRight.setScaleX(-1);
        borderRight.setPosition(getWidth(), 0, 20);
    }

}
