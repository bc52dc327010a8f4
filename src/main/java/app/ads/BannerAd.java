package app.ads;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.game.AdsHelper;
import platform.Game;
import ui.touch.ClickListener;

/**
 * The game's own banner ad at the bottom of a panel: one of the banner ads of the ad config
 * (AdLoader.bannerAdList) whose image is in the ad cache, as in ExitDialog for the full-screen
 * ads. A tap reports the click and opens the ad.
 */
public class BannerAd {

    private final Group parent;
    private String adName;
    private Image banner;

    private BannerAd(Group parent) {
        this.parent = parent;
    }

    public static BannerAd create(Group parent) {
        return new BannerAd(parent);
    }

    /** Picks the first banner ad whose image is cached and loads its image. */
    public void load() {
        // Load runs once: after a banner is picked, later calls keep it. A null list means there
        // is no ad config yet, and nothing is loaded.
        if (banner != null || AdLoader.bannerAdList == null) return;
        for (String name : AdLoader.bannerAdList) {
            if (!AdImageLoader.isAdImageCached(name, AdType.bannerAd)) continue;
            FileHandle file = Gdx.files.absolute(AdImageLoader.getAdImagePath(name, AdType.bannerAd));
            // The cache check alone is not enough. If the image file is not on disk, the next ad
            // in the list is tried.
            if (!file.exists()) continue;
            adName = name;
            banner = new Image(new Texture(file));
            final String key = name;
            banner.addListener(new ClickListener() {
                @Override
                public void onTap(Actor actor) {
                    // The click is reported under the ad name followed by its iOS app id.
                    AdManager.reportAdClick(key + AdLoader.getIosAppId(key), AdType.bannerAd, "banner");
                    Game.adManager.openBanner(key);
                }
            });
            return;
        }
    }

    /** Shows the loaded banner centred at the bottom of the panel, unless ads are off. */
    public void show() {
        if (banner == null || !AdsHelper.canShowBanner()) return;
        // Show may be called repeatedly; the banner is added to the panel only once.
        if (banner.getParent() != parent) parent.addActor(banner);
        // The banner is only scaled down, never up. An 800-wide banner on a 400-wide panel gets
        // scale 0.5 at x 0; a 300-wide one keeps scale 1 at x 50.
        float scale = Math.min(1, parent.getWidth() / banner.getWidth());
        banner.setScale(scale);
        banner.setPosition((parent.getWidth() - banner.getWidth() * scale) / 2, 0);
    }
}
