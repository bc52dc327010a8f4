/*
 * Builds the grey disabled shader the first time it is requested and returns that same program on
 * every later call; callers set it on the batch around a widget's draw. A failed compile is logged
 * through Gdx.app.error, not thrown, and the program is still returned.
 */
package app.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Shaders set on the batch around a widget's draw. The disabled shader draws the widget in grey:
 * each pixel's colour (times the batch colour) is replaced by its luminance, alpha kept.
 */
public class ShaderFactory {

    private static ShaderProgram disabledShader;

    /**
     * The attribute names come from ShaderProgram's constants, so they match the names SpriteBatch
     * gives its mesh attributes; texture coordinates use index 0.
     */
    private static final String VERTEX = "attribute vec4 " + ShaderProgram.POSITION_ATTRIBUTE + ";\n"
            + "attribute vec4 " + ShaderProgram.COLOR_ATTRIBUTE + ";\n"
            + "attribute vec2 " + ShaderProgram.TEXCOORD_ATTRIBUTE + "0;\n"
            + "uniform mat4 u_projTrans;\n"
            + "varying vec4 v_color;\n"
            + "varying vec2 v_texCoords;\n"
            + "void main()\n"
            + "{\n"
            + "   v_color = " + ShaderProgram.COLOR_ATTRIBUTE + ";\n"
            + "   v_color.a = v_color.a * (255.0/254.0);\n"
            + "   v_texCoords = " + ShaderProgram.TEXCOORD_ATTRIBUTE + "0;\n"
            + "   gl_Position =  u_projTrans * " + ShaderProgram.POSITION_ATTRIBUTE + ";\n"
            + "}\n";

    /**
     * LOWP is lowp only under GL ES, which needs precision qualifiers; desktop GL defines it as
     * empty. The grey weights are the standard luma coefficients, so for example pure red (1,0,0)
     * becomes grey 0.299.
     */
    private static final String FRAGMENT = "#ifdef GL_ES\n"
            + "#define LOWP lowp\n"
            + "precision mediump float;\n"
            + "#else\n"
            + "#define LOWP \n"
            + "#endif\n"
            + "varying LOWP vec4 v_color;\n"
            + "varying vec2 v_texCoords;\n"
            + "uniform sampler2D u_texture;\n"
            + "void main()\n"
            + "{\n"
            + "  vec4 c = v_color * texture2D(u_texture, v_texCoords);\n"
            + "  float grey = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "  gl_FragColor = vec4(grey, grey, grey, c.a);\n"
            + "}";

    public static ShaderProgram getDisabledShader() {
        if (disabledShader == null) {
            // Creation needs a live GL context, which is why the program is built lazily on the
            // first call.
            disabledShader = new ShaderProgram(VERTEX, FRAGMENT);
            // Callers receive the program even when it failed to compile; the log is the only sign
            // of the failure.
            if (!disabledShader.isCompiled()) {
                Gdx.app.error("ShaderFactory", disabledShader.getLog());
            }
        }
        return disabledShader;
    }
}
