/*
 * Draws one reward marker on the progress bar: a chest-style item icon offset to the right, a
 * badge whose texture switches between two images by whether a total reaches the reward's coins
 * threshold, and a small auto-fit label showing that threshold. The owner attaches a click
 * callback to the icon and calls refreshIcon when the total changes.
 */
package app.champion2;

import app.avatar.LevelItem;
import app.core.AssetCache;
import app.core.LabelFactory;
import ui.widget.AutoFitLabel;
import callback2.Callback;
import reward2.Reward;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

class RewardItemView extends Group {
    Reward reward;
    LevelItem itemIcon;
    Image backgroundImage;
    int requiredCount;

    public RewardItemView(Reward itemType, int amount, int total) {
        this.reward = itemType;
        itemIcon = new LevelItem(itemType, amount);
        itemIcon.layoutChest(60, 60);
        addActor(itemIcon);
        itemIcon.setPosition(80, 0, 1);
        setSize(itemIcon.getWidth(), itemIcon.getHeight());

        // requiredCount is assigned inside the condition, and a total equal to coins already
        // counts as reached. For example, coins 10 with total 10 picks the second image.
        backgroundImage = AssetCache.newTextureImage(total >= (requiredCount = itemType.coins) ? "images/ui/champion/gj-jiangli-shuliangdi2.png" : "images/ui/champion/gj-jiangli-shuliangdi1.png");
        backgroundImage.setAlign(1);
        addActor(backgroundImage);
        backgroundImage.setPosition(0, 0, 1);

        AutoFitLabel itemAmount = LabelFactory.createPlainLabel(itemType.coins);
        addActor(itemAmount);
        itemAmount.setAutoFit(true);
        itemAmount.setSize(26, 26);
        itemAmount.setAlignment(1);
        itemAmount.setPosition(-20, -12);

    }

    public int getRequiredCount() {
        return requiredCount;
    }

    public void bindClick(Callback onClick) {
        itemIcon.finishListener = onClick;
    }

    public void refreshIcon(int right) {
        // Uses the same threshold test as the constructor, so a score of exactly coins switches
        // the badge.
        backgroundImage.setDrawable(AssetCache.getTexture(right >= reward.coins ? "images/ui/champion/gj-jiangli-shuliangdi2.png" : "images/ui/champion/gj-jiangli-shuliangdi1.png"));
    }
}
