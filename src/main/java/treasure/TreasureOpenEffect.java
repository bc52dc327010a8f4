/*
 * Shows the treasure box over a looping effect. Three copies of one skeleton are stacked at the
 * centre of a 1280×720 group, playing animations 1, 0 and 2. The box image follows a bone of the
 * last copy on every act call while the box is visible. playOpenAnimation swaps the box for a
 * reward item, and that item's claim callback marks the reward claimed in TreasureManager.
 */
package treasure;

import app.actor.SkeletonActor;
import app.avatar.LevelItem;
import app.core.AssetCache;
import app.game.GameUtils;
import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.esotericsoftware.spine.Bone;
import callback2.Callback;
import app.ui3.UiBuilder;

public class TreasureOpenEffect extends Group {

    Bone glowNode;
    Image boxImage;
    LevelItem openAnim;

    public TreasureOpenEffect() {
        this.setSize(1280.0F, 720.0F);
        this.setOrigin(1);
        SkeletonActor effect = AssetCache.loadTexture("images/dbres/Cangbaotu_effect.json");
        this.addActor(effect);
        effect.setAnimation(1, true);
        effect.setPosition(this.getWidth() / 2.0F, this.getHeight() / 2.0F, 1);
        Layout.disableTouch(effect);
        effect = AssetCache.loadTexture("images/dbres/Cangbaotu_effect.json");
        this.addActor(effect);
        effect.setAnimation(0, true);
        effect.setPosition(this.getWidth() / 2.0F, this.getHeight() / 2.0F, 1);
        Layout.disableTouch(effect);
        effect = AssetCache.loadTexture("images/dbres/Cangbaotu_effect.json");
        this.addActor(effect);
        effect.setAnimation(2, true);
        effect.setPosition(this.getWidth() / 2.0F, this.getHeight() / 2.0F, 1);
        Layout.disableTouch(effect);
        // descend to the skeleton part that the box image follows
        Bone skinData = effect.getSkeleton().getRootBone();
        skinData = skinData.getChildren().get(0);
        skinData = skinData.getChildren().get(2);
        skinData = skinData.getChildren().get(0);
        skinData = skinData.getChildren().get(0);
        skinData = skinData.getChildren().get(0);
        skinData = skinData.getChildren().get(0);
        skinData = skinData.getChildren().get(0);
        skinData = skinData.getChildren().get(1);
        this.glowNode = skinData;
        this.addActor(this.boxImage = AssetCache.newTextureImage("images/ui/activetreasure/baoxaing-1.png"));
        this.boxImage.setPosition(this.getWidth() - 130.0F, this.getHeight() + 12.0F, 1);
        this.boxImage.addListener(UiBuilder.createBubbleListener(TreasureManager.getCurrentReward()));
        // Built with the same current reward as the box's bubble listener, 20 px above the box's
        // centre.
        this.addActor(this.openAnim = new LevelItem(TreasureManager.getCurrentReward(), 5));
        Layout.centerOnActorOffset(this.openAnim, this.boxImage, 0.0F, 20.0F);
        this.openAnim.setVisible(false);
        // The group's origin is its centre, so screen scaling shrinks or grows it about the
        // middle.
        this.setScale(GameUtils.getScreenScale());
    }

    /**
     * Hiding the box also stops act from moving it. The claim callback sets the claimed flag,
     * after which isActive and isAllMapsCollected both report false.
     */
    public void playOpenAnimation() {
        this.boxImage.setVisible(false);
        this.openAnim.setVisible(true);
        this.openAnim.claim(new Callback() {
            @Override
            public void call() {
                TreasureManager.markRewardClaimed();
            }
        }, null);
    }

    @Override
    public void act(float deltaTime) {
        super.act(deltaTime);
        // Only while the box is visible, its rotation is taken from the bone's local x minus 88.
        // It is centred on the bone's world position offset by (14, 35).
        if (this.boxImage != null && this.boxImage.isVisible()) {
            this.boxImage.setRotation(this.glowNode.getX() - 88.0F);
            this.boxImage.setPosition(this.glowNode.getWorldX() + 14.0F, this.glowNode.getWorldY() + 35.0F, 1);
        }
    }
}
