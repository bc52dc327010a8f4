package app.dalrelor;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.LayoutUtils;
import app.game.UiFactory;
import app.lang.Texts;
import app.text.TextLabel;
import app.ui.CommonButton;
import app.widget.LoadingView;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Reward summary panel: title, then tokens, coins and stars rows, with an overlay holding either a
 * loading view or a confirm button.
 */
public class LuckyRewardPanel extends Group {
    public Image background;
    public Group rankEntry;
    public CommonButton confirmButton;
    Image titleBar;
    public TextLabel tokensLabel;
    public TextLabel coinsLabel;
    public TextLabel starsLabel;

    public LuckyRewardPanel(String img, String string) {
        this.z2(false);
        // Fixed 270x340 size; all other positions derive from it.
        this.O1(270.0F, 340.0F);
        this.k(this.titleBar = UiFactory.createPanel(this.V0(), this.H0()));
        Image titleGroup = AssetCache.newTextureImage("images/ui/sync/yunduan-titledi.png");
        this.k(titleGroup);
        titleGroup.I1(this.V0() / 2.0F, this.H0(), 2);
        Image rankIcon = AssetCache.newTextureImage(img);
        this.k(rankIcon);
        rankIcon.I1(80.0F, titleGroup.Z0(1), 1);
        Actor title = LabelFactory.createTextLabel(string, GameUtils.rgb(250, 242, 211));
        this.k(title);
        title.I1(this.V0() - 80.0F, titleGroup.Z0(1), 1);
        float itemPaddingY = 20.0F;
        // Three rows share the title group height minus 20 of padding; y starts at the middle of
        // the first row.
        float itemH = (titleGroup.Y0() - itemPaddingY) / 3.0F;
        float y = titleGroup.Y0() - itemH / 2.0F;
        Color valueColor = GameUtils.rgb(188, 68, 16);
        TextLabel prefix = LabelFactory.createTextLabel(Texts.firstRowTitle + ".", GameUtils.rgb(135, 66, 37));
        LayoutUtils.styleLabel(prefix);
        this.k(prefix);
        prefix.I1(80.0F, y, 1);
        // Placeholder digits give the label its width before real values are set.
        this.tokensLabel = LabelFactory.createNumberLabel("9999", valueColor);
        this.tokensLabel.setAlignment(8);
        this.k(this.tokensLabel);
        this.tokensLabel.I1(150.0F, y, 8);
        y -= itemH;
        Image coinsIcon = AssetCache.newTextureImage("images/ui/icons/ty-coin-icon.png");
        GameUtils.fitSize(coinsIcon, 50.0F);
        this.k(coinsIcon);
        coinsIcon.I1(80.0F, y, 1);
        this.coinsLabel = LabelFactory.createNumberLabel("999999", valueColor);
        this.coinsLabel.setAlignment(8);
        this.k(this.coinsLabel);
        this.coinsLabel.I1(150.0F, y, 8);
        y -= itemH;
        Image starsIcon = AssetCache.newTextureImage("images/ui/ty-xingxing1.png");
        GameUtils.fitSize(starsIcon, 50.0F);
        this.k(starsIcon);
        starsIcon.I1(80.0F, y, 1);
        this.starsLabel = LabelFactory.createNumberLabel("99999", valueColor);
        this.starsLabel.setAlignment(8);
        this.k(this.starsLabel);
        this.starsLabel.I1(150.0F, y, 8);
        this.buildLayout();
        // Everything starts hidden until one of the show methods is called.
        this.hideAll();
    }

    private void buildLayout() {
        this.background = new Image(this.titleBar.f2());
        this.background.O1(this.titleBar.V0(), this.titleBar.H0());
        // Overlay is tinted and drawn at 0.8 alpha over the rows.
        this.background.m0(Color.i);
        this.background.C().d = 0.8F;
        this.k(this.background);
        // Loading view and confirm button sit at the same center; the show methods keep only one
        // visible.
        this.k(this.rankEntry = LoadingView.create());
        LayoutUtils.centerIn(this.rankEntry, this);
        this.k(this.confirmButton = UiFactory.createButton(Texts.confirmTitle, 164.0F, 56.0F));
        LayoutUtils.centerIn(this.confirmButton, this);
    }

    public void showPrizeState() {
        this.background.S1(true);
        this.rankEntry.S1(false);
        this.confirmButton.S1(true);
    }

    /**
     * Shows the loading view and blanks the values with "--".
     */
    public void showEmptyState() {
        this.background.S1(true);
        this.rankEntry.S1(true);
        this.confirmButton.S1(false);
        this.tokensLabel.setText("--");
        this.coinsLabel.setText("--");
        this.starsLabel.setText("--");
    }

    public void hideAll() {
        this.background.S1(false);
        this.rankEntry.S1(false);
        this.confirmButton.S1(false);
    }
}
