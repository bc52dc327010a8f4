/*
 * Abstract camera that holds view and projection matrices and converts points between world and
 * window coordinates. Subclasses implement update. project and unproject only read combined and
 * invProjectionView, which this class never writes itself, so results reflect whatever update last
 * stored there.
 */
package app.render2;

import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Frustum;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.Matrix4;

public abstract class Camera {
    public float far = 100.0f;
    public final Matrix4 invProjectionView = new Matrix4();
    public final Frustum frustum = new Frustum();
    private final Ray ray = new Ray(new Vector3(), new Vector3());
    public float near = 1.0f;
    public final Matrix4 projection = new Matrix4();
    public final Matrix4 combined = new Matrix4();
    public final Matrix4 view = new Matrix4();
    private final Vector3 tmp = new Vector3();
    public final Vector3 direction = new Vector3(0.0f, 0.0f, -1.0f);
    public final Vector3 position = new Vector3();
    public final Vector3 up = new Vector3(0.0f, 1.0f, 0.0f);
    public float viewportX = 0.0f;
    public float viewportY = 0.0f;

    public abstract void update();

    /**
     * Transforms vec in place to normalized device coordinates, then maps each axis from -1..1
     * onto the viewport. For example, x 0 in an 800-wide viewport at 0 becomes 400, and z goes to
     * 0..1. The y result counts from the bottom.
     */
    public Vector3 project(Vector3 vec, float viewportX0, float viewportY0, float viewportWidth, float viewportHeight) {
        vec.prj(combined);
        vec.x = (vec.x + 1.0f) * (viewportWidth / 2.0f) + viewportX0;
        vec.y = (vec.y + 1.0f) * (viewportHeight / 2.0f) + viewportY0;
        vec.z = (vec.z + 1.0f) / 2.0f;
        return vec;
    }

    /**
     * Reverses project for a window point whose y counts from the top. y is flipped with the full
     * screen height, each axis is mapped to -1..1, and the result goes through invProjectionView.
     * For a 600-high screen with the viewport at 0, y 0 becomes 1. vec is overwritten.
     */
    public Vector3 unproject(Vector3 vec, float viewportX0, float viewportY0, float viewportWidth, float viewportHeight) {
        float x = vec.x - viewportX0;
        float y = (float) Gdx.graphics.getHeight() - vec.y - viewportY0;
        vec.x = ((x * 2.0f) / viewportWidth) - 1.0f;
        vec.y = ((2.0f * y) / viewportHeight) - 1.0f;
        vec.z = (vec.z * 2.0f) - 1.0f;
        vec.prj(invProjectionView);
        return vec;
    }
}
