/*
 * Shows a fixed-size hint dialog with a wrapped white message about locked champion levels. The
 * message sits inside a framed banner panel, and the panel is re-centred on the dialog each time
 * it activates.
 */
package app.champion2;

import activity.ui.BannerPanel;
import app.core.LabelFactory;
import app.game.Layout;
import app.game.WidgetFactory;
import app.text.UiText;
import ui.widget.AutoFitLabel;
import app.ui2.BaseDialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ChampionInfoDialog extends BaseDialog {

    BannerPanel panel;

    public ChampionInfoDialog() {
        panel = new BannerPanel(630, 300, UiText.hint, this);
        content.addActor(panel);
        Image frame = WidgetFactory.createSmallDialogFrame(panel.getWidth() - 40, panel.getHeight() - 40);
        panel.addActor(frame);
        Layout.centerOn(frame, panel);
        AutoFitLabel text = LabelFactory.createWhiteLabel(UiText.championLevelsLocked);
        // Auto-fit is off, so the text wraps to panel width minus 80 (550 for the 630-wide panel)
        // instead of shrinking to one line.
        text.setAutoFit(false);
        text.setWidth(panel.getWidth() - 80);
        text.setWrap(true);
        panel.addActor(text);
        Layout.centerOn(text, panel);
    }

    @Override
    public void onActivate() {
        Layout.centerOn(panel, this);
    }

}
