/*
 * Checks two hub pop-ups. PopDialogStep compares the NetUtils version fields with
 * BuildConfig.versionCode. A newer versionCode prompts once, and after onShow, onFinish and
 * onCheck the step stays quiet until versionMin also exceeds the build, which makes it show again.
 * RatePopup's tappable image opens the store's rate page and sets the rates key to -1.
 */
package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.data3.ActivityKeys;
import app.game.screens.MessageDialog;
import app.gamestart.RatePopup;
import app.manager.SceneManager;
import app.tormero.NetUtils;
import app.ui2.DialogLayer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import config.BuildConfig;
import java.util.List;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.PaidStore;
import testsupport.Relaunch;

public class UpdateAndRateTest {

    /**
     * A server version above this build prompts for the update once; a minimum above it forces the
     * prompt every time.
     */
    @Test
    public void updatePrompt() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            Hub.show();
            DialogLayer layer = SceneManager.getCurrent();
            PopDialogStep step = new PopDialogStep();
            assertFalse(step.shouldShow());
            // One above the build is enough to trigger the optional prompt.
            NetUtils.versionCode = BuildConfig.versionCode + 1;
            assertTrue(step.shouldShow());
            step.onShow(layer);
            step.onFinish(layer);
            // onCheck returns true once the dialog has finished, and the optional prompt then
            // stops showing.
            assertTrue(step.onCheck(layer));
            assertFalse(step.shouldShow());
            NetUtils.versionMin = BuildConfig.versionCode + 1;
            assertTrue(step.shouldShow());
            // The layer holds exactly one MessageDialog, not one per check.
            assertEquals(1, Find.all(layer, MessageDialog.class).size());
        });
    }

    /** The rate prompt's rate button opens the store's rate page and stops further prompts. */
    @Test
    public void ratePrompt() throws Exception {
        Relaunch.ready();
        PaidStore store = PaidStore.install();
        GameHarness.run(() -> {
            Hub.show();
            RatePopup popup = new RatePopup();
            popup.openNow();
            List<Image> images = Find.all(popup, Image.class);
            Actor rate = null;
            // The rate button is taken to be the image with a listener; if several have one the
            // last wins, and if none does, rate stays null.
            for (Image image : images) {
                if (image.getListeners().size > 0) {
                    rate = image;
                }
            }
            Find.tap(rate);
            assertEquals(1, store.ratePages);
            // A value of -1 in the rates key is what stops further prompts.
            assertEquals(-1, ActivityKeys.rates.getValue());
        });
    }
}
