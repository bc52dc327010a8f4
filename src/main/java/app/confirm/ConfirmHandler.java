/*
 * Declares one confirmation callback taking the SDK manager, a callback, four strings and a
 * Boolean consumer.
 */
package app.confirm;

import app.callback.Callback;
import app.functional.ValueConsumer;
import sdk.SdkManager;

public interface ConfirmHandler {
    void handleConfirm(SdkManager sdkManager, Callback callback, String s, String s2, String s3, ValueConsumer<Boolean> valueConsumer, String s4);
}
