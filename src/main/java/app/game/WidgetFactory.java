/*
 * Builds the game's UI pieces from atlas images: framed boxes, colored buttons, buttons with coin,
 * VIP, ad or ship icons, and a rename prompt. Most buttons go through createButton, which wraps a
 * stretched background image and a colored label in a PopupPanel. The icon variants then add
 * images and move panelContent relative to them. The third argument of setPosition is a libGDX
 * Align value: 1 center, 2 top, 8 left, 16 right, 10 top-left.
 */
package app.game;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.text.UiText;
import app.vip.VipManager;
import app.ui.widget.PopupPanel;
import app.ui.widget.ToggleButton;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.graphics.Color;
import game.item.CoinWallet;
import app.tormero.NetUtils;
import com.badlogic.gdx.Gdx;
import platform.bridge.PlatformHolder;
import dialog.DialogBuilder;
import callback.CancellableCallback;
import app.ui3.PlayerInfo;
import callback2.Callback;

public class WidgetFactory {
    public static final Color colorBrownDark = GameUtils.rgb(141, 58, 26);
    public static final Color colorBrown = GameUtils.rgb(168, 83, 52);
    public static final Color colorOrange = GameUtils.rgb(191, 60, 13);

    /**
     * Target height for the small icons; divided by 1.5, it is also the rightward shift of the
     * badge label.
     */
    public static final float smallButtonIconSize = 45;

    /**
     * Places the VIP icon centered at x 60 and stores it in the panel's background field. The
     * label's left edge is at x 110 and its width is the panel width minus 145, so a 230-wide
     * panel leaves 85 for the text.
     */
    public static PopupPanel createVipPanel(float width, float height) {
        PopupPanel container = createBlueButtonAlt(UiText.free, width, height);

        AutoFitLabel label = container.panelContent;

        Image vipIcon = AssetCache.newTextureImage("images/ui/vip/vip.png");
        GameUtils.scaleToHeight(vipIcon, smallButtonIconSize);
        container.addActor(container.background = vipIcon);
        container.background.setPosition(60, container.getHeight() / 2, 1);

        label.setWidth(width - 125 - 20);
        label.fitText();
        label.setAlignment(1);
        label.setPosition(110, container.background.getY(1), 8);

        return container;
    }

    public static PopupPanel createDefaultVipPanel() {
        return createVipBadgePanel(230, 70);
    }

    /**
     * The corner flag is anchored top-left, 5 above the panel's top. The label spans the full
     * width, centered at scale 0.65, then moves right by 30 (45 / 1.5) to clear the icon at x 70.
     * A second badge is centered 10 in from the top-right corner.
     */
    public static PopupPanel createVipBadgePanel(float width, float height) {
        PopupPanel container = createBlueButtonAlt(UiText.claim, width, height);
        AutoFitLabel label = container.panelContent;

        Image pickFlag = AssetCache.newTextureImage("images/ui/vip/jiaobiao.png");
        container.addActor(pickFlag);
        pickFlag.setScale(0.85f);
        pickFlag.setPosition(-7, container.getHeight() + 5, 10);

        Image vipIcon = AssetCache.newTextureImage("images/ui/vip/vip.png");
        GameUtils.scaleToHeight(vipIcon, smallButtonIconSize);
        container.addActor(vipIcon);
        vipIcon.setPosition(70, container.getHeight() / 2, 1);

        label.setWidth(container.getWidth());
        label.fitText();
        label.setAlignment(1);
        label.setPosition(container.getWidth() / 2, container.getHeight() / 2, 1);
        label.setFontScale(0.65f);
        label.moveBy(smallButtonIconSize / 1.5f, 0);

        Image angle = AssetCache.newTextureImage("images/ui/fanbei-jiaobiao.png");
        container.addActor(angle);
        angle.setPosition(width - 10, height - 10, 1);

        return container;
    }

    public static ToggleButton createHelpButton() {
        ToggleButton btn = new ToggleButton("images/ui/btns/ty-help.png");
        return btn;
    }

    /**
     * Plain label tinted a pale pink and drawn at half scale.
     */
    public static AutoFitLabel createLabel(String str) {
        AutoFitLabel label = LabelFactory.createPlainLabel(str);
        label.getStyle().fontColor = GameUtils.rgb(255, 231, 249);
        label.setFontScale(0.5f);
        return label;
    }

    /**
     * The frame grows 32 on each axis past the requested size; setOrigin(1) puts the origin at its
     * center, so scaling keeps it centered.
     */
    public static Image createDialogFrame(float width, float height) {
        Image frame = AssetCache.newAnimatedImage("images/ui/bgbox/ty-uidiban.png", width, height, 75, 75, 55, 80);
        frame.setSize(32 + width, 32 + height);
        frame.setOrigin(1);
        return frame;
    }

    public static Image createSmallDialogFrame(float width, float height) {
        Image frame = AssetCache.newAnimatedImage("images/ui/bgbox/ty-uidiban2.png", width, height, 40, 40, 40, 40);
        frame.setSize(width, height);
        frame.setOrigin(1);
        return frame;
    }

    /**
     * Grown 30 wide and 36 tall past the request, while the small frame keeps the exact size it is
     * given.
     */
    public static Image createShopFrame(float width, float height) {
        Image frame = AssetCache.newAnimatedImage("images/ui/shop/shop-diban.png", width, height, 55, 55, 55, 55);
        frame.setSize(30 + width, 36 + height);
        frame.setOrigin(1);
        return frame;
    }

    /**
     * Height is fixed at 59; only the width follows the argument.
     */
    public static Image createCountdownFrame(float width) {
        Image frame = AssetCache.newAnimatedImage("images/ui/daojishi-di.png", width, 59, 35, 35, 0, 0);
        frame.setOrigin(1);
        return frame;
    }

    public static Group createBoxPanel(float width, float height) {
        return createTitledBox(width, height, false);
    }

    /**
     * The group and its frame share the given size; with showTitle, the title strip is centered 15
     * below the group's top edge.
     */
    public static Group createTitledBox(float width, float height, boolean showTitle) {
        Group box = Layout.newHiddenGroup();

        Image frame = AssetCache.newAnimatedImage("images/ui/bgbox/ty-uidiban.png", width, height, 75, 75, 55, 80);
        box.setSize(width, height);
        frame.setSize(width, height);
        frame.setOrigin(1);
        box.addActor(frame);

        if (showTitle) {
            Actor title = AssetCache.newTextureImage("images/ui/bgbox/ty-biaotidi.png");
            box.addActor(title);
            title.setPosition(box.getWidth() / 2, box.getHeight() - 15, 1);
        }

        return box;
    }

    public static Image createTitleStrip() {
        return AssetCache.newTextureImage("images/ui/bgbox/ty-biaotidi.png");
    }

    /**
     * Both blue buttons share one label color; the Alt variant differs only in its background
     * image.
     */
    public static PopupPanel createBlueButton(String text, float width, float height) {
        return createButton(text, createBlueTexture(width, height), GameUtils.rgb(25, 84, 149));
    }

    public static PopupPanel createBlueButtonAlt(String text, float width, float height) {
        return createButton(text, createBlueTextureAlt(width, height), GameUtils.rgb(25, 84, 149));
    }

    public static PopupPanel createCoinPanel(int num) {
        return createCoinPanelSized(num, 255, 95);
    }

    public static PopupPanel createCoinPanelSized(int num, float width, float height) {
        // The number becomes the label text. Icon size scales with height against a base of 95: a
        // height of 95 gives a 60 icon and 70 gives about 44.2. The icon's right edge and the
        // label's left edge both sit at x 110, with the label 2 above the icon's center.
        PopupPanel container = createGreenButtonSized("" + num, width, height);
        AutoFitLabel label = container.panelContent;
        CoinWallet wallet = CoinWallet.Coin;
        float size = height / 95 * 60;
        Actor icon = wallet.createIcon(size, size);
        container.addActor(icon);
        icon.setPosition(110, container.getHeight() / 2, 16);

        label.setWidth(width - 125 - 20);
        label.fitText();
        label.setAlignment(1);
        label.setPosition(110, icon.getY(1) + 2, 8);

        return container;
    }

    public static PopupPanel createCoinPriceLabel(int num, float width, float height) {
        // The icon is inserted at child index 1 rather than appended, so it is drawn before the
        // children after that slot. Its left edge is at x 40, and the label, left-aligned on one
        // line at scale 0.8, is centered 40 right of the panel's middle.
        PopupPanel container = createGreenButtonSized("" + num, width, height);
        AutoFitLabel label = container.panelContent;
        CoinWallet wallet = CoinWallet.Coin;
        float size = height / 95 * 80;
        Actor icon = wallet.createIcon(size, size);
        container.addActorAt(1, icon);
        icon.setPosition(40, container.getHeight() / 2, 8);

        label.setWrap(false);
        label.setWidth(width - 140);
        label.setAlignment(8);
        label.setFontScale(0.8f);
        label.setPosition(container.getWidth() / 2 + 40, container.getHeight() / 2, 1);

        return container;
    }

    public static void showRenamePrompt(final Callback runner) {
        final DialogBuilder dialog = PlatformHolder.get().create();
        dialog.setTitle(UiText.editName);
        dialog.setPositiveButton(UiText.enterNicknameHint + ":");
        dialog.setMessage(UiText.cancel);
        dialog.setTitleText(UiText.ok);
        dialog.setNegativeButton(PlayerInfo.getDisplayName());
        dialog.setCustomView(new CancellableCallback() {
            @Override
            public void onResult(final String nickname) {
                // postRunnable moves the handling onto the libGDX render thread before any notice
                // is shown or any state changes.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (nickname == null) {
                            GameUtils.showNoticeDialog(UiText.nicknameInvalid);

                        } else {
                            // Only ASCII letters, digits and spaces are kept, and the result is
                            // then trimmed. "Jo_n 9!" becomes "Jon 9", while an input made only of
                            // symbols ends up empty and shows the invalid-name notice.
                            String valid = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 ";
                            StringBuilder filteredValue = new StringBuilder();
                            for (int i = 0; i < nickname.length(); i++) {
                                char ch = nickname.charAt(i);
                                if (valid.indexOf(ch) >= 0) {
                                    filteredValue.append(ch);
                                }
                            }

                            String nickname2 = filteredValue.toString().trim();
                            if (nickname2.length() == 0) {
                                GameUtils.showNoticeDialog(UiText.nicknameInvalid);

                            } else {
                                // Names are cut to 16 characters after filtering and trimming, so
                                // the cut can leave a trailing space.
                                if (nickname2.length() > 16) {
                                    nickname2 = nickname2.substring(0, 16);
                                }

                                // The score report follows the rename, and the optional callback
                                // runs last, only after a valid name has been stored.
                                PlayerInfo.setNickname(nickname2);
                                NetUtils.reportScore();

                                if (runner != null) {
                                    runner.call();
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void cancel() {
                dialog.dismiss();
            }
        });

        dialog.build();
        dialog.show();
    }

    public static PopupPanel createShipPanel() {
        return createShipPanelSized(255, 95);
    }

    /**
     * Uses the non-Alt blue background, unlike the small variant. The icon is centered at x 60, 2
     * above the middle, and the label's left edge is at x 110, 5 below the icon's center.
     */
    public static PopupPanel createShipPanelSized(float width, float height) {
        PopupPanel container = createBlueButton(UiText.free, width, height);
        AutoFitLabel label = container.panelContent;

        Image shipIcon = AssetCache.newTextureImage("images/ui/ty-shipingtu.png");
        GameUtils.scaleToHeight(shipIcon, smallButtonIconSize);
        container.addActor(shipIcon);
        shipIcon.setPosition(60, container.getHeight() / 2 + 2, 1);

        label.setWidth(width - 125 - 20);
        label.fitText();
        label.setAlignment(1);
        label.setPosition(110, shipIcon.getY(1) - 5, 8);

        return container;
    }

    public static PopupPanel createShipPanelSmall() {
        return createShipPanelSmallSized(230, 70);
    }

    /**
     * Same layout as the VIP panel, including storing the icon in background, but the label is 10
     * narrower: the panel width minus 155.
     */
    public static PopupPanel createShipPanelSmallSized(float width, float height) {
        PopupPanel container = createBlueButtonAlt(UiText.free, width, height);
        AutoFitLabel label = container.panelContent;

        Image shipIcon = AssetCache.newTextureImage("images/ui/ty-shipingtu.png");
        GameUtils.scaleToHeight(shipIcon, smallButtonIconSize);
        container.addActor(container.background = shipIcon);
        container.background.setPosition(60, container.getHeight() / 2, 1);

        label.setWidth(width - 125 - 30);
        label.fitText();
        label.setAlignment(1);
        label.setPosition(110, container.background.getY(1), 8);

        return container;
    }

    public static PopupPanel createAdPanelSmall() {
        return createAdPanel(230, 70);
    }

    /**
     * The icon is scaled to 55 tall and centered at x 55. The same top-right badge as the VIP
     * badge panel sits 10 in from the corner.
     */
    public static PopupPanel createAdPanel(float width, float height) {
        PopupPanel container = createBlueButtonAlt(UiText.free, width, height);
        AutoFitLabel label = container.panelContent;

        Image vipIcon = AssetCache.newTextureImage("images/ui/fanbei-ad.png");
        float iconSize = 55;
        GameUtils.scaleToHeight(vipIcon, iconSize);
        container.addActor(vipIcon);
        vipIcon.setPosition(iconSize, container.getHeight() / 2, 1);

        label.setWidth(width - 125 - 20);
        label.fitText();
        label.setAlignment(1);
        label.setPosition(110, vipIcon.getY(1), 8);

        Image angle = AssetCache.newTextureImage("images/ui/fanbei-jiaobiao.png");
        container.addActor(angle);
        angle.setPosition(width - 10, height - 10, 1);

        return container;
    }

    public static PopupPanel createGreenButton(String text) {
        // Default size is 360 by 95; the background then clamps to 83 tall, so createButton sizes
        // the label 320 by 63.
        return createGreenButtonSized(text, 360, 95);
    }

    public static PopupPanel createGreenButtonSized(String text, float width, float height) {
        return createButton(text, createGreenTexture(width, height), GameUtils.rgb(4, 118, 27));
    }

    public static PopupPanel createGreenButtonAlt(String text, float width, float height) {
        return createButton(text, createGreenTextureAlt(width, height), GameUtils.rgb(4, 118, 27));
    }

    public static PopupPanel createGreenButtonOnTexture(String text, Image texture, float width, float height) {
        return createButton(text, texture, GameUtils.rgb(4, 118, 27));
    }

    /**
     * The label is 40 narrower and 20 shorter than the background image, measured after any height
     * clamp.
     */
    private static PopupPanel createButton(String text, Image texture, Color labelColor) {
        AutoFitLabel label = LabelFactory.createColoredLabel(text, labelColor);
        label.setSize(texture.getWidth() - 40, texture.getHeight() - 20);
        return new PopupPanel(texture, label);
    }

    /**
     * A height over 83 is clamped, so taller requests still give an 83-tall image while the width
     * is kept. The four trailing numbers go unchanged to newAnimatedImage.
     */
    public static Image createBlueTexture(float width, float height) {
        if (height > 83) {
            height = 83;
        }
        return AssetCache.newAnimatedImage("images/ui/btns/ty-anniu2.png", width, height, 42, 42, 0, 42);
    }

    public static Image createBlueTextureAlt(float width, float height) {
        if (height > 83) {
            height = 83;
        }
        return AssetCache.newAnimatedImage("images/ui/btns/ty-anniu2-1.png", width, height, 42, 42, 0, 42);
    }

    /**
     * Same 83 clamp as the blue textures, with a different first value passed to newAnimatedImage.
     */
    public static Image createGreenTexture(float width, float height) {
        if (height > 83) {
            height = 83;
        }
        return AssetCache.newAnimatedImage("images/ui/btns/ty-anniu1.png", width, height, 43, 42, 0, 42);
    }

    public static Image createGreenTextureAlt(float width, float height) {
        if (height > 83) {
            height = 83;
        }
        return AssetCache.newAnimatedImage("images/ui/btns/ty-anniu1-1.png", width, height, 43, 42, 0, 42);
    }

    /**
     * No height clamp here, unlike the blue and green textures.
     */
    public static Image createOrangeTexture(float width, float height) {
        return AssetCache.newAnimatedImage("images/ui/btns/ty-anniu3.png", width, height, 45, 45, 40, 50);
    }

    public static PopupPanel createOrangeButton(String text, float width, float height) {
        return createButton(text, createOrangeTexture(width, height), GameUtils.rgb(201, 66, 26));
    }

    public static PopupPanel createReviveCoinPanel(int num, float width, float height) {
        // Same layout as createCoinPanelSized but with the revive coin icon, and the label sits
        // level with the icon's center instead of 2 above it.
        PopupPanel container = WidgetFactory.createGreenButtonSized("" + num, width, height);
        AutoFitLabel label = container.panelContent;
        CoinWallet wallet = CoinWallet.ReviveCoin;
        float size = height / 95 * 60;
        Actor icon = wallet.createIcon(size, size);
        container.addActor(icon);
        icon.setPosition(110, container.getHeight() / 2, 16);

        label.setWidth(width - 125 - 20);
        label.fitText();
        label.setAlignment(1);
        label.setPosition(110, icon.getY(1), 8);
        return container;
    }

    public static PopupPanel createVipPriceBadge(int months, float width, float height) {
        // The label shows VipManager's percent value for the month count. With scale = height /
        // 95, a panel 95 tall gets a 40 coin whose right edge is at x 100, 10 below the middle,
        // and a 30 coin 18 above the middle at x 96.
        PopupPanel panel = createGreenButtonSized(VipManager.getPercentValue(months) + "", width, height);

        Actor pickFlag = AssetCache.newTextureImage("images/ui/vip/jiaobiao.png");
        panel.addActor(pickFlag);
        pickFlag.setScale(0.8f);
        pickFlag.setPosition(29, panel.getHeight() + 5, 2);

        float scale = height / 95;

        CoinWallet wallet = CoinWallet.Coin;
        Actor coin = wallet.createIcon(40 * scale, 40 * scale);
        panel.addActor(coin);
        coin.setPosition(100, panel.getHeight() / 2 - 10, 16);

        panel.panelContent.setWidth(width - 140);
        panel.panelContent.fitText();
        panel.panelContent.setAlignment(1);
        panel.panelContent.setFontScale(0.6f);
        panel.panelContent.setPosition(100, coin.getY(1), 8);

        Actor smallCoin = wallet.createIcon(30 * scale, 30 * scale);
        panel.addActor(smallCoin);
        smallCoin.setPosition(96, panel.getHeight() / 2 + 18, 16);

        // A smaller label with the month count sits 25 above the coin's center at scale 0.4. The
        // xian image is centered on the panel, stretched 1.5 wide, then moved 20 right and 15 up.
        AutoFitLabel desc = LabelFactory.createPlainLabel(months);
        panel.addActor(desc);
        desc.setWidth(width - 140);
        desc.fitText();
        desc.setAlignment(1);
        desc.setFontScale(0.4f);
        desc.setPosition(100, coin.getY(1) + 25, 8);

        Actor xian = AssetCache.newTextureImage("images/ui/vip/xian.png");
        panel.addActor(xian);
        Layout.centerOnActor(xian, panel);
        xian.setScaleX(1.5f);
        xian.moveBy(20, 15);

        return panel;
    }

}
