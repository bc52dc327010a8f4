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
        this.O1(trailRegion.b(), trailRegion.b());
        Layout.disableTouch(this);

        float trailLength = trailRegion.c();
        float stripWidth = trailRegion.b();
        // Each segment boundary gives a pair of top and bottom vertices; 3 segments give 2*2 + 4 =
        // 8 vertices and 6 triangles.
        int vertexCount = (segmentCount - 1) * 2 + 4;
        int triangleCount = vertexCount - 2;

        int floatCount = vertexCount * 2;
        float[] vertexData = new float[floatCount];
        short[] indexData = new short[triangleCount * 3];

        int vi = 0;
        vertexData[vi++] = 0;
        vertexData[vi++] = 0;
        vertexData[vi++] = 0;
        vertexData[vi++] = stripWidth;

        // Middle segments
        for (int i = 0; i < segmentCount - 1; i++) {
            // For segmentCount 4 and length 100, the inner columns sit at x = 25, 50 and 75.
            float segmentX = 1.0F / segmentCount * (i + 1) * trailLength;
            vertexData[vi++] = segmentX;
            vertexData[vi++] = 0;
            vertexData[vi++] = segmentX;
            vertexData[vi++] = stripWidth;
        }

        vertexData[floatCount - 4] = trailLength;
        vertexData[floatCount - 3] = 0;
        vertexData[floatCount - 2] = trailLength;
        vertexData[floatCount - 1] = stripWidth;

        for (int i = 0; i < triangleCount; i++) {
            int off = i * 3;
            // Odd triangles swap their first two indices so every triangle in the strip has the
            // same winding.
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
        this.trailPoints = new Vector2[segmentCount];
        this.trailAngles = new float[segmentCount];

        for (int i = 0; i < this.trailPoints.length; i++) {
            this.trailPoints[i] = new Vector2();
        }

    }

    /** Refreshes mesh vertex positions using current segment history. */
    private void updateVertices(){
        if (this.lastPosition == null) {
            return;
        }

        float[] vertices = this.strip.a();
        int count = this.trailPoints.length;
        float halfWidth = this.H0()/2;
        float headAngle = MathUtils.a(Y0() - this.lastPosition.b, W0() - this.lastPosition.a);
        // The last vertex pair, at count*4, is the head; it stays centered on the actor and is
        // turned to face the direction of movement.
        int offset = count*4;
        float headLeft = headAngle + 1.5707964F;
        vertices[offset] = MathUtils.f(headLeft) * halfWidth;
        vertices[offset+1] = MathUtils.u(headLeft) * halfWidth;
        float headRight = headAngle - 1.5707964F;
        vertices[offset+2] = MathUtils.f(headRight) * halfWidth;
        vertices[offset+3] = MathUtils.u(headRight) * halfWidth;
        for(int idx = count-1; idx>=0; --idx) {
            float ox = this.trailPoints[idx].a-W0();
            float oy = this.trailPoints[idx].b-Y0();
            offset = idx*4;
            float currentAngle = this.trailAngles[idx];
            float leftAngle = currentAngle + 1.5707964F;
            vertices[offset] = ox + MathUtils.f(leftAngle) * halfWidth;
            vertices[offset + 1] = oy + MathUtils.u(leftAngle) * halfWidth;
            float rightAngle = currentAngle - 1.5707964F;
            vertices[offset + 2] = ox + MathUtils.f(rightAngle) * halfWidth;
            vertices[offset + 3] = oy + MathUtils.u(rightAngle) * halfWidth;
        }

    }

    /**
     * Shifts trail segments when the anchor moves or the shift timer expires.
     */
    private void shiftTrail(float delta){
        if (this.lastPosition == null) {
            this.lastPosition = new Vector2(W0(), Y0());
            for(int idx = 0; idx<this.trailPoints.length; ++idx) {
                this.trailPoints[idx].b(this.lastPosition);
            }
        }
        // A shift happens after moving 5 or more units, or once shiftTimer is no longer positive.
        // Nothing resets shiftTimer, so once it runs out, every frame shifts.
        boolean moved =
                Vector2.m(W0()-this.lastPosition.a, Y0()-this.lastPosition.b) >= 5.0F;

        if (this.shiftTimer <= 0) {
            moved = true;
        } else {
            this.shiftTimer = this.shiftTimer - delta;
        }

        if (moved) {
            for(int idx = 0; idx<this.trailPoints.length-1; ++idx) {
                // The oldest point is dropped and the rest move toward index 0, leaving the newest
                // point at the end.
                this.trailPoints[idx].b(this.trailPoints[idx+1]);
                this.trailAngles[idx] = this.trailAngles[idx+1];
            }
            this.trailPoints[this.trailPoints.length-1].b(this.lastPosition);
            this.trailAngles[this.trailAngles.length-1] = MathUtils.a(this.Y0()-this.lastPosition.b, this.W0()-this.lastPosition.a);
            this.lastPosition.p(W0(), Y0());
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The sprite batch is flushed and ended so the polygon renderer can draw with the same
        // matrices, then the batch is restarted.
        batch.flush();
        batch.d();
        PolygonSpriteBatch meshRenderer = GameUtils.getSaveData();
        meshRenderer.o0(batch.F());
        meshRenderer.c0(batch.M());
        if (!meshRenderer.k()) {
            meshRenderer.g0();
        }
        meshRenderer.C().l(C());
        // Parent alpha is folded into the renderer color so the trail fades with its group.
        meshRenderer.C().d *= parentAlpha;
        meshRenderer.f(this.strip, W0(), Y0());
        meshRenderer.flush();
        meshRenderer.d();
        batch.g0();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        shiftTrail(delta);
        updateVertices();
    }
}
