package app.particles;

import common.ConfigReader;
import common.ConfigScope;
import common.Disposable;

import geometry.Bounds;
import geometry.Quaternion;
import geometry.Vec3;

import com.badlogic.gdx.math.Matrix4;

import assets.RenderContext;

/**
 * Base for particle parts. dispose, draw and read do nothing here, so a subclass overrides only
 * what it needs.
 */
public abstract class ParticleBase implements Disposable, ConfigReader.Configurable {
    /**
     * Scratch objects shared by every instance and subclass. Their values hold only within a
     * single call, and two threads must not use them at once.
     */
    protected static final Bounds tmpBounds;
    protected static final Quaternion tmpQuat1;
    protected static final Quaternion tmpQuat2;
    protected static final Matrix4 tmpMatrix;
    protected static final Vec3 tmpVec1;
    protected static final Vec3 tmpVec2;
    protected static final Vec3 tmpVec3;
    protected static final Vec3 tmpVec4;
    protected static final Vec3 tmpVec5;
    protected static final Vec3 tmpVec6;

    static {
        tmpVec1 = new Vec3();
        tmpVec2 = new Vec3();
        tmpVec3 = new Vec3();
        tmpVec4 = new Vec3();
        tmpVec5 = new Vec3();
        tmpVec6 = new Vec3();
        tmpQuat1 = new Quaternion();
        tmpQuat2 = new Quaternion();
        tmpBounds = new Bounds();
        tmpMatrix = new Matrix4();
    }

    @Override
    public void dispose() {
    }

    public void draw(RenderContext rc, EffectData data) {
    }

    @Override
    public void read(ConfigReader reader, ConfigScope scope) {
    }
}
