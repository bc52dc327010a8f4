/*
 * Defines the contract shared by VertexArray and VertexBufferObject: they keep vertices in a float
 * buffer, upload them to GL, wire attributes to a shader, unbind, rebind after the buffer is
 * recreated, and dispose.
 */
package render.buffer;

import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.utils.Disposable;

import java.nio.FloatBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public interface VertexData extends Disposable {
    VertexAttributes getAttributes();

    int getNumVertices();

    void setVertices(float[] fArr, int i, int i2);

    FloatBuffer getBuffer(boolean z);

    void bind(ShaderProgram screen, int[] iArr);

    void unbind(ShaderProgram screen, int[] iArr);

    void rebind();

    @Override
    void dispose();
}
