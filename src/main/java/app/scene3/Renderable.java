package app.scene3;

import com.badlogic.gdx.math.Matrix4;

import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.utils.ArrayMap;

public class Renderable {
    public GridCell cell;
    public boolean visible = true;

    public Material model;

    /** Bone transforms, recomputed by {@link Node#applyAnimations} */
    public Matrix4[] transforms;

    /** This maps bones to their respective bone transform, which is used to calculate {@link Renderable#transforms} */
    public ArrayMap<Node, Matrix4> boneTransforms;
}
