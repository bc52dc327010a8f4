/*
 * Shows a player avatar as a 100 by 100 group. An id that matches a CoinWallet entry of type
 * AvatarProp shows that entry's icon; otherwise a numbered avatar image is shown. With animated
 * set, a TimedTask routes its ticks to onAnimationDone. That compares the player's head picture
 * from PlayerInfo with the stored id and rebuilds only when they differ. setSizeAndUpdate rebuilds
 * so the new children take the new size.
 */
package app.avatar;

import app.core.AssetCache;
import app.game.TextUtils2;
import app.ui3.PlayerInfo;
import game.item.CoinWallet;
import game.item.PropType;
import com.badlogic.gdx.scenes.scene2d.Group;
import task.TimedTask;
import app.util.LayoutUtils;
import app.util.AlignUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

public class AvatarPropActor extends Group {
    boolean animated;
    Array<CoinWallet> frames;
    int avatarId;

    public AvatarPropActor(int avatarId, Boolean animated) {
        this.animated = animated;

        this.avatarId = avatarId;
        setSize(100, 100);
        frames = new Array<CoinWallet>();
        for (CoinWallet coinWallet : CoinWallet.values()) {
            if (coinWallet.getType() == PropType.AvatarProp) {
                frames.add(coinWallet);
            }
        }
        updateFrame();
        if (animated) {
            addAction(new TimedTask(1) {
                @Override
                public void onTick() {
                    onAnimationDone();
                }
            });
        }
    }

    private CoinWallet findFrame(int id) {
        for (int i = 0; i < frames.size; i++) {
            if (frames.get(i).getType() == PropType.AvatarProp) {
                if (frames.get(i).getId() == id) {
                    return frames.get(i);
                }
            }
        }
        return null;
    }

    private void refreshChildren() {
        for (Actor actor : getChildren()) {
            if (actor.getParent() != null) {
                actor.remove();
            }
        }
        updateFrame();
    }

    public void updateFrame() {
        // updateFrame writes its clamps back into avatarId, the value refreshAvatar later compares
        // against; ids of 0 or below become 1 before the lookup.
        if (avatarId <= 0) {
            avatarId = 1;
        }
        CoinWallet frame = findFrame(avatarId);
        if (frame == null) {
            // The upper clamp applies only when no prop matches, so an id of 20 with a matching
            // prop shows its icon, while 20 without one loads tx (16).
            if (avatarId > 16) {
                avatarId = 16;
            }
            Image btn = AssetCache.newTextureImage(TextUtils2.format("images/avata/tx (%d).png", avatarId));

            AlignUtils.fitWidth(btn, getWidth());
            LayoutUtils.alignTo(this, btn);
        } else {
            Actor au = frame.createIcon(getWidth(), getHeight());
            LayoutUtils.alignTo(this, au);
        }
    }

    /**
     * Protected hook, so subclasses can change what each tick does.
     */
    protected void onAnimationDone() {
        refreshAvatar();
    }

    public void setSizeAndUpdate(float width, float height) {
        setSize(width, height);
        refreshChildren();
    }

    public void refreshAvatar() {
        int id = PlayerInfo.getHeadPicOrRandom();
        if (id != avatarId) {
            avatarId = id;
            refreshChildren();
        }
    }

    public AvatarPropActor(int avatarId) {
        this(avatarId, Boolean.FALSE);
    }
}
