package app.activity5;

import com.badlogic.gdx.backends.android.keyboardheight.AndroidXKeyboardHeightProvider;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The backend's keyboard-height watcher needs an app build's androidx resources; it is not started here. */
@Implements(AndroidXKeyboardHeightProvider.class)
public class ShadowKeyboardHeightProvider {

    /**
     * Left empty, so the watcher never runs and no androidx resources are looked up.
     */
    @Implementation
    protected void start() {
    }
}
