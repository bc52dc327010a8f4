/*
 * Builds a fixed 270 by 340 panel with a title strip that shows a given icon and text. Below the
 * strip are three rows, each pairing a prefix or icon with a value label: tokens, coins and stars.
 * buildLayout then adds an overlay made of a dimmed copy of the frame, an orbit group and an OK
 * button. The three show and hide methods switch which overlay parts are visible. The constructor
 * leaves all of them hidden.
 */
package app.dalrelor;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import app.game.WidgetFactory;
import app.text.UiText;
import ui.widget.AutoFitLabel;
import app.ui.widget.PopupPanel;
import app.screen.MenuScreen;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class LuckyRewardPanel extends Group {
    public Image background;
    public Group rankEntry;
    public PopupPanel confirmButton;
    Image titleBar;
    public AutoFitLabel tokensLabel;
    public AutoFitLabel coinsLabel;
    public AutoFitLabel starsLabel;

    public LuckyRewardPanel(String img, String string) {
        // With transform off, the group does not apply its own scale or rotation to its children
        // when drawing.
        this.setTransform(false);
        this.setSize(270.0F, 340.0F);
        this.addActor(this.titleBar = WidgetFactory.createDialogFrame(this.getWidth(), this.getHeight()));
        Image titleGroup = AssetCache.newTextureImage("images/ui/sync/yunduan-titledi.png");
        this.addActor(titleGroup);
        // In libGDX, alignment 2 is top, so the strip's top centre sits at the top centre of the
        // panel.
        titleGroup.setPosition(this.getWidth() / 2.0F, this.getHeight(), 2);
        Image rankIcon = AssetCache.newTextureImage(img);
        this.addActor(rankIcon);
        // Alignment 1 is centre, so the icon and the title text are both centred vertically on the
        // strip's middle, at x 80 and x width − 80.
        rankIcon.setPosition(80.0F, titleGroup.getY(1), 1);
        Actor title = LabelFactory.createColorLabel(string, GameUtils.rgb(250, 242, 211));
        this.addActor(title);
        title.setPosition(this.getWidth() - 80.0F, titleGroup.getY(1), 1);
        float itemPaddingY = 20.0F;
        // The height under the strip, minus 20 units of padding, is split into three equal rows.
        // For example, if the strip's bottom is at 300, then itemH is (300 − 20) / 3 ≈ 93.3 and
        // the rows are centred at about 253.3, 160 and 66.7.
        float itemH = (titleGroup.getY() - itemPaddingY) / 3.0F;
        float y = titleGroup.getY() - itemH / 2.0F;
        Color valueColor = GameUtils.rgb(188, 68, 16);
        // The first row uses a text prefix instead of an icon, and its value goes into
        // tokensLabel.
        AutoFitLabel prefix = LabelFactory.createColorLabel(UiText.lv + ".", GameUtils.rgb(135, 66, 37));
        Layout.snapToSize(prefix);
        this.addActor(prefix);
        prefix.setPosition(80.0F, y, 1);
        this.tokensLabel = LabelFactory.createColorLabel("9999", valueColor);
        // Alignment 8 is left, so each value label is anchored by its left edge at x 150 and its
        // text grows rightward.
        this.tokensLabel.setAlignment(8);
        this.addActor(this.tokensLabel);
        this.tokensLabel.setPosition(150.0F, y, 8);
        y -= itemH;
        Image coinsIcon = AssetCache.newTextureImage("images/ui/icons/ty-coin-icon.png");
        // Both row icons are fitted into a 50 by 50 box before they are centred at x 80.
        GameUtils.fitSize(coinsIcon, 50.0F, 50.0F);
        this.addActor(coinsIcon);
        coinsIcon.setPosition(80.0F, y, 1);
        this.coinsLabel = LabelFactory.createColorLabel("999999", valueColor);
        this.coinsLabel.setAlignment(8);
        this.addActor(this.coinsLabel);
        this.coinsLabel.setPosition(150.0F, y, 8);
        y -= itemH;
        Image starsIcon = AssetCache.newTextureImage("images/ui/ty-xingxing1.png");
        GameUtils.fitSize(starsIcon, 50.0F, 50.0F);
        this.addActor(starsIcon);
        starsIcon.setPosition(80.0F, y, 1);
        this.starsLabel = LabelFactory.createColorLabel("99999", valueColor);
        this.starsLabel.setAlignment(8);
        this.addActor(this.starsLabel);
        this.starsLabel.setPosition(150.0F, y, 8);
        // buildLayout runs after the rows, so the overlay is added later and draws on top of them.
        // hideAll must come after it because it uses the actors buildLayout creates.
        this.buildLayout();
        this.hideAll();
    }

    private void buildLayout() {
        // Reuses the frame's drawable at the same size, tinted black with alpha 0.8, so it dims
        // everything added before it.
        this.background = new Image(this.titleBar.getDrawable());
        this.background.setSize(this.titleBar.getWidth(), this.titleBar.getHeight());
        this.background.setColor(Color.BLACK);
        this.background.getColor().a = 0.8F;
        this.addActor(this.background);
        this.addActor(this.rankEntry = MenuScreen.buildOrbitGroup());
        Layout.centerOn(this.rankEntry, this);
        this.addActor(this.confirmButton = WidgetFactory.createGreenButtonSized(UiText.ok, 164.0F, 56.0F));
        Layout.centerOn(this.confirmButton, this);
    }

    /**
     * Shows the dim layer and the OK button, hides the orbit group, and leaves the three value
     * labels as they are.
     */
    public void showPrizeState() {
        this.background.setVisible(true);
        this.rankEntry.setVisible(false);
        this.confirmButton.setVisible(true);
    }

    /**
     * Shows the dim layer and the orbit group without the button, and overwrites all three values
     * with "--".
     */
    public void showEmptyState() {
        this.background.setVisible(true);
        this.rankEntry.setVisible(true);
        this.confirmButton.setVisible(false);
        this.tokensLabel.setText("--");
        this.coinsLabel.setText("--");
        this.starsLabel.setText("--");
    }

    /**
     * Hides all three overlay actors, while the rows beneath stay visible.
     */
    public void hideAll() {
        this.background.setVisible(false);
        this.rankEntry.setVisible(false);
        this.confirmButton.setVisible(false);
    }
}
