package render.buffer;

import app.render2.VertexAttributes;
import utils.Disposable;

import java.nio.FloatBuffer;

/**
 * Vertex storage bound to a Screen's attributes. setVertices takes an array, an offset and a float
 * count.
 */
public interface VertexData extends Disposable {
    VertexAttributes getAttributes();

    int getNumVertices();

    void setVertices(float[] fArr, int i, int i2);

    FloatBuffer getBuffer(boolean z);

    void bind(Screen screen, int[] iArr);

    void unbind(Screen screen, int[] iArr);

    void rebind();

    @Override
    void dispose();
}
