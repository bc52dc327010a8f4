/*
 * Small factories for UI pieces: a dialog frame, a shop button, shop image paths, styled labels,
 * rotating light effects, a clock skeleton animation and a stretched countdown background. Two of
 * the effects insert themselves into an existing actor's parent, behind that actor, and centre on
 * it, so that actor must already be in a group.
 */
package app.ui3;

import app.game.TextUtils2;
import app.game.Layout;
import app.game.WidgetFactory;

import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;

import app.core.AssetCache;
import app.core.LabelFactory;

import app.actor.SkeletonActor;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import callback2.Listener;

import ui.widget.AutoFitLabel;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.Color;

public class UiHelper {
    public static Image createNode(float width, float height) {
        return WidgetFactory.createSmallDialogFrame(width, height);
    }

    /**
     * The atlas image is sized 120 by 46 before it goes into the panel, and the listener is stored
     * on the panel's field rather than passed to its constructor.
     */
    public static  PopupPanel createShopButton(String str, Listener<PressButton> listener) {
        Actor newAtlasImage = AssetCache.newAtlasImage();
        newAtlasImage.setSize(120.0f, 46.0f);
        AutoFitLabel createColoredLabel = LabelFactory.createColoredLabel(str, Color.BLACK);
        PopupPanel pressButton = new PopupPanel(newAtlasImage, createColoredLabel);
        pressButton.listener = listener;
        return pressButton;
    }

    public static String coinImagePath(int index) {
        // Index 3 gives images/ui/shop/coins/shop-jinbi3.png; giftImagePath builds its path the
        // same way.
        return TextUtils2.format("images/ui/shop/coins/shop-jinbi%d.png", index);
    }

    public static String giftImagePath(int index) {
        return TextUtils2.format("images/ui/shop/gifts/shop-libao%d.png", index);
    }

    public static AutoFitLabel createLabelText(String str) {
        return LabelFactory.createYellowLabel(str);
    }

    public static AutoFitLabel createTimerLabel() {
        // The label starts out showing --:--:-- in orange, sized 115 by 35.
        return LabelFactory.createOffsetLabel("--:--:--", WidgetFactory.colorOrange, 115.0f, 35.0f);
    }

    public static Image createRotatingEffect(float width, float height) {
        Image newTextureImage = AssetCache.newTextureImage("images/ui/effect/zu-texiao.png");
        newTextureImage.setSize(width, height);
        // Origin 1 (centre) makes the image spin around its middle; it turns 360 degrees every 6
        // seconds with no end.
        newTextureImage.setOrigin(1);
        newTextureImage.addAction(Actions.forever(Actions.rotateBy(360.0f, 6.0f)));
        return newTextureImage;
    }

    public static Image createRotatingEffectAt(float width, float height, float duration) {
        Image newTextureImage = AssetCache.newTextureImage("images/ui/effect/zu-texiao.png");
        newTextureImage.setSize(width, height);
        newTextureImage.setOrigin(1);
        // Same as createRotatingEffect, but duration sets the seconds per full turn.
        newTextureImage.addAction(Actions.forever(Actions.rotateBy(360.0f, duration)));
        return newTextureImage;
    }

    public static Image createRotatingEffectFromImage(String str, float width, float height, float duration) {
        Image newTextureImage = AssetCache.newTextureImage(str);
        newTextureImage.setSize(width, height);
        newTextureImage.setOrigin(1);
        // Like createRotatingEffectAt, with the texture path given by the caller.
        newTextureImage.addAction(Actions.forever(Actions.rotateBy(360.0f, duration)));
        return newTextureImage;
    }

    public static Image createSpinningEffectOn(Actor actor, float width, float height, float time1, float time2, float time3) {
        Image newTextureImage = AssetCache.newTextureImage("images/ui/effect/zu-texiao.png");
        // The effect is put into the actor's parent through addActorBefore, so the actor needs a parent before
        // this is called. The effect is centred on the actor afterwards.
        actor.getParent().addActorBefore(actor, newTextureImage);
        newTextureImage.setSize(width, height);
        newTextureImage.setOrigin(1);
        // Alpha starts at 0; the image fades in over time1, holds for time2, fades out over time3
        // and then removes itself, so it lives time1 + time2 + time3 seconds while the separate
        // forever action keeps it turning.
        newTextureImage.getColor().a = 0.0f;
        newTextureImage.addAction(Actions.sequence(Actions.fadeIn(time1), Actions.delay(time2), Actions.fadeOut(time3), Actions.removeActor()));
        newTextureImage.addAction(Actions.forever(Actions.rotateBy(360.0f, 6.0f)));
        Layout.centerOnActor(newTextureImage, actor);
        return newTextureImage;
    }

    public static Image createGlowOn(Actor actor, float width, float height, float time) {
        Image newTextureImage = AssetCache.newTextureImage("images/ui/effect/ty-xuanzhuanguang.png");
        // Same parent requirement as createSpinningEffectOn; this glow fades in over time and then
        // stays, turning every 6 seconds, until the caller removes it.
        actor.getParent().addActorBefore(actor, newTextureImage);
        newTextureImage.setSize(width, height);
        newTextureImage.setOrigin(1);
        newTextureImage.getColor().a = 0.0f;
        newTextureImage.addAction(Actions.sequence(Actions.fadeIn(time)));
        newTextureImage.addAction(Actions.forever(Actions.rotateBy(360.0f, 6.0f)));
        Layout.centerOnActor(newTextureImage, actor);
        return newTextureImage;
    }

    public static Actor createClockAnimation() {
        SkeletonActor loadTexture = AssetCache.loadTexture("images/dbres/shizhong.json");
        loadTexture.setAnchor(1, true);
        loadTexture.setAnimation(0, true);
        return loadTexture;
    }

    public static Image createCountdownBg(float width) {
        // Width comes from the caller, and the height is fixed at 59.
        return AssetCache.newAnimatedImage("images/ui/daojishi-di.png", width, 59.0f, 35, 35, 0, 0);
    }
}
