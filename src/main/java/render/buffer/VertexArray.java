/*
 * Implements VertexData with vertices held in a direct byte buffer, read through a float view, and
 * backed by one GL array buffer. setVertices copies data in and uploads it at once with
 * bufferSubData if the buffer is currently bound. Otherwise the data stays dirty, and bind
 * re-uploads the whole buffer with glBufferData. bind also sets an attribute pointer for every
 * attribute with a valid location on each call, and unbind disables those attributes. rebind
 * allocates a new GL buffer and marks the data dirty so the next bind uploads it again.
 */
package render.buffer;

import com.badlogic.gdx.utils.BufferUtils;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.Gdx;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class VertexArray implements VertexData {
    final VertexAttributes attributes;
    final FloatBuffer floatBuffer;
    final ByteBuffer byteBuffer;
    final boolean isStatic;
    final boolean useBufferCopy;
    final int usage;
    boolean dirty;
    boolean bound;
    int handle;

    public VertexArray(boolean flag, int i, VertexAttributes vertexAttributes) {
        bound = false;
        dirty = false;
        isStatic = flag;
        attributes = vertexAttributes;
        // Capacity is the byte size of one vertex times the vertex count; for example, 100
        // vertices of 20 bytes give 2000 bytes.
        byteBuffer = BufferUtils.d(vertexAttributes.vertexSize * i);
        useBufferCopy = true;
        // GL_STATIC_DRAW for static data, GL_DYNAMIC_DRAW otherwise
        usage = flag ? 35044 : 35048;
        floatBuffer = byteBuffer.asFloatBuffer();
        handle = createBufferObject();
        // After the flips both limits are zero, so getNumVertices reports 0 until vertices are
        // set.
        floatBuffer.flip();
        byteBuffer.flip();
    }

    private void uploadBuffer() {
        if (bound) {
            // Replaces bytes from offset 0 up to the current byte limit, inside storage that
            // createBufferObject already sized to the full capacity.
            Gdx.gl.bufferSubData(34962, 0, byteBuffer.limit(), byteBuffer);
            dirty = false;
        }
    }

    private int createBufferObject() {
        int i = Gdx.gl.glGenBuffer();
        Gdx.gl.glBindBuffer(34962, i);
        // Reserves the full capacity with no data, so later sub-data uploads of up to that many
        // bytes fit.
        Gdx.gl.glBufferData(34962, byteBuffer.capacity(), null, usage);
        Gdx.gl.glBindBuffer(34962, 0);
        return i;
    }

    @Override
    public VertexAttributes getAttributes() {
        return attributes;
    }

    @Override
    public int getNumVertices() {
        // The float limit times 4 gives bytes, divided by the vertex size in bytes; for example,
        // 40 floats with a 20-byte vertex give 8 vertices.
        return floatBuffer.limit() * 4 / attributes.vertexSize;
    }

    @Override
    public void setVertices(float[] fArr, int i, int i2) {
        dirty = true;
        if (useBufferCopy) {
            BufferUtils.copy(fArr, byteBuffer, i2, i);
            floatBuffer.position(0);
            floatBuffer.limit(i2);
        } else {
            floatBuffer.clear();
            floatBuffer.put(fArr, i, i2);
            floatBuffer.flip();
            byteBuffer.position(0);
            // The byte limit is the float count shifted left by 2, that is, times 4 bytes.
            byteBuffer.limit(floatBuffer.limit() << 2);
        }
        // The upload happens only while bound; otherwise dirty stays true and bind uploads the
        // data.
        uploadBuffer();
    }

    @Override
    public FloatBuffer getBuffer(boolean z) {
        // Passing true marks the data dirty so that edits made through the returned buffer reach
        // GL at the next bind; passing false leaves the flag as it was.
        dirty = z | dirty;
        return floatBuffer;
    }

    @Override
    public void bind(ShaderProgram screen, int[] iArr) {
        GL20 gl = Gdx.gl;
        gl.glBindBuffer(34962, handle);
        if (dirty) {
            byteBuffer.limit(floatBuffer.limit() * 4);
            gl.glBufferData(34962, byteBuffer.limit(), byteBuffer, usage);
            dirty = false;
        }
        int size = attributes.size();
        // With no location array, each attribute's location is looked up by name. Otherwise
        // iArr[i] gives the location for attribute i. Negative locations are skipped in both
        // cases.
        if (iArr == null) {
            for (int i = 0; i < size; i++) {
                VertexAttribute vertexAttribute = attributes.get(i);
                int attributeLocation = screen.getAttributeLocation(vertexAttribute.name);
                if (attributeLocation >= 0) {
                    screen.enableAttribute(attributeLocation);
                    screen.setAttributePointer(attributeLocation, vertexAttribute.components, vertexAttribute.type, vertexAttribute.normalized, attributes.vertexSize, vertexAttribute.offset);
                }
            }
        } else {
            for (int i2 = 0; i2 < size; i2++) {
                VertexAttribute vertexAttribute2 = attributes.get(i2);
                int i3 = iArr[i2];
                if (i3 >= 0) {
                    screen.enableAttribute(i3);
                    screen.setAttributePointer(i3, vertexAttribute2.components, vertexAttribute2.type, vertexAttribute2.normalized, attributes.vertexSize, vertexAttribute2.offset);
                }
            }
        }
        bound = true;
    }

    @Override
    public void unbind(ShaderProgram screen, int[] iArr) {
        int size = attributes.size();
        if (iArr == null) {
            for (int i = 0; i < size; i++) {
                screen.disableAttribute(attributes.get(i).name);
            }
        } else {
            for (int i2 = 0; i2 < size; i2++) {
                int i3 = iArr[i2];
                if (i3 >= 0) {
                    screen.disableAttribute(i3);
                }
            }
        }
        Gdx.gl.glBindBuffer(34962, 0);
        // Once bound is false, setVertices stops uploading directly and leaves the data dirty for
        // the next bind.
        bound = false;
    }

    @Override
    public void rebind() {
        handle = createBufferObject();
        dirty = true;
    }

    @Override
    public void dispose() {
        GL20 gl = Gdx.gl;
        gl.glBindBuffer(34962, 0);
        gl.glDeleteBuffer(handle);
        handle = 0;
    }
}
