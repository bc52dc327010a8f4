/*
 * Builds the rate prompt dialog: a banner panel with a star, a text board and a two-button row
 * placed with LayoutUtils. Both buttons set ActivityKeys.rates to -1 and close through
 * onClickOutside; the right button also opens the platform's rate page first.
 */
package app.gamestart;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.game.Layout;
import app.game.GameUtils;

import app.text.UiText;
import activity.ui.BannerPanel;
import platform.Game;
import app.data3.ActivityKeys;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.util.LayoutUtils;
import ui.touch.ClickListener;
import ui.widget.AutoFitLabel;
import app.ui2.BaseDialog;

public class RatePopup extends BaseDialog {
    //整个弹框
    BannerPanel panel;

    public RatePopup() {
        closeOnBack = true;
        //主体弹框
        panel = new BannerPanel(550, 520, UiText.comment,this);
        content.addActor(panel);
        //大框上面的五角星
        Image xingxing = AssetCache.newTextureImage("images/ui/rate/wujiaoxing.png");
        // The star is aligned to the panel and raised 95.
        LayoutUtils.alignToOffset(panel, xingxing, 0, 95);
        //底图 rate-di2.png
        Group boardGroup = Layout.newHiddenGroup();
        LayoutUtils.alignTo(boardGroup, AssetCache.newAnimatedImage("images/ui/rate/rate-di2.png", 440, 100, 40, 40, 40, 40));
        LayoutUtils.alignToOffset(panel, boardGroup, 0, -60);

        //主体文字说明
        AutoFitLabel explain = LabelFactory
            .createOffsetLabel(UiText.likeGame,
                GameUtils.rgb(167, 37, 43), 445, 200);
        explain.setAutoFit(false);
        explain.setWrap(true);
        explain.setFontScale(0.7f);
        LayoutUtils.alignTo(boardGroup, explain);
        // A fixed 450 by 100 group holds both buttons, placed on the panel with index 4 and a 40
        // offset.
        Group g = Layout.newHiddenGroup();
        g.setSize(450, 100);
        LayoutUtils.alignToIndexOffset(panel, g, 4, 0, 40);

        //选项左边按钮
        Actor leftButton = AssetCache.newTextureImage("images/ui/rate/rate-anniu1.png");
        leftButton.addListener(new ClickListener() {
            @Override
            public void onTap(Actor actor) {
                // Both buttons write the same -1.
                ActivityKeys.rates.setValue(-1);
                onClickOutside();
            }
        });
        LayoutUtils.alignToIndex(g, leftButton, 8);

        //选项右边按钮
        Actor rightButton = AssetCache.newTextureImage("images/ui/rate/rate-anniu2.png");
        rightButton
            .addListener(new ClickListener() {
                @Override
                public void onTap(Actor actor) {
                    ActivityKeys.rates.setValue(-1);
                    // The value is stored before the rate page opens, and the dialog closes after
                    // it.
                    Game.platform.openRatePage();
                    onClickOutside();
                }
            });
        LayoutUtils.alignToIndex(g, rightButton, 16);
    }

    @Override
    public void onActivate() {
        Layout.centerOn(panel, this);
    }
}
