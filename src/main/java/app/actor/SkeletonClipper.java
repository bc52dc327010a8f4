/*
 * Clips triangle meshes against a ClippingAttachment's polygon. clipStart computes the clip shape
 * in world space, makes it clockwise and splits it into convex pieces. clipTriangles then runs
 * each mesh triangle through clipPolygon against each piece, writing interleaved vertices with
 * interpolated UVs and fan triangle indices into buffers read through getOutput and getTriangles.
 * Clipping stays active across slots until endIfOwner meets the attachment's end slot or reset is
 * called, and a second clip cannot start while one is active. All buffers are reused, so results
 * stay valid only until the next clipTriangles or reset.
 */
package app.actor;

import com.esotericsoftware.spine.attachments.ClippingAttachment;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.ShortArray;

import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.utils.Triangulator;

public class SkeletonClipper {
    private final Triangulator triangulator = new Triangulator();
    /**
     * World vertices of the active clip attachment, as x,y pairs.
     */
    private final FloatArray inputPolygon = new FloatArray();
    /**
     * Holds one triangle's clip result against one convex piece and is refilled for each piece.
     */
    private final FloatArray clipBuffer = new FloatArray(128);
    private final FloatArray outputBuffer = new FloatArray(128);
    private final ShortArray triangles = new ShortArray(128);
    /**
     * Second buffer for clipPolygon, alternating with the caller's output buffer from one clip
     * edge to the next.
     */
    private final FloatArray scratch = new FloatArray();
    private ClippingAttachment clipAttachment;
    private Array<FloatArray> clipPolygons;

    /**
     * Reorders the x,y pairs in place so the polygon winds clockwise. The sum is twice the signed
     * area by the shoelace formula, including the last-to-first edge. A negative sum is kept, and
     * anything else, zero included, is reversed. For (0,0),(1,0),(1,1),(0,1) the sum is 2, so the
     * points become (0,1),(1,1),(1,0),(0,0). At least two points are needed.
     */
    static void ensureClockwise(FloatArray arr) {
        float[] vertices = arr.items;
        int verticesLength = arr.size;
        float area = vertices[verticesLength - 2] * vertices[1] - vertices[0] * vertices[verticesLength - 1], p1x, p1y, p2x, p2y;
        for (int i = 0, n = verticesLength - 3; i < n; i += 2) {
            p1x = vertices[i];
            p1y = vertices[i + 1];
            p2x = vertices[i + 2];
            p2y = vertices[i + 3];
            area += p1x * p2y - p2x * p1y;
        }
        if (area < 0) return;
        // Swaps pair k with pair count-1-k over the first half; with an odd point count the middle
        // pair is swapped with itself.
        for (int i = 0, lastX = verticesLength - 2, n = verticesLength >> 1; i < n; i += 2) {
            p1x = vertices[i];
            p1y = vertices[i + 1];
            p2x = vertices[lastX - i];
            p2y = vertices[lastX - i + 1];
            vertices[i] = p2x;
            vertices[i + 1] = p2y;
            vertices[lastX - i] = p1x;
            vertices[lastX - i + 1] = p1y;
        }
    }

    /**
     * Sutherland–Hodgman clipping of the triangle against a convex, clockwise clippingArea whose
     * first point is repeated at its end. It returns false only when the triangle lies fully
     * inside. It returns true with output empty when the triangle lies fully outside, and
     * otherwise true with the clipped convex polygon in output, without a closing point.
     */
    boolean clipPolygon(float x1, float y1, float x2, float y2, float x3, float y3, FloatArray clippingArea, FloatArray output) {
        FloatArray originalOutput = output;
        var clipped = false;

        FloatArray input = output;
        // Each clip edge is one pass, and passes alternate between the two buffers. The parity of
        // the float count picks the first target so the last pass writes into the caller's buffer.
        // A triangular area has 8 floats and 3 edges, so the passes write output, scratch, output.
        if (clippingArea.size % 4 >= 2) {
            output = scratch;
        } else {
            input = scratch;
        }

        input.clear(); // 存放原始多邊形邊緣的值

        input.add(x1);
        input.add(y1);
        input.add(x2);
        input.add(y2);
        input.add(x3);
        input.add(y3);
        input.add(x1);
        input.add(y1); // 一定要封閉，所以再加一次第一個點

        output.clear(); // 要放到新的裁切後的結果（作為下輪的原始多邊形）

        float[] clippingVertices = clippingArea.items;
        // Offset of the last edge's start point; the loop stops after the pass for that edge.
        int clippingVerticesLast = clippingArea.size - 4;

        for (int i = 0; ; i += 2) {
            float edgeX = clippingVertices[i], edgeY = clippingVertices[i + 1];
            float edgeX2 = clippingVertices[i + 2], edgeY2 = clippingVertices[i + 3];
            float deltaX = edgeX - edgeX2, deltaY = edgeY - edgeY2;

            float[] inputVertices = input.items;
            int inputVerticesLength = input.size - 2, outputStart = output.size;

            for (int ii = 0; ii < inputVerticesLength; ii += 2) {// 迭代第一個多邊形的所有點（對剪裁區的每個邊都要做一次）
                float inputX = inputVertices[ii], inputY = inputVertices[ii + 1]; // p
                float inputX2 = inputVertices[ii + 2], inputY2 = inputVertices[ii + 3]; // q

                // A positive cross product of (a−b) and (point−b) puts the point on the inner side
                // of edge a→b. For a clockwise polygon that is the right of a→b: with a=(0,1),
                // b=(1,1), the point (0.5,0.5) gives 0.5.
                boolean side2 = deltaX * (inputY2 - edgeY2) - deltaY * (inputX2 - edgeX2) > 0;// a b q
                boolean side1 = deltaX * (inputY - edgeY2) - deltaY * (inputX - edgeX2) > 0;// a b p

                if (side1) { // p 在 a b 邊的空間中
                    if (side2) { // 如果 pq 都在 a b 線段的內側（p > 0, q > 0）
                        output.add(inputX2);
                        output.add(inputY2); // add q
                        continue;
                    }
                    // 如果 q 在 a b 線段的外側。(p > 0, q < 0)，要算出交點 i ，把 i 加入到 output

                    float ix = inputX2 - inputX, iy = inputY2 - inputY; // q - p
                    float ex = edgeX2 - edgeX, ey = edgeY2 - edgeY; // b - a
                    float s = iy * ex - ix * ey;

                    // Near-parallel segments make s almost zero, so the edge start a is used
                    // instead of dividing by it.
                    if (Math.abs(s) > 0.000_001f) {
                        float sc = (ix * (edgeY - inputY) - iy * (edgeX - inputX)) / s;
                        output.add(edgeX + ex * sc);// a + (b - a) * sc
                        output.add(edgeY + ey * sc);

                    } else {
                        output.add(edgeX);
                        output.add(edgeY);
                    }
                } else if (side2) { // 從外側進來，[i, q] 應該要加入成為輸出
                    float ix = inputX2 - inputX, iy = inputY2 - inputY; // q - p
                    float ex = edgeX2 - edgeX, ey = edgeY2 - edgeY; // b - a
                    float s = iy * ex - ix * ey;

                    if (Math.abs(s) > 0.000_001f) {
                        float sc = (ix * (edgeY - inputY) - iy * (edgeX - inputX)) / s;
                        output.add(edgeX + ex * sc);// a + (b - a) * sc
                        output.add(edgeY + ey * sc);

                    } else {
                        output.add(edgeX);
                        output.add(edgeY);
                    }

                    output.add(inputX2);
                    output.add(inputY2); // add q
                }

                // Reached whenever a segment is not fully inside, so any crossing or outside point
                // marks the triangle as clipped.
                clipped = true;
            }

            if (outputStart == output.size) { // 所有點都在裁切區的外面
                // Clearing the caller's buffer reports the fully outside case, which clipTriangles
                // detects by size 0.
                originalOutput.clear();
                return true;
            }

            output.add(output.items[0]);// 補最後一個點段的補齊（封閉）
            output.add(output.items[1]);

            if (i == clippingVerticesLast) break;// for finish

            // The buffer just read becomes the next pass's target, and this pass's result becomes
            // its input.
            FloatArray temp = output;
            output = input;
            output.clear();
            input = temp;
        }

        if (originalOutput != output) { // 完成了所有的剪裁區就會把結果回傳（把新的結果複製到 origin)
            originalOutput.clear();
            originalOutput.addAll(output.items, 0, output.size - 2);
        } else { // 移除最後重複的封閉點
            originalOutput.setSize(originalOutput.size - 2);
        }
        return clipped;
    }

    public void reset() {
        // Does nothing when no clip is active.
        if (clipAttachment == null) return;
        clipAttachment = null;
        clipPolygons = null;
        outputBuffer.clear();
        triangles.clear();
        inputPolygon.clear();
    }

    public void endIfOwner(Slot slot) {
        // Ends clipping when the slot's data is the clip's end slot data.
        if (clipAttachment != null && clipAttachment.getEndSlot() == slot.getData()) reset();
    }

    /**
     * Returns the number of convex pieces. It returns 0 when a clip is already active or the
     * attachment has fewer than three points, and state is then left unchanged.
     */
    public int clipStart(Slot slot, ClippingAttachment clip) {
        if (clipAttachment != null) return 0;
        int n = clip.getWorldVerticesLength();
        if (n < 6) return 0;
        clipAttachment = clip;
        clip.computeWorldVertices(slot, 0, n, inputPolygon.setSize(n), 0, 2);
        // Each decomposed piece is made clockwise again below, because clipPolygon's inside test
        // assumes that winding.
        ensureClockwise(inputPolygon);
        ShortArray triangulated = triangulator.triangulate(inputPolygon); // 切成三角形的索引
        // Sutherland–Hodgman needs a convex area, so the clip shape, which may be concave, is
        // first split into convex pieces.
        clipPolygons = triangulator.decompose(inputPolygon, triangulated);
        for (FloatArray polygon : clipPolygons) { // 封閉每個多邊形
            ensureClockwise(polygon);
            // Closing each piece lets clipPolygon read every edge as a pair of consecutive points.
            polygon.add(polygon.items[0]);
            polygon.add(polygon.items[1]);
        }
        return clipPolygons.size;
    }

    /**
     * 用目前的裁切多邊形裁切三角形，結果放到 getOutput() 與 getTriangles() 中
     */
    public void clipTriangles(
        float[] vertices, int verticesOffset, short[] indices, int indicesLength,
        float[] uvs, float light, float dark, boolean twoColor) {
        // Requires an active clip from clipStart; with none, clipPolygons is null. vertices and
        // uvs hold x,y and u,v pairs at the same index. Each output vertex is x, y, light,
        // optional dark, u, v, which sets the stride of 5 or 6.
        FloatArray clipOutput = clipBuffer, clippedVertices = outputBuffer;

        ShortArray clippedTriangles = triangles;
        var arr = clipPolygons;
        Object[] polygons = arr.items;
        int polygonsSize = arr.size;

        int stride = twoColor ? 6 : 5;

        clippedVertices.clear(); // 輸出的是多個已裁切三角形組成的大形狀
        clippedTriangles.clear();

        // Counts output vertices rather than floats, since triangle indices address whole
        // vertices.
        int index = 0; // 目前輸出頂點的起始索引
        for (int i = 0; i < indicesLength; i += 3) {
            int vertexOffset = indices[i] << 1;// 要 * 2
            float x1 = vertices[vertexOffset], y1 = vertices[vertexOffset + 1];
            float u1 = uvs[vertexOffset], v1 = uvs[vertexOffset + 1];

            vertexOffset = indices[i + 1] << 1;
            float x2 = vertices[vertexOffset], y2 = vertices[vertexOffset + 1];
            float u2 = uvs[vertexOffset], v2 = uvs[vertexOffset + 1];

            vertexOffset = indices[i + 2] << 1;
            float x3 = vertices[vertexOffset], y3 = vertices[vertexOffset + 1];
            float u3 = uvs[vertexOffset], v3 = uvs[vertexOffset + 1];

            // 遍歷每個自我裁切好的多邊形
            for (int p = 0; p < polygonsSize; p++) {
                // Float offset where this piece's output vertices begin.
                int s = clippedVertices.size;
                if (clipPolygon(x1, y1, x2, y2, x3, y3, (FloatArray)polygons[p], clipOutput)) { // 回傳 false 表示三角形完全在裁切區內。
                    // 假如裁切後有結果，會回到 clipOutput 中
                    // 算出原本那個三角形精確的裁切後有結果的形狀
                    int clipOutputLength = clipOutput.size;
                    // An empty result means the triangle misses this piece entirely.
                    if (clipOutputLength == 0) continue;

                    float d0 = y2 - y3, d1 = x3 - x2;
                    float x3a = x1 - x3;
                    float x3b = y1 - y3;
                    // Barycentric denominator of the original triangle, shared by every clipped
                    // point of it.
                    float d = 1 / (d0 * x3a + d1 * x3b);

                    int triangulatedVertexCount = clipOutputLength >> 1; // 裁切後的所有點

                    float[] clipOutputItems = clipOutput.items;
                    float[] clippedVerticesItems = clippedVertices.setSize(s + triangulatedVertexCount * stride);
                    // 上面這裡就是輸出的陣列，現在從 s 那邊算起

                    // 遍歷已裁切的多邊形
                    for (int ii = 0; ii < clipOutputLength; ii += 2) {
                        float x = clipOutputItems[ii], y = clipOutputItems[ii + 1];
                        clippedVerticesItems[s] = x;
                        clippedVerticesItems[s + 1] = y;
                        clippedVerticesItems[s + 2] = light;
                        if (twoColor) {
                            clippedVerticesItems[s + 3] = dark;
                            s += 4;
                        } else
                            s += 3;

                        float xt = x - x3, yt = y - y3; // 已裁切的點減去原本三角形的其中一點
                        // At the original first vertex, u is 1 and v, w are 0, so that point keeps
                        // u1,v1 exactly.
                        float dy2 = y3 - y1;
                        float u = (d0 * xt + d1 * yt) * d,// u、v、w 是已裁切的點在原本三角形中的重心座標
                            v = (dy2 * xt + x3a * yt) * d,
                            w = 1 - u - v;

                        clippedVerticesItems[s] = u1 * u + u2 * v + u3 * w; // 依重心座標內插 uv
                        clippedVerticesItems[s + 1] = v1 * u + v2 * v + v3 * w;
                        s += 2;
                    }

                    int clippedTrianglesLength = clippedTriangles.size;
                    // A convex polygon of m points is fanned from its first point into m−2
                    // triangles. A pentagon gives (0,1,2), (0,2,3), (0,3,4), offset by index, and
                    // index then advances by 5.
                    short[] clippedTrianglesItems = clippedTriangles
                        .setSize(clippedTrianglesLength + (triangulatedVertexCount - 2) * 3);

                    --triangulatedVertexCount;
                    for (int ii = 1; ii < triangulatedVertexCount; ii++) {
                        clippedTrianglesItems[clippedTrianglesLength] = (short)index;
                        clippedTrianglesItems[clippedTrianglesLength + 1] = (short)(index + ii);
                        clippedTrianglesItems[clippedTrianglesLength + 2] = (short)(index + ii + 1);
                        clippedTrianglesLength += 3;
                    }
                    index += triangulatedVertexCount + 1; // 每個小區域都有不同的結果
                } else { // 三角形完全在裁切區內，直接輸出原本的三角形
                    // Three whole vertices in the same layout and stride as clipped ones, indexed
                    // as one triangle.
                    float[] clippedVerticesItems = clippedVertices.setSize(s + 3 * stride);
                    clippedVerticesItems[s] = x1;
                    clippedVerticesItems[s + 1] = y1;
                    clippedVerticesItems[s + 2] = light;
                    if (!twoColor) {
                        clippedVerticesItems[s + 3] = u1;
                        clippedVerticesItems[s + 4] = v1;
                        clippedVerticesItems[s + 5] = x2;
                        clippedVerticesItems[s + 6] = y2;
                        clippedVerticesItems[s + 7] = light;
                        clippedVerticesItems[s + 8] = u2;
                        clippedVerticesItems[s + 9] = v2;
                        clippedVerticesItems[s + 10] = x3;
                        clippedVerticesItems[s + 11] = y3;
                        clippedVerticesItems[s + 12] = light;
                        clippedVerticesItems[s + 13] = u3;
                        clippedVerticesItems[s + 14] = v3;
                    } else {
                        clippedVerticesItems[s + 3] = dark;
                        clippedVerticesItems[s + 4] = u1;
                        clippedVerticesItems[s + 5] = v1;
                        clippedVerticesItems[s + 6] = x2;
                        clippedVerticesItems[s + 7] = y2;
                        clippedVerticesItems[s + 8] = light;
                        clippedVerticesItems[s + 9] = dark;
                        clippedVerticesItems[s + 10] = u2;
                        clippedVerticesItems[s + 11] = v2;
                        clippedVerticesItems[s + 12] = x3;
                        clippedVerticesItems[s + 13] = y3;
                        clippedVerticesItems[s + 14] = light;
                        clippedVerticesItems[s + 15] = dark;
                        clippedVerticesItems[s + 16] = u3;
                        clippedVerticesItems[s + 17] = v3;
                    }

                    int broken = clippedTriangles.size;
                    short[] clippedTrianglesItems = clippedTriangles.setSize(broken + 3);
                    clippedTrianglesItems[broken] = (short)index;
                    clippedTrianglesItems[broken + 1] = (short)(index + 1);
                    clippedTrianglesItems[broken + 2] = (short)(index + 2);
                    index += 3;
                    break; // 不需再用其他多邊形裁切
                }
            }
        }
    }

    /**
     * The next clipTriangles overwrites this buffer and reset clears it.
     */
    public ShortArray getTriangles() {
        return triangles;
    }

    /**
     * Holds vertices in the stride clipTriangles chose, and has the same lifetime as getTriangles.
     */
    public FloatArray getOutput() {
        return outputBuffer;
    }

    public boolean isClipping() {
        return clipAttachment != null;
    }
}
