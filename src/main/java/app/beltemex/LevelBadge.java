/*
 * Shows the current-level badge topped by an avatar frame actor. refreshAvatar reads the player's
 * avatar frame id and looks it up among CoinWallet entries of type AvatarFrameProp. It then swaps
 * the badge image for that frame's texture, falling back to the default badge image when nothing
 * matches. It runs once at construction and again each time the frame actor's animation finishes.
 * Each time, the badge resizes to the new image and recentres the frame actor horizontally.
 */
package app.beltemex;

import app.avatar.AvatarPropActor;
import app.core.AssetCache;
import app.game.GameUtils;
import app.game.TextUtils2;

import game.item.CoinWallet;
import game.item.PropType;

import com.badlogic.gdx.scenes.scene2d.Group;

import app.ui3.PlayerInfo;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class LevelBadge extends Group {

    AvatarPropActor frameButton; // 头像框
    /**
     * Starts at 100, so if the player's frame id is also 100, refreshAvatar returns early and the
     * default image stays.
     */
    int avatarId = 100;
    Image avatarImage;

    public LevelBadge() {
        frameButton = new AvatarPropActor(100, true) {
            @Override
            protected void onAnimationDone() {
                super.onAnimationDone();
                // Re-reads the player's frame after every finished animation; the id check makes
                // this cheap when nothing changed.
                refreshAvatar();
            }
        };
        frameButton.setTransform(true);
        frameButton.setOrigin(1);
        avatarImage = AssetCache.newTextureImage("images/ui/melveza/dt-dangqianguanka.png");
        setSize(avatarImage.getWidth(), avatarImage.getHeight());
        setOrigin(1);
        addActor(frameButton);
        // Align 2 is top: the actor's top edge sits 10 above the badge, horizontally centred.
        frameButton.setPosition(getWidth() / 2, getHeight() + 10f, 2);
        frameButton.setScale(0.8f);
        addActor(avatarImage);
        refreshAvatar();
    }

    private void refreshAvatar() {
        int avatarId = PlayerInfo.getAvatarFrame();
        if (this.avatarId == avatarId)
            return;
        this.avatarId = avatarId;

        CoinWallet desc = findAvatarFrame(avatarId);
        // The old image is removed before a new one is added, so only one image child exists, and
        // adding it after frameButton draws it on top.
        if (avatarImage != null)
            avatarImage.remove();
        if (desc == null) {
            addActor(avatarImage = AssetCache.newTextureImage("images/ui/melveza/dt-dangqianguanka.png"));
            setSize(avatarImage.getWidth(), avatarImage.getHeight());
            frameButton.setX(getWidth() / 2, 1);
            return;
        }

        // 加载头像
        addActor(avatarImage = AssetCache.newTextureImage(TextUtils2.format("images/ui/melveza/touxiangkuang%d.png", desc.getId())));
        // The frame texture is fit to a height of 110 before the badge takes its size.
        GameUtils.scaleToHeight(avatarImage, 110);
        setSize(avatarImage.getWidth(), avatarImage.getHeight());
        frameButton.setX(getWidth() / 2, 1);
    }

    /**
     * A linear scan in which the first prop matching both type and id wins; it returns null when
     * none matches.
     */
    private CoinWallet findAvatarFrame(int avatarId) {
        // 查找相应头像
        for (CoinWallet desc : CoinWallet.values()) {
            if (desc.getType() == PropType.AvatarFrameProp
                    && desc.getId() == avatarId)
                return desc;
        }
        return null;
    }
}
