/*
 * Starts the Android launcher under Robolectric with ShadowBillingClient replacing the Play
 * Billing client, then begins a purchase of coin_199. The client must be asked for the shop
 * table's coin keys followed by its gift keys, in that order. The shadow never answers product
 * details, so the purchase callback must stay unfired, and getPriceText returns the default text
 * it is given.
 */
package billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;

import activity.ui.CoinPackageItem;
import activity.ui.GiftPurchaseItem;
import app.activity5.AndroidLauncher;
import app.activity5.ShadowAndroidGraphics;
import app.activity5.ShadowKeyboardHeightProvider;
import app.config.TaskInfo;
import app.core.ShopConfig;
import com.badlogic.gdx.utils.GdxNativesLoader;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import platform.Game;

/**
 * The billing client class is listed among the instrumented packages so that Robolectric can apply
 * the shadow to it.
 */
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
        // A one-element array lets the lambda record the delivery.
        boolean[] delivered = new boolean[1];
        Game.platform.purchase("coin_199", (orderId, sku) -> delivered[0] = true, "shop");
        // Polls up to 100 times at 50 ms, about 5 seconds, for the asynchronous product query to
        // reach the shadow.
        for (int i = 0; i < 100 && ShadowBillingClient.queried.isEmpty(); i++) {
            Thread.sleep(50);
        }
        List<String> sold = new ArrayList<>();
        for (TaskInfo coins : ShopConfig.getCoinItemsStatic()) {
            sold.add(CoinPackageItem.getCoinKey(coins));
        }
        for (TaskInfo gift : ShopConfig.getNonCoinItemsStatic()) {
            sold.add(GiftPurchaseItem.giftKey(gift));
        }
        // More than one SKU makes the equality below check the order, not just a single id.
        assertTrue(sold.size() > 1);
        assertEquals(sold, ShadowBillingClient.queried);
        // Runs the main looper's pending tasks, so a queued delivery would have happened before
        // the check.
        ShadowLooper.idleMainLooper();
        assertFalse(delivered[0]);
        assertEquals("$0.99", Game.platform.getPriceText("coins_100", "$0.99"));
    }
}
