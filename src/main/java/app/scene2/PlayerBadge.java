/*
 * Draws the player part of a ranking row: a head picture at 0.55 scale, a frame centred over it at
 * the same scale, and the name to its right. Every actor is added straight to the slot.
 */
package app.scene2;

import app.avatar.AvatarFrameActor;
import app.avatar.AvatarPropActor;

import app.core.LabelFactory;

import app.game.GameUtils;
import app.game.Layout;

import app.obtevo.ObteVoManager;

import facebook.FacebookHelper;

import com.badlogic.gdx.graphics.Color;

import ui.widget.AutoFitLabel;

/**
 * 玩家名
 */
public class PlayerBadge extends BoardItem<PlayerInfo> {

    Color color;
    float width;

    public PlayerBadge(float size, float offset, Color color, float width) {
        super("KPlayer", size, offset);
        this.color = color;
        this.width = width;
    }

    @Override
    public void draw(BoardSlotView slot, float x, float midX, float midY, float sca) {
        
        PlayerInfo info = this.value;

        com.badlogic.gdx.graphics.Color color = GameUtils.rgb(118, 20, 29);
        // For the local player the entry is overwritten with local values before drawing and the
        // name turns white. Other players keep the dark red.
        if (PlayerInfo.isSamePlayer(info)) {
            color = GameUtils.rgb(255, 255, 255);
            //是自己更新头像
            info.avatar = app.ui3.PlayerInfo.getFacebookId();
            info.id = app.ui3.PlayerInfo.getHeadPicOrRandom();
            info.vip = ObteVoManager.isNoticeShown();
            info.level = app.ui3.PlayerInfo.getAvatarFrame();
        }
        FacebookHelper.downloadHeadIfStale(info.avatar);
        //绘制头像
        AvatarPropActor headView = new AvatarPropActor(info.id);
        slot.addActor(headView);
        headView.setTransform(true);
        headView.setOrigin(1);
        // Align 8 is left, so the head's left edge sits 60 units left of x, 3 below the row
        // middle.
        headView.setPosition(x - 60, midY - 3, 8);
        headView.setScale(0.55f);

        //头像框
        AvatarFrameActor frameView = new AvatarFrameActor(info.level);
        slot.addActor(frameView);
        frameView.setTransform(true);
        frameView.setOrigin(1);
        Layout.centerOnActor(frameView, headView);
        frameView.setScale(0.55f);
        // A null or empty token becomes "Player" in the entry itself, so later draws see that
        // value too.
        if(info.token==null|| info.token.isEmpty()){
        	info.token="Player";
        }
        // Label width is the badge size less the unscaled head width and 10. For example, size 300
        // and a head 100 wide give 190.
        AutoFitLabel playerName = LabelFactory.createOffsetLabel(info.token, color,(this.size - headView.getWidth() - 10), 30);
        playerName.setEllipsis(true);
        slot.addActor(playerName);
        playerName.setAlignment(8);
        playerName.setPosition(headView.getRight() - 10, midY, 8);
    }
}
