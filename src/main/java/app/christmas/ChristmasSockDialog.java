/*
 * Shows an introductory Christmas dialog: a banner panel with a picture and a countdown row below
 * it. The row has a clock on its left and timer text offset right of centre, with an explanatory
 * tip underneath. The timer text is set once when the dialog is built; nothing in this class
 * updates it later.
 */
package app.christmas;

import app.ui.widget.PopupPanel;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.ui2.BaseDialog;
import app.ui3.UiHelper;
import app.util.AlignUtils;
import app.util.LayoutUtils;
import activity.ui.BannerPanel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.text.UiText;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.game.GameUtils;
import app.game.Layout;
import app.game.WidgetFactory;
import ui.widget.AutoFitLabel;

public class ChristmasSockDialog extends BaseDialog {
    BannerPanel panel;

    public ChristmasSockDialog() {
        panel = new BannerPanel(750, 550, "Merry Christmas", this);
        panel.titleLabel.setFontScale(0.5f);
        LayoutUtils.alignToIndex(content, panel, 1);

        Image imgWazi = AssetCache.newTextureImage("images/ui/activeSantaclaus/sd-wazitishitu.png");
        LayoutUtils.alignToIndexOffset(panel, imgWazi, 2, 0, -50);

        Image timerBg = UiHelper.createCountdownBg(230);
        Actor clock = UiHelper.createClockAnimation();

        AutoFitLabel timerLabel = UiHelper.createTimerLabel();
        // Uses the same countdown text source as the shop's countdown banner.
        timerLabel.setText(christmas.ChristmasShop.getCountdownText());

        // All three countdown widgets are added to the panel first so the relative alignments
        // below have a parent.
        LayoutUtils.alignAllDefault(panel, timerBg, clock, timerLabel);

        AlignUtils.alignToActorIndex(timerBg, imgWazi, 1, 4);

        // 时钟靠左，倒计时居中偏右
        AlignUtils.alignToActorFull(clock, timerBg, 8, 8, 0, 0);
        // Shifting the timer right by a quarter of the clock's width keeps it from overlapping the
        // clock.
        AlignUtils.alignToActorFull(timerLabel, timerBg, 1, 1, clock.getWidth() * 0.25f, 0);

        AutoFitLabel tipLabel = LabelFactory.createOffsetLabel("Collect christmas socks to exchange the amazing rewards!", GameUtils.rgb(127, 28, 23), 550, 80);
        panel.addActor(tipLabel);
        tipLabel.fitText();
        AlignUtils.alignToActorFull(tipLabel, timerBg, 2, 4, 0, -8);

        // 底部按钮
        PopupPanel btnContinue = WidgetFactory.createGreenButtonSized(UiText.continueLabel, 300, 80);
        btnContinue.panelContent.setSize(btnContinue.getWidth() - 60, btnContinue.getHeight() - 30);
        AlignUtils.align(btnContinue.panelContent, 1);
        LayoutUtils.alignToIndexOffset(panel, btnContinue, 4, 0, 10);
        // Continue acts exactly like clicking the panel's reward view.
        btnContinue.listener = actor -> {
            panel.rewardView.fireClick();
        };
    }

    @Override
    public void onActivate() {
        Layout.centerOn(panel, this);
    }
}
