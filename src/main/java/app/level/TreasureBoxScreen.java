/*
 * Countdown panel that lays out each reward of a LevelTreasure as a chest image in one row, with
 * an animated arrow between neighbours and a level label beneath each. The constructor fixes the
 * panel size, then buildLayout calls buildBoxPanel, which calls buildBoxes, which calls
 * buildStatusText; the status text depends on firstUnclaimed, found during the box loop, so that
 * order matters. A reward counts as opened when the reward hint flag for its coins value is set,
 * and the countdown ends at the LevelTreasure's end time.
 */
package app.level;

import app.actor.SkeletonActor;
import app.ui3.UiBuilder;
import com.badlogic.gdx.utils.Array;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.SoundManager;
import app.game.GameUtils;
import app.game.Layout;
import app.game.TextUtils2;
import ui.widget.AutoFitLabel;
import activity.levelreward.LevelTreasure;
import app.rank.TelbeZoCountdownPanel;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import reward2.Reward;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.text.UiText;

public class TreasureBoxScreen extends TelbeZoCountdownPanel {
    int[] prizes;
    Group boxPanel;
    Image[] boxes;
    int maxBoxCount;
    LevelTreasure boxData;
    Reward firstUnclaimed;

    public TreasureBoxScreen(LevelTreasure boxData) {

        panelWidth = 720;
        panelHeight = 610;

        this.boxData = boxData;
        // With no data the panel hides and returns without building any layout.
        if (boxData == null) {
            try {
                hide();
                return;
            } catch (Exception e) {

            }
        }
        buildLayout();
    }

    private void layoutHelper() {

    }

    private Group createBoxLabel(int num) {
        Group group = Layout.newHiddenGroup();
        Actor box = AssetCache.newTextureImage("images/ui/activekeys/lianxubaoxiang-guankadi.png");
        group.setSize(box.getWidth(), box.getHeight());
        group.addActor(box);

        AutoFitLabel label = LabelFactory.createPlainLabel(UiText.level + " " + num);
        group.addActor(label);
        label.setAlignment(1);
        Layout.centerOn(label, group);
        label.setScale(0.5f);
        label.moveBy(0, -7);

        return group;
    }

    private void buildBoxPanel() {
        boxPanel = Layout.newHiddenGroup();
        boxPanel.setSize(600, 150);
        window.addActor(boxPanel);
        boxPanel.setPosition(window.getWidth() / 2, contentPanel.getTop() + 46, 4);
        buildBoxes();
    }

    private void buildBoxes() {

        // Example: 4 rewards give stepX 170 and startX 105, so chest centres sit at x 105, 275,
        // 445 and 615; stepY 0 keeps them level.
        float stepX = 680f / (maxBoxCount = boxData.getLevels().size);
        int stepY = 0;
        float startX = -65 + stepX;
        float startY = 430;

        Array<Image> list = new Array<>();

        prizes = new int[boxData.getLevels().size];
        for (int i = 0; i < boxData.getLevels().size; i++) {
            Reward item = (Reward) boxData.getLevels().get(i);
            prizes[i] = item.coins;

            String file;
            if (isOpened(item)) {
                // Image number counts down: with 4 rewards, i 0 uses bx4 or bxopen4 and i 3 uses
                // bx1 or bxopen1.
                file = TextUtils2.format("images/ui/activekeys/bxopen%d.png", boxData.getLevels().size - i);
            } else {
                file = TextUtils2.format("images/ui/activekeys/bx%d.png", boxData.getLevels().size - i);
            }
            Image button = AssetCache.newTextureImage(file);

            window.addActor(button);
            GameUtils.scaleToHeight(button, 100);
            button.addListener(UiBuilder.createBubbleListener(item));

            button.setPosition(startX + i * stepX, startY - (i * stepY), 1);

            //箭头连接
            if (i < boxData.getLevels().size - 1) {
                SkeletonActor arrow = AssetCache.loadTexture("images/dbres/jiantou.json");
                window.addActor(arrow);
                arrow.setAnimation(0, true);
                // getX(16) is the chest's right edge (libGDX Align.right); the arrow sits 30 below
                // the chest's centre.
                arrow.setPosition(button.getX(16), button.getY(1) - 30);
            }

            //添加关卡标签
            Group label = createBoxLabel(item.coins);
            window.addActor(label);
            // Placed 10 right of the chest and 60 below its bottom edge.
            label.setPosition(button.getRight() + 10, button.getY(4) - 60);

            list.add(button);

            // Holds the first reward in the list that is not yet claimed.
            if (firstUnclaimed == null && !isOpened(item)) {
                firstUnclaimed = item;
            }
        }
        layoutHelper();

        // Runs after the loop so firstUnclaimed holds its final value.
        buildStatusText();

        boxes = new Image[list.size];
        for (int i = 0; i < boxes.length; ++i) {
            boxes[i] = (Image) list.get(i);
        }
    }

    private void buildLayout() {
        initPanelFromText(UiText.challengerChests, "images/ui/activekeys/lianxubaoxiang-diban.png");
        window.frame.setScale(0.55f);
        contentPanel.moveBy(0, -25);
        buildBoxPanel();

        createHintLabel(UiText.openChestsDesc);
        hintLabel.setScale(0.5f);
        hintLabel.setVisible(false);


        initDefaultButton();
    }

    private void buildStatusText() {
        // Clears the panel and adds the status label for the current state.
        boxPanel.clearChildren();
        if (firstUnclaimed != null) {
            AutoFitLabel label = LabelFactory.createSmallColorLabel(UiText.reward, GameUtils.rgb(158, 56, 28));
            label.setScale(0.6f);
            // Example: coins 20 and 14 levels passed give needPass 6, shown through
            // beatMoreLevelsFormat; 0 or less shows the claim prompt instead.
            int needPass = firstUnclaimed.coins - boxData.getPassCount();
            if (needPass > 0) {
                label.setText(TextUtils2.format(UiText.beatMoreLevelsFormat, needPass));
            } else {
                label.setText(UiText.claimYourReward);
            }
            boxPanel.addActor(label);
            label.setPosition(boxPanel.getWidth() / 2, boxPanel.getHeight() - 20, 1);

        } else {
            AutoFitLabel label = LabelFactory.createColorLabel(UiText.allRewardClaimed, GameUtils.rgb(158, 56, 28));
            boxPanel.addActor(label);
            Layout.centerOn(label, boxPanel);
        }
    }

    @Override
    protected long getEndTimeMillis() {
        return boxData.getEndTime();
    }

    public boolean isOpened(Reward reward) {
        // Same flag LevelRewardScreen sets after a claim, keyed by the reward's coins value.
        return boxData.getRewardHint().getFlag(reward.coins);
    }

    @Override
    public void show() {
        super.show();
        SoundManager.reapplySoundVolumes();
    }
}
