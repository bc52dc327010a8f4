/*
 * Rasterizes a polyline of points into an RGBA pixmap showing a thick stroke with a soft, fading
 * rim. buildTexture resets the per-pixel arrays. traceTrail then stamps a disc at sampled
 * positions along each segment into a nearest-distance field, derives a shading intensity for each
 * pixel, and adds fading highlights where the trail passes over itself. renderPixels turns the
 * distances and intensities into bytes. The public static fields are tuning values shared by every
 * instance and read during each build.
 */
package app.game;

import java.nio.ByteBuffer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.graphics.Pixmap;

public class DistanceFieldMap {
    int width;
    int height;
    /**
     * Nearest distance from each pixel to any stamped center, stored row-major at width*y+x and
     * starting at radius.
     */
    float[] distances;
    /**
     * Index of the first stamp that came within baseRadius+reach of a pixel; 0 means no stamp yet.
     */
    int[] stamps;
    /**
     * Set where a much later stamp reached an already stamped pixel; hasMarks lets traceTrail skip
     * the crossing pass when there are none.
     */
    boolean[] marked;
    boolean hasMarks;
    /**
     * Shading strength that renderPixels uses to darken solid pixels.
     */
    float[] intensities;
    /**
     * Disc radius for stampCircle, set on each build to max(2*baseRadius, baseRadius+spread),
     * which is 42 with the defaults.
     */
    int radius;
    public static int baseRadius = 21;
    public static Color nearColor = Color.BLACK;
    public static int spread = 10;
    public static Color farColor = Color.WHITE;
    public static int sampleStep = 1;
    public static int falloff = 30;
    public static int scratch = 0;
    public static int offset = 0;
    public static int reach = 10;

    public DistanceFieldMap(int width, int height) {
        this.width = width;
        this.height = height;
    }

    // Keeps the nearest distance per pixel and the first stamp that reached it;
    // a much later stamp on the same pixel marks a crossing of the trail.
    private void stampCircle(float cx, float cy, int stamp) {
        int r = this.radius;
        float centerX = cx;
        float centerY = cy;
        // The box is clipped to the map and its upper bounds are exclusive, so a center near the
        // right edge stops at column width-1.
        int minX = (int) Math.max(0.0f, centerX - r);
        int maxX = (int) Math.min(this.width, centerX + r);
        int minY = (int) Math.max(0.0f, centerY - r);
        int maxY = (int) Math.min(this.height, centerY + r);
        float radiusSq = (float) (r * r);
        int px = minX;
        while (px < maxX) {
            int py = minY;
            while (py < maxY) {
                int index = (this.width * py) + px;
                float dist2 = Vector2.len2(px - cx, py - cy);
                if (!(dist2 > radiusSq)) {
                    float dist = (float) Math.sqrt((double) dist2);
                    // Keeping the minimum lets overlapping discs merge into one distance field.
                    if (this.distances[index] > dist) {
                        this.distances[index] = dist;
                    }
                    if (dist < ((float) baseRadius) + ((float) reach)) {
                        // Stamps are sample indices along the trail, so nearby samples differ only
                        // a little; a gap above radius+1 samples (43 with the defaults) is treated
                        // as the trail returning to this pixel.
                        int existing = this.stamps[index];
                        if (existing == 0) {
                            this.stamps[index] = stamp;
                        } else if (stamp - existing > this.radius + 1) {
                            this.marked[index] = true;
                            this.hasMarks = true;
                        }
                    }
                }
                py++;
            }
            px++;
        }
    }

    private void renderPixels(byte[] pixels) {
        Color tmp = new Color();
        // soft and fadeEnd split distances into bands; with the defaults, below 21 is solid, 21 to
        // 22 is a blended edge, 22 to 31 fades the far color, and 31 or more is transparent.
        int soft = baseRadius + 1;
        int fadeEnd = baseRadius + spread;
        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                int index = (this.width * y) + x;
                int p = index * 4;
                float d = this.distances[index];
                boolean solid;
                if (d < baseRadius) {
                    solid = true;
                    tmp.set(nearColor);
                } else if (d < soft) {
                    solid = false;
                    // The weight soft-d runs from 1 at d=baseRadius toward 0 at soft; the second
                    // call passes a fifth of that weight toward black.
                    ColorMath.lerpColor(tmp, farColor, nearColor, soft - d);
                    ColorMath.lerpColor(tmp, tmp, Color.BLACK, (soft - d) * 0.2f);
                } else if (d < fadeEnd) {
                    solid = false;
                    tmp.set(farColor);
                    // Alpha falls linearly across the band; for example, d=26 gives (31-26)/10 =
                    // 0.5.
                    tmp.a = (fadeEnd - d) / spread;
                } else {
                    solid = false;
                    // Pixels past the fade band are written as four zero bytes.
                    pixels[p] = 0;
                    pixels[p + 1] = 0;
                    pixels[p + 2] = 0;
                    pixels[p + 3] = 0;
                    continue;
                }
                // Alpha is read before the intensity blend, so writeColor receives the band's
                // alpha.
                float alpha = tmp.a;
                if (solid) {
                    float boost = this.intensities[index];
                    if (boost > 0.0f) {
                        ColorMath.lerpColor(tmp, tmp, Color.BLACK, com.badlogic.gdx.math.Interpolation.sineOut.apply(boost));
                    }
                }
                ColorMath.writeColor(pixels, p, tmp, alpha);
            }
        }
    }

    /**
     * Needs at least one point, because the final stamp reads the last entry.
     */
    private void traceTrail(Array<float[]> points) {
        for (int i = 0; i < points.size - 1; i++) {
            float[] a = points.get(i);
            float[] b = points.get(i + 1);
            float dx = b[0] - a[0];
            float dy = b[1] - a[1];
            // Each segment gets sampleStep samples that start at a and stop short of b; the next
            // segment or the final stamp covers b, and the stamp numbers i*steps+j grow along the
            // trail.
            int steps = sampleStep;
            float stepX = dx / steps;
            float stepY = dy / steps;
            for (int j = 0; j < steps; j++) {
                stampCircle(a[0] + (stepX * j), a[1] + (stepY * j), (i * steps) + j);
            }
        }
        float[] last = points.get(points.size - 1);
        stampCircle(last[0], last[1], (points.size - 1) * sampleStep);

        for (int x = 0; x < this.width; x++) {
            for (int y = 0; y < this.height; y++) {
                int idx = (this.width * y) + x;
                // Offset reads a lower row, clamped to the last row; with the default offset of 0,
                // both reads hit the same pixel.
                int belowY = Math.min(this.height - 1, y + offset);
                int belowIndex = (this.width * belowY) + x;
                float belowA = 1.0f - (distanceBelow(this.distances[belowIndex]) / falloff);
                if (belowA < 0.0f) {
                    belowA = 0.0f;
                }
                // distanceBelow measures depth inside the core, so pixels near the core edge score
                // highest; with the defaults, d=21 gives 0.85 before circleIn, while a center at
                // d=0 gives 0.3*0.3*0.85 = 0.0765.
                float val = belowA * ((1.0f - (distanceBelow(this.distances[idx]) / (falloff + offset))) * 0.85f);
                this.intensities[idx] = com.badlogic.gdx.math.Interpolation.circleIn.apply(val);
            }
        }

        // Each column is scanned bottom-up; a crossing starts a highlight that fades over the next pixels.
        if (this.hasMarks) {
            // tail is the number of pixels a highlight spans; radiusLimit keeps the highlight to
            // the core plus one pixel.
            int tail = reach + offset;
            int radiusLimit = baseRadius + 1;
            for (int x = 0; x < this.width; x++) {
                int gapCount = 0;
                int reachCount = 0;
                for (int y = this.height - 1; y >= 0; y--) {
                    int idx = (this.width * y) + x;
                    if (this.marked[idx]) {
                        // An unmarked pixel outside a highlight sets gapCount to reach, so a
                        // highlight starts only after passing reach marked pixels in a row (10
                        // with the defaults); at a column's bottom edge it can start at once, and
                        // marked pixels inside a highlight restart it at tail.
                        if (gapCount <= 0) {
                            reachCount = tail;
                        } else {
                            gapCount--;
                        }
                    } else if (reachCount <= 0) {
                        gapCount = reach;
                    }

                    if (reachCount > 0) {
                        if (this.distances[idx] < radiusLimit) {
                            // Strength fades with the remaining count: with tail 10 it is 0.85 on
                            // the first pixel and 0.765 on the next, and it only ever raises the
                            // existing intensity.
                            float val = 0.85f * ((float) reachCount / (float) tail);
                            val = com.badlogic.gdx.math.Interpolation.circleIn.apply(val);
                            if (val > this.intensities[idx]) {
                                this.intensities[idx] = val;
                            }
                        }
                        reachCount--;
                    }
                }
            }
        }
    }

    private float distanceBelow(float distance) {
        // Returns 0 at or beyond baseRadius and rises to baseRadius at a disc center.
        return distance > baseRadius ? 0.0f : baseRadius - distance;
    }

    public Pixmap buildTexture(Array<float[]> points) {
        // Each call allocates fresh arrays, so one instance can build any number of textures of
        // its fixed size.
        this.distances = new float[this.width * this.height];
        this.stamps = new int[this.width * this.height];
        this.marked = new boolean[this.width * this.height];
        this.intensities = new float[this.width * this.height];
        byte[] pixels = new byte[this.width * this.height * 4];

        // radius is at least baseRadius+spread, so pixels that no disc reaches keep a distance at
        // or past the fade end and come out transparent.
        this.radius = Math.max(baseRadius * 2, baseRadius + spread);
        for (int i = 0; i < this.distances.length; i++) {
            this.distances[i] = (float) this.radius;
        }
        traceTrail(points);
        renderPixels(pixels);

        Pixmap pixmap = new Pixmap(this.width, this.height, Pixmap.Format.RGBA8888);
        ByteBuffer buffer = pixmap.getPixels();
        // flip sets the buffer position back to 0 after the put.
        buffer.put(pixels);
        buffer.flip();
        // The caller's point list is emptied once the texture is built.
        points.clear();
        return pixmap;
    }
}
