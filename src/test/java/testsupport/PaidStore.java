package testsupport;

import callback2.BiCallback;
import platform.DesktopServices;
import platform.Game;

/** The store (outside the program): every purchase is paid at once, rate pages are counted. */
public final class PaidStore extends DesktopServices {

    public int purchases;
    public String lastSku;
    public int ratePages;

    private PaidStore() {
        super("setting");
    }

    /** Puts a paying store in place of the desktop stand-in and returns it. */
    public static PaidStore install() {
        PaidStore store = new PaidStore();
        // This store stays installed after the test, because nothing here puts the previous
        // platform back.
        Game.platform = store;
        return store;
    }

    @Override
    public void purchase(String sku, BiCallback<String, String> callback, String source) {
        // Every purchase is paid at once. Order ids run order1, order2 and so on in call order,
        // all at a fixed price.
        purchases++;
        lastSku = sku;
        callback.accept("order" + purchases, "0.99");
    }

    @Override
    public void openRatePage() {
        ratePages++;
    }
}
