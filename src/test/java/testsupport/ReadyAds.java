package testsupport;

import callback2.Callback;
import callback2.Listener;
import platform.DesktopServices;
import platform.Game;

/** The ad network side (outside the program): an ad is always ready and always watched to the end. */
public final class ReadyAds extends DesktopServices {

    public int videos;

    private ReadyAds() {
        super("setting");
    }

    /** Puts the ready ad network in place of the desktop stand-in and returns it. */
    public static ReadyAds install() {
        ReadyAds ads = new ReadyAds();
        // Only Game.adManager is replaced, and Game.platform stays as it was.
        Game.adManager = ads;
        return ads;
    }

    @Override
    public boolean isRewardReady() {
        return true;
    }

    @Override
    public boolean isInterstitialReady() {
        return true;
    }

    @Override
    public void showFullscreenAd(String placement, Callback callback) {
        // The fullscreen ad counts as shown and closed at once, and it is not counted in videos.
        callback.call();
    }

    @Override
    public void showVideoAd(String placement, Listener<Boolean> listener) {
        videos++;
        listener.accept(true);
    }
}
