package app.scene3;

import com.badlogic.gdx.math.Matrix4;

import gfx.Mesh;
import utils.ParamMap;

public class Renderable {
    public GridCell cell;
    public boolean visible = true;

    public Mesh model;

    /** Bone transforms, recomputed by {@link Node#applyAnimations} */
    public Matrix4[] transforms;

    /** This maps bones to their respective bone transform, which is used to calculate {@link Renderable#transforms} */
    public ParamMap<Node, Matrix4> boneTransforms;
}
