/*
 * Interface bundling text lookup with a default, SDK listener binding, keyed dispatch, id and
 * event callbacks, state resets, level and config setters, and a readiness query.
 */
package app.callback;

import app.functional.StringPairMatcher;
import app.functional.ValueConsumer;
import app.picker.Selectable;
import sdk.SdkCallback;
import sdk.SdkManager;

public interface Callback {
    String resolveText(String key, String defaultValue);

    void bindListener(SdkManager sdk, Selectable callback);

    void reset();

    void dispatch(String key, SdkCallback callback, String data);

    void handleIds(ValueConsumer<Integer> callback);

    void onEvent(callback2.Callback callback);

    void clearState();

    void setLevel(int level);

    void applyConfig(StringPairMatcher config);

    boolean isReady();

    void onFinished(callback2.Callback callback);
}
