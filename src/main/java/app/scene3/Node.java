/*
 * A scene-graph node with position, rotation and scale, local and world matrices, and children
 * whose parent links it keeps in step. find looks nodes up by name, while insertChild and
 * removeChild maintain the tree. calculateTransforms fills world matrices from the top down, and
 * applyAnimations then updates renderable transforms from the bone nodes' world matrices. A world
 * matrix reads the parent's stored one, so parents must be computed before their children.
 */
package app.scene3;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.math.Matrix4;

public class Node {
    public String name;
    public boolean visible = true, dirty;

    public final Vector3 position = new Vector3();
    public final Quaternion rotation = new Quaternion(0, 0, 0, 1);
    public final Vector3 scale = new Vector3(1, 1, 1);
    public final Matrix4 localTransform = new Matrix4();
    public final Matrix4 worldTransform = new Matrix4();

    public Array<Renderable> animations = new Array<>(2);

    protected Node parent;
    private final Array<Node> children = new Array<>(2);

    /**
     * Every node at one level is checked before any child list is searched. Returns the first
     * match, or null if there is none.
     */
    public static Node find (Array<Node> nodes, String id, boolean recursive, boolean ignoreCase) {
        int n = nodes.size;
        Node node;
        if (ignoreCase) {
            for (int i = 0; i < n; i++) {
                node = nodes.get(i);
                if (node.name.equalsIgnoreCase(id))
                    return node;
            }
        } else {
            for (int i = 0; i < n; i++) {
                node = nodes.get(i);
                if (node.name.equals(id))
                    return node;
            }
        }
        if (recursive) {
            for (int i = 0; i < n; i++) {
                node = find(nodes.get(i).children, id, true, ignoreCase);
                if (node != null)
                    return node;
            }
        }
        return null;
    }

    public <T extends Node> int addChild(T child) {
        return insertChild(-1, child);
    }

    /**
     * A renderable is skipped unless both arrays are set and boneTransforms has exactly one entry
     * per transform.
     */
    public void applyAnimations (boolean recursive) {
        for (Renderable sp : animations) {
            if (sp.boneTransforms != null && sp.transforms != null && sp.boneTransforms.size == sp.transforms.length)
                for (int i = 0, n = sp.boneTransforms.size; i < n; i++) {
                    sp.transforms[i].q(sp.boneTransforms.keys[i].worldTransform).j(sp.boneTransforms.values[i]);
                }
        }
        if (recursive) {
            for (Node node : children) node.applyAnimations(true);
        }
    }

    public Matrix4 getLocalTransform () {
        if (!dirty) localTransform.p(position, rotation, scale);
        return localTransform;
    }

    /**
     * The local matrix is built before the world matrix, and children run after their parent, so
     * each child reads an up-to-date parent matrix.
     */
    public void calculateTransforms (boolean recursive) {
        getLocalTransform();
        getWorldTransform();
        if (recursive) {
            for (Node child : children)
                child.calculateTransforms(true);
        }
    }

    /**
     * Invisible nodes and roots use only their local matrix and ignore any parent.
     */
    public Matrix4 getWorldTransform () {
        if (!visible || parent == null)
            worldTransform.q(localTransform);
        else
            worldTransform.q(parent.worldTransform).j(localTransform);
        return worldTransform;
    }

    public Node getParent() {
        return parent;
    }

    public <T extends Node> int insertChild(int index, T child) {
        // Walking up from this node rejects a child that is this node or one of its ancestors,
        // since either would create a cycle.
        for (Node p = this; p != null; p = p.getParent())
            if (p == child) throw new GdxRuntimeException("Cannot add a parent as a child");
        Node p = child.getParent();
        if (p != null && !p.removeChild(child)) throw new GdxRuntimeException("Could not remove child from its current parent");

        // Any out-of-range index appends: with 3 children, insertChild(7, c) returns 3.
        if (index < 0 || index >= children.size) {
            index = children.size;
            children.add(child);
        } else
            children.insert(index, child);
        child.parent = this;
        return index;
    }

    public <T extends Node> boolean removeChild(T child) {
        // Matches by identity. If the node is not a direct child, returns false and leaves
        // child.parent unchanged.
        if (!children.removeValue(child, true)) return false;
        child.parent = null;
        return true;
    }
}
