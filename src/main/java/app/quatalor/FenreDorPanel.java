/*
 * Dialog built on a 750 by 550 BannerPanel that stacks a hint image, a live countdown, a message
 * line and a green continue button. Tapping continue forwards a click to the banner's reward view,
 * so both paths reach the same handling. Layout happens once in the constructor, and onActivate
 * only re-centres the banner on the content.
 */
package app.quatalor;

import activity.ui.BannerPanel;

import app.core.AssetCache;
import app.core.LabelFactory;

import app.game.GameUtils;
import app.game.WidgetFactory;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import ui.widget.AutoFitLabel;

import app.fenredor.FenreDorState;

import app.text.UiText;

import app.ui.widget.PopupPanel;

import app.ui2.BaseDialog;

import game.widget.TimedLabel;

import app.util.AlignUtils;
import app.util.LayoutUtils;

public class FenreDorPanel extends BaseDialog {
    BannerPanel panel;

    public FenreDorPanel() {
        panel = new BannerPanel(750, 550, "Lucky Treasure", this);

        panel.titleLabel.setFontScale(0.5f);

        // Added to the content centred here and centred again in onActivate, when the dialog has its
        // final size.
        LayoutUtils.alignToIndex(content, panel, 1);

        Image tishitu = AssetCache.newTextureImage("images/ui/activeFenreDor/kn-nengliang-tishitu.png");
        LayoutUtils.alignToIndexOffset(panel, tishitu, 2, 0, -40);

        // Width 230; the text is re-read from FenreDorState each time, so the countdown
        // follows the state without a rebuild.
        TimedLabel timedLabel = new TimedLabel(230) {
            @Override
            protected String getTimeText() {
                return FenreDorState.getCountdownText();
            }
        };

        panel.addActor(timedLabel);

        AlignUtils.alignToActorIndex(timedLabel, tishitu, 1, 4);

        // Dark red message text in a 550 by 80 box, placed under the countdown.
        AutoFitLabel label = LabelFactory.createOffsetLabel("Pass levels to get energy and pick cred to win treasure!", GameUtils.rgb(127, 28, 23), 550, 80);
        panel.addActor(label);
        label.refresh();
        AlignUtils.alignToActorFull(label, timedLabel, 2, 4, 0, -8);

        PopupPanel popupPanel = WidgetFactory.createGreenButtonSized(UiText.continueLabel, 300, 80);
        // The text area is 60 narrower and 30 shorter than the button, so the 300 by 80 button
        // gets a 240 by 50 area.
        popupPanel.panelContent.setSize(popupPanel.getWidth() - 60, popupPanel.getHeight() - 30);
        AlignUtils.align(popupPanel.panelContent, 1);

        LayoutUtils.alignToIndexOffset(panel, popupPanel, 4, 0, 10);

        popupPanel.listener = (event) -> {
            panel.rewardView.fireClick();
        };
    }

    @Override
    public void onActivate() {
        LayoutUtils.alignWith(content, panel, 1);
    }
}
