package platform.bridge;

import dialog.DesktopDialogBuilder;
import dialog.DialogBuilder;

/**
 * Desktop factory: its dialog builders prompt through libGDX's desktop backend.
 */
public class DesktopPlatform extends PlatformFactory {

    @Override
    public DialogBuilder create() {
        // A new builder is made on every call.
        return new DesktopDialogBuilder();
    }
}
