/*
 * Builds a one-page dialog that introduces one GP tool. The constructor lays a content page inside
 * a banner panel and fills it with the tool's name, icon and description, all read from the given
 * CoinWallet. A green Play button sits on the panel's bottom edge and is the only way out. While
 * the dialog is open, keepOpen stays set; the button clears it and then goes through
 * onClickOutside.
 */
package app.gp;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import activity.ui.BannerPanel;
import app.core.LabelFactory;
import app.game.Layout;
import app.game.WidgetFactory;
import app.text.UiText;
import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;
import app.ui2.BaseDialog;
import callback2.Listener;
import game.item.CoinWallet;
import ui.widget.AutoFitLabel;

/**
 * Shown in a level the first time a GP tool (lightning, fire ball, hammer, tornado) becomes
 * available: the tool's name, icon and description, and a Play button that closes it.
 */
public class GpPropScreen extends BaseDialog {

    BannerPanel panel;
    Group page;

    public GpPropScreen(CoinWallet gpType) {
        clickable = false;
        keepOpen = true;
        panel = new BannerPanel(700, 500, UiText.help, this);
        content.addActor(panel);
        // The panel's reward view is taken off, since this dialog shows no reward.
        panel.rewardView.remove();

        page = Layout.newHiddenGroup();
        // The page is 20 narrower and 100 shorter than the panel; a 700 by 500 panel gives a 680
        // by 400 page.
        page.setSize(panel.getWidth() - 20, panel.getHeight() - 100);
        Layout.disableTouch(page);
        panel.addActor(page);

        AutoFitLabel titleView = LabelFactory.createColorLabel(gpType.getName(), WidgetFactory.colorBrown);
        page.addActor(titleView);
        titleView.setWidth(page.getWidth() - 40);
        titleView.setWrap(true);
        // Align 2 is top: the title's top-centre sits 40 below the page top, wrapping within 40
        // less than the page width.
        titleView.setPosition(page.getWidth() / 2, page.getHeight() - 40, 2);

        Actor icon = gpType.getIcon();
        page.addActor(icon);
        icon.setPosition(page.getWidth() / 2, page.getHeight() / 2, 1);

        AutoFitLabel description = LabelFactory.createColorLabel(gpType.getDescription(), WidgetFactory.colorBrown);
        page.addActor(description);
        description.setFontScale(0.8f);
        description.setWidth(page.getWidth() - 40);
        description.setWrap(true);
        // Its top-centre sits 110 below the page middle, so the wrapped text starts under the
        // centred icon.
        description.setPosition(page.getWidth() / 2, page.getHeight() / 2 - 110, 2);

        PopupPanel playButton = WidgetFactory.createGreenButton(UiText.play);
        panel.addActor(playButton);
        // The button's centre is on the panel's bottom edge, so its upper half reaches into the
        // panel. The page is raised by that half-height to keep the description clear of it.
        page.moveBy(0, playButton.getHeight() / 2);
        playButton.setPosition(panel.getWidth() / 2, 0, 1);
        playButton.listener = new Listener<PressButton>() {
            @Override
            public void accept(PressButton button) {
                // keepOpen is cleared first, so the following onClickOutside call is not held back
                // by the flag set in the constructor.
                keepOpen = false;
                onClickOutside();
            }
        };
    }

    @Override
    public void onActivate() {
        panel.centerOn(this);
    }
}
