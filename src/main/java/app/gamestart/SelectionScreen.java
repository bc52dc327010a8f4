/*
 * Builds a modal dialog that explains three boosters: a titled 900 by 720 panel holding a
 * subtitle, one card per entry of ITEMS with icon, name and description, a tip line near the
 * bottom and a close button. Everything is built and placed in the constructor using panel
 * coordinates, and onActivate then only centers the finished panel on the dialog.
 */
package app.gamestart;

import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import app.text.UiText;
import app.ui.widget.CloseButton;
import app.ui2.BaseDialog;

import game.item.CoinWallet;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.graphics.Color;

import ui.widget.AutoFitLabel;

public class SelectionScreen extends BaseDialog {

    /**
     * The order and length of this array decide how many cards are built and their left-to-right
     * order.
     */
    private static final CoinWallet[] ITEMS = {
            CoinWallet.GSPC_LandMine,
            CoinWallet.GSPC_Paused,
            CoinWallet.GSPC_Rainbow,
    };

    public SelectionScreen() {
        closeOnBack = true;
        mask.getColor().a = 0.9f;
        panel = Layout.newHiddenGroup();
        panel.setSize(900, 720);
        content.addActor(panel);

        AutoFitLabel header = LabelFactory.createSmallColorLabel(
                UiText.howToUse, GameUtils.rgb(255, 222, 66)
        );
        header.setScale(1.1f);
        header.setOutline(1, GameUtils.rgb(186, 44, 15));
        panel.addActor(header);
        // Align 2 is top in libGDX, so the header's top edge sits at 720 - 75 = 645, centered at x
        // 450.
        header.setPosition(panel.getWidth() / 2f, panel.getHeight() - 75f, 2);
        AutoFitLabel descLabel;
        descLabel = LabelFactory.createColorLabel(
                UiText.selectBoostersDesc, Color.WHITE
        );
        descLabel.setScale(0.6f);
        panel.addActor(descLabel);
        // Anchored to the header's bottom edge, so this must run after the header is placed.
        descLabel.setPosition(panel.getWidth() / 2f, header.getY() - 5f, 2);

        // The cards are kept here so they can all be laid out in one spreadX call after the loop.
        Group[] containers = new Group[ITEMS.length];
        for (int i = 0; i < ITEMS.length; i++) {
            Group group = Layout.newHiddenGroup();
            group.setSize(240, 296f);
            CoinWallet item = ITEMS[i];

            Actor icon = item.getIcon();
            group.addActor(icon);
            // Center alignment puts the icon's middle at x 120 and y 296 - 90 = 206 inside the 240
            // by 296 card.
            icon.setPosition(group.getWidth() / 2f, group.getHeight() - 90f, 1);

            AutoFitLabel nameLabel = LabelFactory.createSmallColorLabel(item.getName(), GameUtils.rgb(255, 222, 66));
            nameLabel.setScale(0.8f);
            nameLabel.setOutline(1, GameUtils.rgb(186, 44, 15));
            group.addActor(nameLabel);
            nameLabel.setPosition(group.getWidth() / 2f, group.getHeight() - 165f, 2);

            AutoFitLabel desc = LabelFactory.createOffsetLabel(item.getDescription(), Color.WHITE, 260, 76f);
            desc.setAutoFit(false);
            desc.setScale(0.6f);
            group.addActor(desc);
            // Align 4 is bottom, so the description rests on the card's lower edge, below the name
            // label whose top is at 296 - 165 = 131.
            desc.setPosition(group.getWidth() / 2f, 0, 4);

            containers[i] = group;
            panel.addActor(group);
        }

        GameUtils.spreadX(900f, panel.getWidth() / 2f, panel.getHeight() / 2f - 25f, containers);
        descLabel = LabelFactory.createColorLabel(
                UiText.multipleBoostersTip, Color.WHITE
        );
        descLabel.setScale(0.5f);
        descLabel.refresh();
        panel.addActor(descLabel);
        descLabel.setPosition(panel.getWidth() / 2f, 75f, 1);


        Actor closeButton = new CloseButton(this);
        panel.addActor(closeButton);
        // Adding 135 to the panel width places the button outside the panel's right edge.
        closeButton.setPosition(panel.getWidth() + 135f, panel.getHeight() - 50f, 1);
    }

    Group panel;

    @Override
    public void onActivate() {
        // Centering happens here rather than in the constructor, so it uses the dialog's size at
        // activation.
        Layout.centerOn(panel, this);
    }
}
