package testsupport;

import callback2.BiCallback;
import platform.DesktopServices;
import platform.Game;

/** The store side of a purchase (outside the program): every purchase is paid at once. */
public final class PaidStore extends DesktopServices {

    public int purchases;
    public String lastSku;

    private PaidStore() {
        super("setting");
    }

    /** Puts a paying store in place of the desktop stand-in and returns it. */
    public static PaidStore install() {
        PaidStore store = new PaidStore();
        Game.platform = store;
        return store;
    }

    @Override
    public void purchase(String sku, BiCallback<String, String> callback, String source) {
        purchases++;
        lastSku = sku;
        callback.accept("order" + purchases, "0.99");
    }
}
