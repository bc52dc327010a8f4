/*
 * An actor that draws a textured ribbon trailing behind its own moving position. On each act,
 * shiftTrail pushes a history of past positions and headings. updateVertices then rewrites the
 * strip's vertices relative to the current position. draw renders the strip through a separate
 * PolygonSpriteBatch. The texture mapping is fixed by the flat layout built in the constructor,
 * and later frames only move the vertices.
 */
package app.fx;

import app.game.GameUtils;
import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

/**
 * Draws a textured strip through the actor's recent positions.
 */
public class BallTrail extends Actor {
    /** Recorded positions of the trail points, oldest first. */
    Vector2[] trailPoints;
    /** Heading angle at each trail point. */
    float[] trailAngles;
    /** Position at the last shift; the strip's head follows the actor from here. */
    Vector2 lastPosition;
    /** Remaining time before a shift is forced. */
    float shiftTimer;
    /** Polygon region rendered as the trail strip. */
    PolygonRegion strip;

    /**
     * Builds the trail mesh and segment history.
     */
    public BallTrail(TextureRegion trailRegion, int segmentCount) {
        // The height of the region is also the strip's width, used as twice halfWidth in
        // updateVertices.
        this.setSize(trailRegion.getRegionHeight(), trailRegion.getRegionHeight());
        Layout.disableTouch(this);

        float trailLength = trailRegion.getRegionWidth();
        float stripWidth = trailRegion.getRegionHeight();
        // One vertex pair per segment boundary plus a head pair. Example: 4 segments give 10
        // vertices, 8 triangles and 20 floats.
        int vertexCount = (segmentCount - 1) * 2 + 4;
        int triangleCount = vertexCount - 2;

        int floatCount = vertexCount * 2;
        float[] vertexData = new float[floatCount];
        short[] indexData = new short[triangleCount * 3];

        // The first pair at x = 0 is bottom then top; these flat starting positions set each
        // vertex's texture coordinates.
        int vi = 0;
        vertexData[vi++] = 0;
        vertexData[vi++] = 0;
        vertexData[vi++] = 0;
        vertexData[vi++] = stripWidth;

        // Middle segments
        for (int i = 0; i < segmentCount - 1; i++) {
            // Example: trailLength 200 and 4 segments place pairs at x = 50, 100 and 150.
            float segmentX = 1.0F / segmentCount * (i + 1) * trailLength;
            vertexData[vi++] = segmentX;
            vertexData[vi++] = 0;
            vertexData[vi++] = segmentX;
            vertexData[vi++] = stripWidth;
        }

        // The last pair closes the strip at the full texture width.
        vertexData[floatCount - 4] = trailLength;
        vertexData[floatCount - 3] = 0;
        vertexData[floatCount - 2] = trailLength;
        vertexData[floatCount - 1] = stripWidth;

        for (int i = 0; i < triangleCount; i++) {
            int off = i * 3;
            // A triangle strip written as a list; odd triangles swap their first two indices to
            // keep one winding. Example: i = 0 gives 0, 1, 2 and i = 1 gives 2, 1, 3.
            if (i % 2 == 0) {
                indexData[off++] = (short) i;
                indexData[off++] = (short) (i + 1);
                indexData[off++] = (short) (i + 2);
            } else {
                indexData[off++] = (short) (i + 1);
                indexData[off++] = (short) i;
                indexData[off++] = (short) (i + 2);
            }
        }

        this.strip = new PolygonRegion(trailRegion, vertexData, indexData);
        // One history slot per segment; the extra vertex pair at the end is the head, placed at
        // the actor itself.
        this.trailPoints = new Vector2[segmentCount];
        this.trailAngles = new float[segmentCount];

        for (int i = 0; i < this.trailPoints.length; i++) {
            this.trailPoints[i] = new Vector2();
        }

    }

    /** Refreshes mesh vertex positions using current segment history. */
    private void updateVertices(){
        // Nothing to build until shiftTrail has seeded the history.
        if (this.lastPosition == null) {
            return;
        }

        float[] vertices = this.strip.getVertices();
        int count = this.trailPoints.length;
        float halfWidth = this.getHeight()/2;
        float headAngle = MathUtils.atan2(getY() - this.lastPosition.y, getX() - this.lastPosition.x);
        // The head pair, at float offset count*4, straddles the actor's own position. It sits a
        // quarter turn either side of the heading from lastPosition, since draw offsets every
        // vertex by getX and getY.
        int offset = count*4;
        float headLeft = headAngle + 1.5707964F;
        vertices[offset] = MathUtils.cos(headLeft) * halfWidth;
        vertices[offset+1] = MathUtils.sin(headLeft) * halfWidth;
        float headRight = headAngle - 1.5707964F;
        vertices[offset+2] = MathUtils.cos(headRight) * halfWidth;
        vertices[offset+3] = MathUtils.sin(headRight) * halfWidth;
        // Each history point, taken relative to the current position, is widened by halfWidth on
        // both sides of its stored heading.
        for(int idx = count-1; idx>=0; --idx) {
            float ox = this.trailPoints[idx].x-getX();
            float oy = this.trailPoints[idx].y-getY();
            offset = idx*4;
            float currentAngle = this.trailAngles[idx];
            float leftAngle = currentAngle + 1.5707964F;
            vertices[offset] = ox + MathUtils.cos(leftAngle) * halfWidth;
            vertices[offset + 1] = oy + MathUtils.sin(leftAngle) * halfWidth;
            float rightAngle = currentAngle - 1.5707964F;
            vertices[offset + 2] = ox + MathUtils.cos(rightAngle) * halfWidth;
            vertices[offset + 3] = oy + MathUtils.sin(rightAngle) * halfWidth;
        }

    }

    /**
     * Shifts trail segments when the anchor moves or the shift timer expires.
     */
    private void shiftTrail(float delta){
        if (this.lastPosition == null) {
            // On the first call every slot is seeded at the current position, so the strip starts
            // collapsed to a point.
            this.lastPosition = new Vector2(getX(), getY());
            for(int idx = 0; idx<this.trailPoints.length; ++idx) {
                this.trailPoints[idx].set(this.lastPosition);
            }
        }
        boolean moved =
                Vector2.len(getX()-this.lastPosition.x, getY()-this.lastPosition.y) >= 5.0F;

        // While shiftTimer is at or below 0, its starting value, every call shifts even without
        // movement.
        if (this.shiftTimer <= 0) {
            moved = true;
        } else {
            this.shiftTimer = this.shiftTimer - delta;
        }

        if (moved) {
            // The oldest entry at index 0 drops off. The newest slot receives lastPosition and the
            // heading from it to the current position.
            for(int idx = 0; idx<this.trailPoints.length-1; ++idx) {
                this.trailPoints[idx].set(this.trailPoints[idx+1]);
                this.trailAngles[idx] = this.trailAngles[idx+1];
            }
            this.trailPoints[this.trailPoints.length-1].set(this.lastPosition);
            this.trailAngles[this.trailAngles.length-1] = MathUtils.atan2(this.getY()-this.lastPosition.y, this.getX()-this.lastPosition.x);
            this.lastPosition.set(getX(), getY());
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The stage batch is ended so a PolygonSpriteBatch with the same matrices can draw the
        // mesh, then restarted for the actors that follow.
        batch.flush();
        batch.end();
        PolygonSpriteBatch meshRenderer = GameUtils.getSaveData();
        meshRenderer.setProjectionMatrix(batch.getProjectionMatrix());
        meshRenderer.setTransformMatrix(batch.getTransformMatrix());
        if (!meshRenderer.isDrawing()) {
            meshRenderer.begin();
        }
        // Tint and alpha follow the actor's color multiplied by the parent alpha.
        meshRenderer.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
        meshRenderer.draw(this.strip, getX(), getY());
        meshRenderer.flush();
        meshRenderer.end();
        batch.begin();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        shiftTrail(delta);
        updateVertices();
    }
}
