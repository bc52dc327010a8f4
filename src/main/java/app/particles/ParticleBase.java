/*
 * Abstract base for particle parts that can be disposed, drawn against an AssetManager and effect
 * data, and read from JSON. All three methods are empty here, so subclasses supply behaviour by
 * overriding them. The static block creates the scratch vectors, quaternions and matrices once.
 */
package app.particles;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Disposable;

import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.math.Matrix4;

import com.badlogic.gdx.assets.AssetManager;

public abstract class ParticleBase implements Disposable, Json.Serializable {
    /**
     * The scratch objects are static, so every instance in the process shares them, and a value
     * held in one can be overwritten by any other code that uses the same object.
     */
    protected static final Matrix3 tmpBounds;
    protected static final Quaternion tmpQuat1;
    protected static final Quaternion tmpQuat2;
    protected static final Matrix4 tmpMatrix;
    protected static final Vector3 tmpVec1;
    protected static final Vector3 tmpVec2;
    protected static final Vector3 tmpVec3;
    protected static final Vector3 tmpVec4;
    protected static final Vector3 tmpVec5;
    protected static final Vector3 tmpVec6;

    static {
        tmpVec1 = new Vector3();
        tmpVec2 = new Vector3();
        tmpVec3 = new Vector3();
        tmpVec4 = new Vector3();
        tmpVec5 = new Vector3();
        tmpVec6 = new Vector3();
        tmpQuat1 = new Quaternion();
        tmpQuat2 = new Quaternion();
        tmpBounds = new Matrix3();
        tmpMatrix = new Matrix4();
    }

    @Override
    public void dispose() {
    }

    public void draw(AssetManager rc, EffectData data) {
    }

    @Override
    public void read(Json reader, JsonValue scope) {
    }
}
