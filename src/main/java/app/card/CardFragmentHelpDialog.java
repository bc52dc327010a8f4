/*
 * Builds a help dialog about wild-card tokens. It holds a sample progress bar fixed at 89 with its
 * background hidden, two text lines placed from the bar, and two illustrated examples side by
 * side. The first example is tagged x25 with the duplicate-gold caption, and the second x5 with
 * the duplicate-silver caption. Nothing reads game state, and the banner is centered again on
 * activation.
 */
package app.card;

import activity.ui.BannerPanel;
import app.core.AssetCache;
import app.game.GameUtils;
import app.game.Layout;
import app.game.WidgetFactory;
import app.text.UiText;
import app.ui2.BaseDialog;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class CardFragmentHelpDialog extends BaseDialog {
    Group cardGroup;

    CardFragmentHelpDialog() {
        buildContent();
    }

    private void buildContent() {
        cardGroup = new BannerPanel(700, 550, UiText.wildCardToken, this);
        content.addActor(cardGroup);

        // A progress dialog reused as an illustration only; its background is hidden below.
        CardProgressDialog dialog = new CardProgressDialog(true);
        cardGroup.addActor(dialog);
        dialog.setPosition(cardGroup.getWidth() * 0.5f, cardGroup.getHeight() - 100, 1);
        dialog.getBackground().setVisible(false);

        // A fixed sample value, not the player's token count.
        dialog.setProgress(89);

		AutoFitLabel label = WidgetFactory.createLabel(UiText.collectTokensForWildCard);
        cardGroup.addActor(label);
        label.setFontColor(GameUtils.rgb(0xb8, 0x17, 0x26));
        // Align 2 is top-center: each text line's top is placed 20 above the bottom of the actor
        // before it.
        label.setPosition(dialog.getX(1), dialog.getY() + 20, 2);

        AutoFitLabel lable2 = WidgetFactory.createLabel(UiText.duplicatesToTokens);
        cardGroup.addActor(lable2);
        lable2.setFontColor(GameUtils.rgb(0xb8, 0x17, 0x26));
        lable2.setPosition(label.getX(1), label.getY() + 20, 2);

		Actor img1 = AssetCache.newTextureImage("images/ui/newcard/card/pai-suipian-help1.png");
        cardGroup.addActor(img1);
        img1.setPosition(50, 110);

        AutoFitLabel label25 = WidgetFactory.createLabel("x25");
        cardGroup.addActor(label25);
        label25.setScale(0.6f);
        label25.setOutline(2, Color.BLACK);
        // Offset from the image center by 115 to the right and 35 down, so the count sits to the
        // right of and below the center.
        Layout.centerOnActorOffset(label25, img1, 115, -35);

        AutoFitLabel label3 = WidgetFactory.createLabel(UiText.duplicateGoldCard);
        cardGroup.addActor(label3);
        label3.setFontColor(GameUtils.rgb(0xb8, 0x17, 0x26));
        label3.refresh();
        // Align 10 (top-left) hangs this caption just under the image's left side. Align 8 on the
        // next label starts the token text 20 right of the image center.
        label3.setPosition(img1.getX() + 15, img1.getY() - 10, 10);

        AutoFitLabel label4 = WidgetFactory.createLabel(UiText.wildCardTokensTwoLines);
        cardGroup.addActor(label4);
        label4.setFontColor(GameUtils.rgb(0xb8, 0x17, 0x26));
        label4.refresh();
        label4.setPosition(img1.getX(1) + 20, img1.getY() + 10, 8);

        Actor img2 = AssetCache.newTextureImage("images/ui/newcard/card/pai-suipian-help2.png");
        cardGroup.addActor(img2);
        // The second example starts 30 right of the panel's midline, while the first starts at x
        // 50.
        img2.setPosition(cardGroup.getWidth() * 0.5f + 30, 110);

        AutoFitLabel label35 = WidgetFactory.createLabel("x5");
        cardGroup.addActor(label35);
        label35.setScale(0.6f);
        label35.setOutline(2, Color.BLACK);
        Layout.centerOnActorOffset(label35, img2, 125, -30);

        AutoFitLabel label5 = WidgetFactory.createLabel(UiText.duplicateSilverCard);
        cardGroup.addActor(label5);
        label5.setFontColor(GameUtils.rgb(0xb8, 0x17, 0x26));
        label5.refresh();
        label5.setPosition(img2.getX() + 15, img2.getY() - 10, 10);

        AutoFitLabel label6 = WidgetFactory.createLabel(UiText.wildCardTokensTwoLines);
        cardGroup.addActor(label6);
        label6.setFontColor(GameUtils.rgb(0xb8, 0x17, 0x26));
        label6.refresh();
        label6.setPosition(img2.getX(1) + 20, img2.getY() + 10, 8);
    }

    @Override
    public void onActivate() {
        Layout.centerOn(cardGroup, this);
    }
}
