/*
 * Builds a full-screen exit confirmation with a title image, yes, cancel and more-games buttons,
 * plus a full-size ad image when one is already cached. Show and hide skip their animations. All
 * placement happens in onActivate from the dialog's current size, so the constructor only creates
 * actors and listeners.
 */
package app.game.screens;

import app.ads.AdImageLoader;
import app.ads.AdLoader;
import app.ads.AdManager;
import app.ads.AdType;
import app.core.AssetCache;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.ui2.BaseDialog;
import app.ui2.GameApp;
import config.BuildConfig;
import platform.Game;
import callback2.Callback;
import ui.touch.ClickListener;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ExitDialog extends BaseDialog {
    Callback onYes;
    Callback onHidden;
    Image exitButton;
    Image moreButton;
    Image yesButton;
    Image cancelButton;
    Image adBanner;
    Actor adFrame;

    /**
     * 退出弹出框
     */
    public ExitDialog() {
        // Align 1 is centre, so the origin is put at the dialog's middle.
        setOrigin(1);
        // Full alpha makes the mask opaque, hiding the game behind the dialog entirely.
        this.mask.getColor().a = 1;
        this.exitButton = AssetCache.newTextureImage("images/exit.png");
        addActor(exitButton);
        this.moreButton = AssetCache.newTextureImage("images/more-anniu.png");
        addActor(moreButton);
        this.moreButton.addListener(new ClickListener() {
            public void onTap(Actor a) {
                Game.adManager.showMoreGames();
            }
        });
        this.yesButton = AssetCache.newTextureImage("images/yes-anniu.png");
        addActor(yesButton);
        this.yesButton.addListener(new ClickListener() {
            public void onTap(Actor a) {
                // onYes, when set, runs before the app exits.
                if (onYes != null) {
                    onYes.call();
                }
                GameApp.exit();
            }
        });
        this.cancelButton = AssetCache.newTextureImage("images/cancel-anniu.png");
        addActor(cancelButton);
        this.cancelButton.addListener(new ClickListener() {
            public void onTap(Actor a) {
                // Cancel takes the same path as a tap outside the dialog.
                ExitDialog.this.onClickOutside();
            }
        });
        // 加载广告图片
        String adKey = AdManager.pickFullAd(true);
        // The ad is shown only if its image is already cached; otherwise no banner or frame is
        // created and the dialog opens without it. adBanner and adFrame are created together, so
        // onActivate checks adBanner alone.
        if (AdImageLoader.isAdImageCached(adKey, AdType.fullAd)) {
            adBanner = new Image(AdImageLoader.getFullAdImage(adKey));
            adBanner.setAlign(4);
            addActor(adBanner);
            adBanner.addListener(new ClickListener() {
                public void onTap(Actor a) {
                    // The click is reported under the ad key joined with its iOS app id, before
                    // the ad target is opened.
                    AdManager.reportAdClick(adKey + AdLoader.getIosAppId(adKey), AdType.fullAd, "exit");
                    Game.adManager.openBanner(adKey);
                }
            });
            adFrame = AssetCache.newTextureImage("images/ad.png");
            addActor(adFrame);
        }
    }

    protected void playHideAnimation() {
        // Completes at once with no animation.
        onHideComplete();
    }

    protected void finishHide() {
        // The dialog removes itself before running onHidden, so the callback sees it already
        // detached.
        remove();
        if (this.onHidden != null) {
            this.onHidden.call();
        }
    }

    protected void playShowAnimation() {
        // Shows instantly and reports one ad show each time this runs.
        onShowComplete();
        Game.adManager.reportShow();
    }

    public void onActivate() {
        // Align 2 puts the title's top at the top edge and align 4 puts the more button's bottom
        // 15 above the bottom. Align 8 with the more button's mid-height sets yes and cancel level
        // with it, 30 to each side.
        this.exitButton.setPosition(getWidth() / 2, getHeight(), 2);
        this.moreButton.setPosition(getWidth() / 2, 15, 4);
        this.yesButton.setPosition(this.moreButton.getX() - this.yesButton.getWidth() - 30, this.moreButton.getY() + this.moreButton.getHeight() / 2, 8);
        this.cancelButton.setPosition(this.moreButton.getX() + this.moreButton.getWidth() + 30, this.moreButton.getY() + this.moreButton.getHeight() / 2, 8);
        if (adBanner != null) {
            // Orientation 1 scales the banner to the width less 80. Otherwise its height fills the
            // gap between the more button and the title, less 10. For example, a 720-high dialog
            // with a 100-high title and an 80-high more button at y 15 leaves 515.
            if (BuildConfig.orientation == 1) {
                adBanner.setScale((getWidth() - 80) / adBanner.getWidth());
                adBanner.setPosition(getWidth() / 2, this.moreButton.getY() + this.moreButton.getHeight() + 25, 4);
            } else {
                adBanner.setScale((getHeight() - this.exitButton.getHeight() - this.moreButton.getHeight() - this.moreButton.getY() - 10) / adBanner.getHeight());
                adBanner.setPosition(getWidth() / 2, this.moreButton.getY() + this.moreButton.getHeight() + 10, 4);
            }
            // The frame is set to the banner's origin converted to the dialog's coordinates.
            Vector2 pos = adBanner.localToParentCoordinates(new Vector2(0, 0));
            adFrame.setPosition(pos.x, pos.y);
        }
    }
}
