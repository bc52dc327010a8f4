/*
 * Shows an avatar frame as a group. The frame id is looked up among the CoinWallet entries of type
 * AvatarFrameProp and that entry's icon is added as a child; a default frame image is used when no
 * entry matches. When animated, a TimedTask polls the player's chosen frame through
 * onAvatarChanged and rebuilds the children only when the id differs. Resizing also rebuilds,
 * since children are sized from the group when created.
 */
package app.avatar;

import app.core.AssetCache;
import app.ui3.PlayerInfo;
import game.item.CoinWallet;
import game.item.PropType;
import com.badlogic.gdx.scenes.scene2d.Group;
import task.TimedTask;
import app.util.AlignUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

public class AvatarFrameActor extends Group {
    boolean animated;
    Array<CoinWallet> frames;//头形像框 枚举
    int frameId;

    public AvatarFrameActor(int frameId) {
        this(frameId, false);
    }

    public AvatarFrameActor(int frameId, Boolean animated) {
        // animated is unboxed here, so passing a null Boolean throws.
        this.animated = animated;

        this.frameId = frameId;
        setSize(120, 120);
        // Built once per actor from CoinWallet.values(); findFrame searches this list linearly and
        // returns the first entry with the id, or null.
        frames = new Array<CoinWallet>();
        for (CoinWallet coinWallet : CoinWallet.values()) {
            if (coinWallet.getType() == PropType.AvatarFrameProp) {
                frames.add(coinWallet);
            }
        }
        updateFrame();
        if (animated) {
            addAction(new TimedTask(1) {
                @Override
                public void onTick() {
                    onAvatarChanged();
                }
            });
        }
    }

    private CoinWallet findFrame(int id) {
        for (int i = 0; i < frames.size; i++) {
            if (frames.get(i).getType() == PropType.AvatarFrameProp) {
                if (frames.get(i).getId() == id) {
                    return frames.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Children are removed first because updateFrame only adds; calling updateFrame alone would
     * stack a second frame on the first.
     */
    private void refreshChildren() {
        for (Actor actor : getChildren()) {
            if (actor.getParent() != null) {
                actor.remove();
            }
        }
        updateFrame();
    }

    public void updateFrame() {
        CoinWallet frame = findFrame(frameId);
        if (frame == null) {
            Image btn = AssetCache.newTextureImage("images/avata/avatarFrame1.png");
            AlignUtils.fitWidth(btn, getWidth());
            addActor(btn);
        } else {
            Actor au = frame.createIcon(getWidth(), getHeight());
            addActor(au);
            au.moveBy(0, -5);
        }
    }

    public void setSizeAndRefresh(float width, float height) {
        setSize(width, height);
        refreshChildren();
    }

    public void onAvatarChanged() {
        int id = PlayerInfo.getAvatarFrame();
        if (id != frameId) {
            frameId = id;
            refreshChildren();
        }
    }
}
