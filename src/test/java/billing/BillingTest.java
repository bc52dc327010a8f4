package billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;

import app.activity5.AndroidLauncher;
import app.activity5.ShadowAndroidGraphics;
import app.activity5.ShadowKeyboardHeightProvider;
import com.badlogic.gdx.utils.GdxNativesLoader;
import java.util.Arrays;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import platform.Game;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowAndroidGraphics.class, ShadowKeyboardHeightProvider.class, ShadowBillingClient.class},
        instrumentedPackages = {"com.badlogic.gdx.backends.android", "com.android.billingclient.api.BillingClientImpl"})
public class BillingTest {

    @BeforeClass
    public static void noNatives() {
        // libGDX's native library can't load under Robolectric.
        GdxNativesLoader.disableNativesLoading = true;
    }

    /** A purchase connects the store, which is asked for the shop table's SKUs; none answers. */
    @Test
    public void purchaseAsksTheStoreForTheShopsSkusAndNeverCompletes() throws Exception {
        Robolectric.buildActivity(AndroidLauncher.class).setup();
        boolean[] delivered = new boolean[1];
        Game.platform.purchase("coin_99", (orderId, sku) -> delivered[0] = true, "shop");
        for (int i = 0; i < 100 && ShadowBillingClient.queried.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(Arrays.asList("coin_99"), ShadowBillingClient.queried);
        ShadowLooper.idleMainLooper();
        assertFalse(delivered[0]);
        assertEquals("$0.99", Game.platform.getPriceText("coins_100", "$0.99"));
    }
}
