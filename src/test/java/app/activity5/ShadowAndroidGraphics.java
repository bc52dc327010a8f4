package app.activity5;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Robolectric has no EGL: the backend's OpenGL ES 2.0 probe is answered here. */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {

    /**
     * Answering true lets the backend go on and set up its view without a real EGL check.
     */
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
