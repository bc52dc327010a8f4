package app.ads;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import moregame.MoreGameLinks;
import org.junit.Test;
import platform.Game;
import testsupport.GameHarness;

/** Exit house ads (full-ad pick) and the more-games link list. */
public class HouseAdTest {

    @Test
    public void exitAdIsTheLeastShownCachedAdAndEachPickIsCounted() throws Exception {
        GameHarness.run(() -> {
            // No ad list is available yet, so the first pick must come back empty.
            AdLoader.initAdLists();
            // no ad list is stored or bundled (nor fetched here): the exit dialog gets no ad
            assertEquals("", AdManager.pickFullAd(true));

            // The list is set directly; only a and b get cached images.
            AdLoader.fullAdList = new String[] {"a", "b", "c"};
            AdImageLoader.imageCache.put(AdImageLoader.getAdImagePath("a", AdType.fullAd), new TextureRegion());
            AdImageLoader.imageCache.put(AdImageLoader.getAdImagePath("b", AdType.fullAd), new TextureRegion());
            Preferences store = Game.platform.getPreferences();
            // Show counts are a = 2 and c = 0, with b unset, so b starts at 0.
            store.putInteger("a_showTimes_fullad", 2).putInteger("c_showTimes_fullad", 0);
            assertEquals("b", AdManager.pickFullAd(true)); // c has no image
            // After the first pick b has been shown once, still fewer times than a, and this pick
            // brings it to 2.
            assertEquals("b", AdManager.pickFullAd(true));
            assertEquals(2, store.getInteger("b_showTimes_fullad"));
            assertEquals("a", AdManager.pickFullAd(false)); // tie keeps list order
            assertEquals("a", AdManager.pickFullAd(false)); // nothing recorded
        });
    }

    @Test
    public void moreGamesListSkipsTheHeaderLine() throws Exception {
        // The bundled list has a header line and one link, and only the link is kept.
        assertEquals(1, (int) GameHarness.call(() -> MoreGameLinks.getInstance().getLinks().size));
    }
}
