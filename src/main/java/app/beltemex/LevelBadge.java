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
    int avatarId = 100;
    Image avatarImage;

    public LevelBadge() {
        frameButton = new AvatarPropActor(100, true) {
            @Override
            protected void onAnimationDone() {
                super.onAnimationDone();
                refreshAvatar();
            }
        };
        frameButton.z2(true);
        frameButton.D1(1);
        avatarImage = AssetCache.newTextureImage("images/ui/melveza/dt-dangqianguanka.png");
        O1(avatarImage.V0(), avatarImage.H0());
        D1(1);
        k(frameButton);
        frameButton.I1(V0() / 2, H0() + 10f, 2);
        frameButton.K1(0.8f);
        k(avatarImage);
        refreshAvatar();
    }

    private void refreshAvatar() {
        int avatarId = PlayerInfo.getAvatarFrame();
        if (this.avatarId == avatarId)
            return;
        this.avatarId = avatarId;

        CoinWallet desc = findAvatarFrame(avatarId);
        if (avatarImage != null)
            avatarImage.p1();
        if (desc == null) {
            k(avatarImage = AssetCache.newTextureImage("images/ui/melveza/dt-dangqianguanka.png"));
            O1(avatarImage.V0(), avatarImage.H0());
            frameButton.V1(V0() / 2, 1);
            return;
        }

        // 加载头像
        k(avatarImage = AssetCache.newTextureImage(TextUtils2.format("images/ui/melveza/touxiangkuang%d.png", desc.getId())));
        GameUtils.scaleToHeight(avatarImage, 110);
        O1(avatarImage.V0(), avatarImage.H0());
        frameButton.V1(V0() / 2, 1);
    }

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
