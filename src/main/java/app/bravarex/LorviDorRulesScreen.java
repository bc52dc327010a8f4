/*
 * Rules dialog that closes with Back: a 630x300 banner panel holding a dialog frame inset by 20 px
 * on each side and a wrapped white instruction label.
 */
package app.bravarex;

import app.game.Layout;
import app.game.WidgetFactory;
import activity.ui.BannerPanel;
import app.text.UiText;
import ui.widget.AutoFitLabel;
import app.core.LabelFactory;
import app.ui2.BaseDialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class LorviDorRulesScreen extends BaseDialog {
    BannerPanel rulesPopup;

    public LorviDorRulesScreen() {
        closeOnBack = true;
        rulesPopup = new BannerPanel(630, 300, UiText.hint, this);
        content.addActor(rulesPopup);

        Image bg = WidgetFactory.createSmallDialogFrame(rulesPopup.getWidth() - 40, rulesPopup.getHeight() - 40);
        rulesPopup.addActor(bg);
        Layout.centerOn(bg, rulesPopup);

        AutoFitLabel label = LabelFactory.createWhiteLabel(UiText.mapInstruction);
        label.setScale(0.8f);
        // Auto-fit is off so the text wraps at the panel width minus 80 instead of shrinking to
        // fit.
        label.setAutoFit(false);
        label.setWidth(rulesPopup.getWidth() - 80);
        label.setWrap(true);
        rulesPopup.addActor(label);
        Layout.centerOn(label, rulesPopup);
    }

    /**
     * Centring runs on each activation, against the dialog's size at that moment.
     */
    @Override
    public void onActivate() {
        Layout.centerOn(rulesPopup, this);
    }
}
