/*
 * Stacks a glow image and an icon, both centred in a 100 square group, with the title beneath them
 * in a 240 by 80 label.
 */
package app.game.screens;

import app.game.Layout;

import app.core.AssetCache;

import app.core.LabelFactory;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import ui.widget.AutoFitLabel;

import com.badlogic.gdx.scenes.scene2d.Group;

class VipTitleBanner extends Group {

public VipTitleBanner(String title, String iconPath) {


Image img;

setSize(100, 100);

img = AssetCache.newTextureImage("images/ui/vip/vip-guangxiao.png");
addActor(img);
Layout.centerOnActor(img, this);

img = AssetCache.newTextureImage(iconPath);
addActor(img);
Layout.centerOnActor(img, this);


AutoFitLabel label = LabelFactory.createPlainLabel(title);
addActor(label);
label.setSize(240, 80);
// Centred 95 below the middle; align 2 places the text at the label's top.
label.setPosition(getWidth() / 2, getHeight() / 2 - 95, 1);
label.setFontScale(0.45f);
label.setAlignment(2);
}
}
