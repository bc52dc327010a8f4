/*
 * Picks an EGL framebuffer config for a GLSurfaceView. chooseConfig first asks EGL for the configs
 * that match a fixed filter, then chooseBestConfig ranks them against the requested channel,
 * depth, stencil and sample sizes. A config that has enough depth and stencil, exact colour sizes
 * and enough samples wins. Next comes an exact colour match, then a 5-6-5 config with no alpha.
 */
package app.egl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class ComponentConfigChooser implements GLSurfaceView.EGLConfigChooser {
    protected int alphaSize;
    protected int blueSize;
    /**
     * This filter is handed to eglChooseConfig before chooseBestConfig ranks the returned configs
     * against the requested sizes.
     */
    protected final int[] configSpec;
    protected int depthSize;
    protected int greenSize;
    /**
     * A one-slot output array that every getAttrib call reuses, so each read overwrites the last
     * value.
     */
    private int[] valueBuffer = new int[1];
    protected int redSize;
    protected int sampleCount;
    protected int stencilSize;

    public ComponentConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize, int sampleCount) {
        this.redSize = redSize;
        this.greenSize = greenSize;
        this.blueSize = blueSize;
        this.alphaSize = alphaSize;
        this.depthSize = depthSize;
        this.stencilSize = stencilSize;
        this.sampleCount = sampleCount;
        // 12352 = EGL_RENDERABLE_TYPE, 4 = EGL_OPENGL_ES2_BIT
        this.configSpec = new int[]{EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4, 12352, 4, EGL10.EGL_NONE};
    }

    /**
     * Returns defaultValue when EGL reports that the query failed, instead of reading whatever is
     * left in the buffer.
     */
    private int getAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
        return egl.eglGetConfigAttrib(display, config, attribute, this.valueBuffer) ? this.valueBuffer[0] : defaultValue;
    }

    public EGLConfig chooseBestConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
        EGLConfig closestConfig = null;
        EGLConfig exactConfig = null;
        EGLConfig multisampleConfig = null;
        for (EGLConfig config : configs) {
            int d = getAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
            int s = getAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
            // Depth and stencil only need to reach the requested minimums, while the colour
            // channels below must match exactly.
            if (d >= this.depthSize && s >= this.stencilSize) {
                int r = getAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                int g = getAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                int b = getAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                int a = getAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
                // This fallback does not depend on the requested sizes and keeps the first config
                // that matches it.
                if (closestConfig == null && r == 5 && g == 6 && b == 5 && a == 0) {
                    closestConfig = config;
                }
                if (exactConfig == null && r == this.redSize && g == this.greenSize && b == this.blueSize && a == this.alphaSize) {
                    exactConfig = config;
                    // With no multisampling requested, the first exact match ends the search; the
                    // multisample tests below need the same colour match, so they are never
                    // reached for that config.
                    if (this.sampleCount == 0) {
                        break;
                    }
                }
                int sampleBuffers = getAttrib(egl, display, config, EGL10.EGL_SAMPLE_BUFFERS, 0);
                int samples = getAttrib(egl, display, config, EGL10.EGL_SAMPLES, 0);
                // continue skips the coverage-sampling query once a config with a standard sample
                // buffer is found.
                if (multisampleConfig == null && sampleBuffers == 1 && samples >= this.sampleCount && r == this.redSize && g == this.greenSize && b == this.blueSize && a == this.alphaSize) {
                    multisampleConfig = config;
                    continue;
                }
                // 12512 / 12513 = EGL_COVERAGE_BUFFERS_NV / EGL_COVERAGE_SAMPLES_NV (coverage sampling)
                int coverageBuffers = getAttrib(egl, display, config, 12512, 0);
                int coverageSamples = getAttrib(egl, display, config, 12513, 0);
                // Coverage sampling is considered only when standard multisampling did not match,
                // under the same colour and sample-count rules.
                if (multisampleConfig == null && coverageBuffers == 1 && coverageSamples >= this.sampleCount && r == this.redSize && g == this.greenSize && b == this.blueSize && a == this.alphaSize) {
                    multisampleConfig = config;
                }
            }
        }
        // Returns null when no config passed the depth and stencil test and also matched one of
        // the three colour rules.
        if (multisampleConfig != null) {
            return multisampleConfig;
        }
        if (exactConfig != null) {
            return exactConfig;
        }
        return closestConfig;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        // This is the usual two-pass query: a call with a null array only counts the matches, and
        // the second call fills an array of that size.
        int[] num_config = new int[1];
        egl.eglChooseConfig(display, this.configSpec, null, 0, num_config);
        int numConfigs = num_config[0];
        if (numConfigs <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }
        EGLConfig[] configs = new EGLConfig[numConfigs];
        egl.eglChooseConfig(display, this.configSpec, configs, numConfigs, num_config);
        return chooseBestConfig(egl, display, configs);
    }
}
