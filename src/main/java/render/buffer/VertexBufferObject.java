/*
 * Implements VertexData with a GL30 vertex array object wrapped around one array buffer. bind
 * binds the vertex array, and re-specifies the attribute pointers only when the cached locations
 * differ. It then uploads the data if it is dirty. setVertices uploads at once only while bound.
 * unbind just unbinds the vertex array, leaving the recorded attribute state in it. dispose
 * deletes the buffer, releases the byte buffer and deletes the vertex array.
 */
package render.buffer;

import com.badlogic.gdx.utils.BufferUtils;

import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.Gdx;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class VertexBufferObject implements VertexData {
    /**
     * A one-int scratch buffer shared by every instance, used to pass names to genVertexArrays and
     * deleteVertexArrays.
     */
    static final IntBuffer tmpBuffer = BufferUtils.f(1);
    final VertexAttributes attributes;
    final FloatBuffer floatBuffer;
    final ByteBuffer byteBuffer;
    final boolean isStatic;
    final int usage;
    final boolean ownsBuffer;
    /**
     * Holds the attribute locations that were in place when the pointers were last set, in
     * attribute order; it is empty until the first bind.
     */
    IntArray attributeCache = new IntArray();
    boolean dirty;
    boolean bound;
    int bufferHandle;
    int handle;

    public VertexBufferObject(boolean flag, int i, VertexAttributes vertexAttributes) {
        dirty = false;
        bound = false;
        // bufferHandle names the vertex array and is -1 when none exists, while handle names the
        // array buffer.
        bufferHandle = -1;
        isStatic = flag;
        attributes = vertexAttributes;
        byteBuffer = BufferUtils.g(vertexAttributes.vertexSize * i);
        floatBuffer = byteBuffer.asFloatBuffer();
        ownsBuffer = true;
        floatBuffer.flip();
        byteBuffer.flip();
        handle = Gdx.gl.glGenBuffer();
        usage = flag ? 35044 : 35048;
        createHandle();
    }

    // Re-specifies the attribute pointers only when the cached locations no longer match.
    private void setupAttributes(ShaderProgram screen, int[] iArr) {
        boolean z = true;
        if (attributeCache.size == 0) {
            z = false;
        }
        int size = attributes.size();
        if (z) {
            if (iArr == null) {
                for (int i = 0; z && i < size; i++) {
                    int attributeLocation = screen.getAttributeLocation(attributes.get(i).name);
                    z = attributeLocation == attributeCache.get(i);
                }
            } else {
                // With an explicit location array, its length must also match the cache, or the
                // pointers are rebuilt.
                z = iArr.length == attributeCache.size;
                for (int i2 = 0; z && i2 < size; i2++) {
                    z = iArr[i2] == attributeCache.get(i2);
                }
            }
        }
        if (!z) {
            // The array buffer must be bound before setting the pointers, because each pointer
            // refers to the buffer bound at that moment and is recorded in the currently bound
            // vertex array.
            Gdx.gl20.glBindBuffer(34962, handle);
            // The previously cached locations are disabled before the cache is rebuilt, so stale
            // attributes do not stay enabled.
            unbindAttributes(screen);
            attributeCache.clear();
            for (int i3 = 0; i3 < size; i3++) {
                VertexAttribute vertexAttribute = attributes.get(i3);
                if (iArr == null) {
                    attributeCache.add(screen.getAttributeLocation(vertexAttribute.name));
                } else {
                    attributeCache.add(iArr[i3]);
                }
                // Negative locations are stored as well, which keeps the cache aligned index by
                // index with the attributes.
                int i4 = attributeCache.get(i3);
                if (i4 >= 0) {
                    screen.enableAttribute(i4);
                    screen.setAttributePointer(i4, vertexAttribute.components, vertexAttribute.type, vertexAttribute.normalized, attributes.vertexSize, vertexAttribute.offset);
                }
            }
        }
    }

    private void uploadIfDirty(GL20 gl) {
        if (dirty) {
            gl.glBindBuffer(34962, handle);
            byteBuffer.limit(floatBuffer.limit() * 4);
            gl.glBufferData(34962, byteBuffer.limit(), byteBuffer, usage);
            dirty = false;
        }
    }

    private void uploadIfBound() {
        if (bound) {
            Gdx.gl.glBindBuffer(34962, handle);
            // Re-specifies the whole buffer from the byte buffer's current limit, which the
            // preceding copy is expected to have set.
            Gdx.gl.glBufferData(34962, byteBuffer.limit(), byteBuffer, usage);
            dirty = false;
        }
    }

    private void createHandle() {
        IntBuffer intBuffer = tmpBuffer;
        intBuffer.clear();
        Gdx.gl30.genVertexArrays(1, intBuffer);
        bufferHandle = intBuffer.get();
    }

    private void deleteHandle() {
        // The -1 guard makes a second delete do nothing.
        if (bufferHandle != -1) {
            IntBuffer intBuffer = tmpBuffer;
            intBuffer.clear();
            intBuffer.put(bufferHandle);
            intBuffer.flip();
            Gdx.gl30.deleteVertexArrays(1, intBuffer);
            bufferHandle = -1;
        }
    }

    private void unbindAttributes(ShaderProgram screen) {
        if (attributeCache.size != 0) {
            int size = attributes.size();
            for (int i = 0; i < size; i++) {
                int i2 = attributeCache.get(i);
                if (i2 >= 0) {
                    screen.disableAttribute(i2);
                }
            }
        }
    }

    @Override
    public VertexAttributes getAttributes() {
        return attributes;
    }

    @Override
    public int getNumVertices() {
        return floatBuffer.limit() * 4 / attributes.vertexSize;
    }

    @Override
    public void setVertices(float[] fArr, int i, int i2) {
        dirty = true;
        BufferUtils.copy(fArr, byteBuffer, i2, i);
        floatBuffer.position(0);
        floatBuffer.limit(i2);
        // While unbound, the dirty flag set above defers the upload to uploadIfDirty in the next
        // bind.
        uploadIfBound();
    }

    @Override
    public FloatBuffer getBuffer(boolean z) {
        dirty = z | dirty;
        return floatBuffer;
    }

    @Override
    public void bind(ShaderProgram screen, int[] iArr) {
        GL30 glVaoApi = Gdx.gl30;
        // The vertex array is bound first so that the attribute setup and the upload both act
        // within it.
        glVaoApi.glBindVertexArray(bufferHandle);
        setupAttributes(screen, iArr);
        uploadIfDirty(glVaoApi);
        this.bound = true;
    }

    @Override
    public void unbind(ShaderProgram screen, int[] iArr) {
        // Attributes stay enabled inside the vertex array, so a later bind with the same locations
        // skips setupAttributes' rebuild entirely.
        Gdx.gl30.glBindVertexArray(0);
        this.bound = false;
    }

    @Override
    public void rebind() {
        // Generates a new buffer name and a new vertex array name, and marks the data dirty so the
        // next bind uploads it again.
        handle = Gdx.gl30.glGenBuffer();
        createHandle();
        dirty = true;
    }

    @Override
    public void dispose() {
        GL20 gl = Gdx.gl30;
        gl.glBindBuffer(34962, 0);
        gl.glDeleteBuffer(handle);
        handle = 0;
        if (ownsBuffer) {
            // The byte buffer is allocated in the constructor and ownsBuffer is set true there, so
            // it is released here along with the GL objects.
            BufferUtils.b(byteBuffer);
        }
        deleteHandle();
    }
}
