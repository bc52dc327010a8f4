/*
 * Android PlatformFactory; each create call returns a new AndroidDialogBuilder bound to the
 * Activity given at construction.
 */
package platform.bridge;

import android.app.Activity;

import dialog.AndroidDialogBuilder;
import dialog.DialogBuilder;

public class AndroidPlatform extends PlatformFactory {

    private Activity activity;

    public AndroidPlatform(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public DialogBuilder create() {
        return new AndroidDialogBuilder(activity);
    }
}
