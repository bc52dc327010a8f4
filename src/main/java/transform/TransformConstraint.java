/*
 * Pulls a list of bones toward a target bone's rotation, position, scale and shear, each blended
 * by its own mix. The constructor resolves the bones and the target by name in the skeleton and
 * copies the mixes from data. apply picks one of four modes from data.local and data.relative.
 * Local modes read applied local values and write through setLocalTransform. World modes edit each
 * bone's world matrix and position directly and then clear appliedValid.
 */
package transform;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.math.MathUtils;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.BoneData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.TransformConstraintData;

public class TransformConstraint implements Constraint {
	final TransformConstraintData data;
	final Array<Bone> bones;
	Bone target;
	/**
	 * A mix of 0 leaves that property alone. mixX drives both x and y, mixScaleX drives both scale
	 * axes, and mixShearY drives the shear.
	 */
	float mixRotate, mixX, mixScaleX, mixShearY;
	boolean active;
	/**
	 * Scratch vector reused by both world modes for the offset point.
	 */
	final Vector2 temp = new Vector2();

	public TransformConstraint (TransformConstraintData data, Skeleton skeleton) {
		if (data == null) throw new IllegalArgumentException("data cannot be null.");
		if (skeleton == null) throw new IllegalArgumentException("skeleton cannot be null.");
		this.data = data;
		mixRotate = data.mixRotate;
		mixX = data.mixX;
		mixScaleX = data.mixScaleX;
		mixShearY = data.mixShearY;

		bones = new Array<Bone>(data.bones.size);
		for (BoneData boneRef : data.bones)
			bones.add(skeleton.findBone(boneRef.name));

		target = skeleton.findBone(data.target.name);
	}

	/** Applies the constraint in local or world space, either absolute or relative to the bones' current transforms. */
	@Override
	public void apply () {
        TransformConstraintData data = this.data;
		if (data.local)
			if (data.relative)
				applyRelative();
			else
				applyAbsolute();
		else if (data.relative)
			applyRelativeWorld();
		else
			applyAbsoluteWorld();
	}

	private void applyAbsolute() {
        TransformConstraintData data = this.data;
        float rotateMix = mixRotate;
		float translateMix = mixX, scaleMix = mixScaleX;
		float shearMix = mixShearY;
        Bone target = this.target;
		// The target's local values must be refreshed before they are read below.
		if (!target.appliedValid) target.updateAppliedTransform();
        Array<Bone> bones = this.bones;
        int i = 0, n = bones.size;
		while (i < n) {
            Bone bone = bones.get(i++);
			if (!bone.appliedValid) bone.updateAppliedTransform();
			float rotation = bone.rotation;
			if (rotateMix != 0) {
				float r = target.rotation - rotation + data.offsetRotation;
				// wrap the difference to [-180, 180] degrees
				r -= (16384 - (int)(16384.499999999996 - r / 360)) * 360;
				rotation += r * rotateMix;
			}
			float x = bone.x, y = bone.y;
			if (translateMix != 0) {
				x += (target.x - x + data.offsetX) * translateMix;
				y += (target.y - y + data.offsetY) * translateMix;
			}
			float scaleX = bone.scaleX, scaleY = bone.scaleY;
			if (scaleMix != 0) {
				// The blended scale is divided by the current one. For example, scaleX 2, target 4
				// and mix 0.5 give (2 + 2 * 0.5) / 2 = 1.5. A zero scale is left unchanged and is
				// never divided by.
				if (scaleX != 0) scaleX = (scaleX + (target.scaleX - scaleX + data.offsetScaleX) * scaleMix) /scaleX;
				if (scaleY != 0) scaleY = (scaleY + (target.scaleY - scaleY + data.offsetScaleY) * scaleMix) /scaleY;
			}
			float shearY = bone.shearY;
			if (shearMix != 0) {
				float r = target.shearY - shearY + data.offsetShearY;
				// wrap the difference to [-180, 180] degrees
				r -= (16384 - (int)(16384.499999999996 - r / 360)) * 360;
				shearY += r * shearMix;
			}
			// Only shearY is constrained; the bone's own shearX is passed through.
			bone.setLocalTransform(x, y, rotation, scaleX, scaleY, bone.shearX, shearY);
		}
	}

	private void applyAbsoluteWorld() {
		TransformConstraintData data = this.data;
        float rotateMix = mixRotate;
		float translateMix = mixX, scaleMix = mixScaleX;
		float shearMix = mixShearY;
        Bone target = this.target;
        float ta = target.a, tb = target.b, tc = target.c, td = target.d;
		// A negative determinant means the target's axes are mirrored, so the offset degrees are
		// converted to radians with the sign flipped.
		float degRadReflect = ta * td - tb * tc > 0 ? 0.017453292F : -0.017453292F;
		float offsetRotation = data.offsetRotation * degRadReflect;
		float offsetShearY = data.offsetShearY * degRadReflect;
        Array<Bone> bones = this.bones;
        int i = 0, n = bones.size;
		while (i < n) {
            Bone bone = bones.get(i++);
            boolean modified = false;

			if (rotateMix != 0) {
                float a = bone.a, b = bone.b, c = bone.c, d = bone.d;
                // This is the angle between the target's and the bone's X axes, brought back into
                // [-π, π] by one turn. For example, a target at 90°, a bone at 0° and mix 0.5 turn
                // the bone by 45°.
                float r = MathUtils.atan2(tc, ta) - MathUtils.atan2(c, a) + offsetRotation;
				if (r > 3.1415927F)
					r -= 6.2831855F;
				else if (r < -3.1415927F)
					r += 6.2831855F;
				r *= rotateMix;
                float cos = MathUtils.cos(r), sin = MathUtils.sin(r);
				// Rotates the X column (a, c) and the Y column (b, d) of the bone's world matrix
				// by r.
				bone.a = cos * a - sin * c;
				bone.b = cos * b - sin * d;
				bone.c = sin * a + cos * c;
				bone.d = sin * b + cos * d;
				modified = true;
			}

			if (translateMix != 0) {
				Vector2 temp = this.temp;
 		    	// The offset is a point in the target's space, and the bone moves toward that
 		    	// point's world position by translateMix.
 		    	target.localToWorld(temp.set(data.offsetX, data.offsetY));
				bone.worldX += (temp.x - bone.worldX) * translateMix;
				bone.worldY += (temp.y - bone.worldY) * translateMix;
				modified = true;
			}

			// Only a positive mix is applied. A column's length is that axis's scale, which is
			// blended toward the target's plus the offset. A zero-length column stays zero.
			if (scaleMix > 0) {
				float s = (float)Math.sqrt(bone.a * bone.a + bone.c * bone.c);
				if (s != 0) s = (s + ((float)Math.sqrt(ta * ta + tc * tc) - s + data.offsetScaleX) * scaleMix) / s;
				bone.a *= s;
				bone.c *= s;
				s = (float)Math.sqrt(bone.b * bone.b + bone.d * bone.d);
				if (s != 0) s = (s + ((float)Math.sqrt(tb * tb + td * td) - s + data.offsetScaleY) * scaleMix) / s;
				bone.b *= s;
				bone.d *= s;
				modified = true;
			}

			if (shearMix > 0) {
		    	float b = bone.b, d = bone.d;
		    	float by = MathUtils.atan2(d, b);
		    	// r is how far the target's angle between its Y and X axes differs from the
		    	// bone's. The bone's Y axis turns by that amount times shearMix and keeps its
		    	// length.
		    	float r = MathUtils.atan2(td, tb) - MathUtils.atan2(tc, ta) - (by - MathUtils.atan2(bone.c, bone.a));
                if (r > 3.1415927F)
					r -= 6.2831855F;
				else if (r < -3.1415927F)
					r += 6.2831855F;
				r = by + (r + offsetShearY) * shearMix;
				float s = (float)Math.sqrt(b * b + d * d);
				bone.b = MathUtils.cos(r) * s;
				bone.d = MathUtils.sin(r) * s;
				modified = true;
			}

			// Clearing appliedValid makes local modes call updateAppliedTransform before they read
			// this bone's local values again.
			if (modified) bone.appliedValid = false;
		}
	}

	private void applyRelative() {
        TransformConstraintData data = this.data;
        float rotateMix = mixRotate;
		float translateMix = mixX, scaleMix = mixScaleX;
		float shearMix = mixShearY;
        Bone target = this.target;
		if (!target.appliedValid) target.updateAppliedTransform();
        Array<Bone> bones = this.bones;
        int i = 0, n = bones.size;
		while (i < n) {
            Bone bone = bones.get(i++);
			if (!bone.appliedValid) bone.updateAppliedTransform();
			float rotation = bone.rotation;
			// Relative modes add the target's values to the bone's own rather than blending toward
			// them, and this rotation is not wrapped.
			if (rotateMix != 0) rotation += (target.rotation + data.offsetRotation) * rotateMix;
			float x = bone.x, y = bone.y;
			if (translateMix != 0) {
				x += (target.x + data.offsetX) * translateMix;
				y += (target.y + data.offsetY) * translateMix;
			}
			float scaleX = bone.scaleX, scaleY = bone.scaleY;
			if (scaleMix != 0) {
				// Scales multiply. For example, target scaleX 2 with mix 0.5 gives a factor of (2
				// - 1) * 0.5 + 1 = 1.5, while a target scale of 1 gives a factor of 1 at any mix.
				scaleX *= ((target.scaleX - 1 + data.offsetScaleX) * scaleMix) + 1;
				scaleY *= ((target.scaleY - 1 + data.offsetScaleY) * scaleMix) + 1;
			}
			float shearY = bone.shearY;
			if (shearMix != 0) shearY += (target.shearY + data.offsetShearY) * shearMix;
            bone.setLocalTransform(x, y, rotation, scaleX, scaleY, bone.shearX, shearY);
		}
	}

	private void applyRelativeWorld() {
		TransformConstraintData data = this.data;
        float rotateMix = mixRotate;
		float translateMix = mixX, scaleMix = mixScaleX;
		float shearMix = mixShearY;
        Bone target = this.target;
        float ta = target.a, tb = target.b, tc = target.c, td = target.d;
		float degRadReflect = ta * td - tb * tc > 0 ? 0.017453292F : -0.017453292F;
		float offsetRotation = data.offsetRotation * degRadReflect, offsetShearY = data.offsetShearY * degRadReflect;
        Array<Bone> bones = this.bones;
        int i = 0, n = bones.size;
		while (i < n) {
            Bone bone = bones.get(i++);
            boolean modified = false;

			if (rotateMix != 0) {
                float a = bone.a, b = bone.b, c = bone.c, d = bone.d;
                // The rotation comes from the target's X-axis angle plus the offset only; the
                // bone's current angle does not enter.
                float r = MathUtils.atan2(tc, ta) + offsetRotation;
				if (r > 3.1415927F)
					r -= 6.2831855F;
				else if (r < -3.1415927F)
					r += 6.2831855F;
				r *= rotateMix;
				float cos = MathUtils.cos(r), sin = MathUtils.sin(r);
				bone.a = cos * a - sin * c;
				bone.b = cos * b - sin * d;
				bone.c = sin * a + cos * c;
				bone.d = sin * b + cos * d;
				modified = true;
			}

			if (translateMix != 0) {
				Vector2 temp = this.temp;
		    	target.localToWorld(temp.set(data.offsetX, data.offsetY));
				// Adds the whole world position of the target's offset point, scaled by
				// translateMix.
				bone.worldX += temp.x * translateMix;
				bone.worldY += temp.y * translateMix;
				modified = true;
			}

			if (scaleMix > 0) {
				// Uses the target's axis length minus 1, so an unscaled target gives a factor of 1
				// at any mix.
				float s = ((float)Math.sqrt(ta * ta + tc * tc) - 1 + data.offsetScaleX) * scaleMix + 1;
				bone.a *= s;
				bone.c *= s;
				s = ((float)Math.sqrt(tb * tb + td * td) - 1 + data.offsetScaleY) * scaleMix + 1;
				bone.b *= s;
				bone.d *= s;
				modified = true;
			}

			if (shearMix > 0) {
				float r = MathUtils.atan2(td, tb) - MathUtils.atan2(tc, ta);
                if (r > 3.1415927F)
					r -= 6.2831855F;
				else if (r < -3.1415927F)
					r += 6.2831855F;
				float b = bone.b, d = bone.d;
				// Subtracting π/2 means a target with perpendicular axes adds no shear. The result
				// turns the bone's Y axis while its length is kept.
				r = MathUtils.atan2(d, b) + (r - 1.5707964F + offsetShearY) * shearMix;
				float s = (float)Math.sqrt(b * b + d * d);
				bone.b = MathUtils.cos(r) * s;
				bone.d = MathUtils.sin(r) * s;
				modified = true;
			}

			if (modified) bone.appliedValid = false;
		}
	}

	@Override
    public String toString () {
		return data.name;
	}
}
