/*
 * Renders a bridge texture from a run of path points, each an [x, y, angle] array. renderBridge
 * sizes a padded bounding box and fills depthMap with a starting depth. computeShadows then stamps
 * distances around points sampled along the path, derives shadow strength into alphaMap from
 * depths blurRadius rows further on, and carves the two ends. fillPixels maps each depth to a
 * color band, and the bytes are copied into a Pixmap. Per-call state lives in instance fields, so
 * one instance serves one render at a time.
 */
package app.game;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import app.game.DebugLog;
import com.badlogic.gdx.utils.Array;

import java.nio.ByteBuffer;

/**
 * 带有阴影、渐变和圆角端点的桥梁纹理生成器
 */
public class BridgeRenderer {
	/**
	 * 纹理左下角在场景中的位置
	 */
	Vector2 offset;
	/**
	 * 路径的起止下标，纹理的宽高
	 */
	int startIndex, endIndex;
	/**
	 * Set per render; pixel (x, y) sits at index y * width + x in both maps.
	 */
	int width, height;
	/**
	 * 到路径的距离
	 */
	float[] depthMap;
	/**
	 * 阴影强度
	 */
	float[] alphaMap;
	/**
	 * 距离图的初始值
	 */
	int maxDepth;
	/**
	 * 浅色区域的距离上限
	 */
	int minHeight = DistanceFieldMap.baseRadius;
	Color shallowColor = DistanceFieldMap.nearColor;
	int gradientLength = 6;
	Color deepColor = DistanceFieldMap.farColor;
	/**
	 * 每段路径的采样次数
	 */
	int stepCount = DistanceFieldMap.sampleStep;
	/**
	 * 阴影衰减距离
	 */
	int edgeWidth = DistanceFieldMap.falloff;
	int shadowSize = DistanceFieldMap.scratch;
	/**
	 * 阴影的纵向偏移
	 */
	int blurRadius = DistanceFieldMap.offset;

	/**
	 * 按距离图和阴影强度填充RGBA像素
	 *
	 * @param pixels
	 */
	private void fillPixels(byte[] pixels) {
		Color tempColor = new Color();

		// 预计算阈值
		int nearEndY = minHeight + 1; // 近处颜色结束的高度
		int midEndY = minHeight + gradientLength;  // 中间颜色结束的高度

		// 填充像素 - 使用纯色，只用渐变+阴影
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int index = y * width + x;
				int pixelIndex = index * 4;
				float h = depthMap[index];

				// 使用纯色或柔和的渐变，不添加额外噪点
				boolean noneGradient = false;
				// Bands by distance h: below minHeight the pixel is solid shallowColor. In the
				// next unit, r = nearEndY - h runs from 1 (shallowColor darkened 20% toward black)
				// down to near 0 (plain deepColor). After that deepColor fades out, and from
				// minHeight + gradientLength on the pixel is fully transparent.
				if (h < minHeight) {
					// 浅色区域
					tempColor.set(shallowColor);
					noneGradient = true;

				} else if (h < nearEndY) {
					// 低于最浅颜色结束的位置,近处层
					ColorMath.lerpColor(tempColor,
						deepColor,
						shallowColor,
						nearEndY - h);
					//最后一格的颜色压黑0.2
					ColorMath.lerpColor(tempColor,
						tempColor,
						Color.BLACK, (nearEndY - h) * 0.2f);
				} else if (h < midEndY) {
					//中间层
					tempColor.set(deepColor);
					// Example: h = minHeight + 3 gives alpha (6 - 3) / 6 = 0.5.
					tempColor.a = (midEndY - h) / gradientLength;
				} else {
					// 深色区域直接透明
					pixels[pixelIndex++] = 0;
					pixels[pixelIndex++] = 0;
					pixels[pixelIndex++] = 0;
					pixels[pixelIndex] = 0;
					continue;
				}
				// Lerping toward black also moves alpha, so the value saved here is what gets
				// written, and shadows never change opacity.
				float alpha = tempColor.a;
				// Shadow darkens only the shallow band; values of zero or less are ignored.
				if (noneGradient) {
					//边缘阴影
					float shadowValue = alphaMap[index];
					if (shadowValue > 0) {
						ColorMath.lerpColor(tempColor, tempColor, Color.BLACK, Interpolation.sineOut.apply(shadowValue));
					}
				}
				ColorMath.writeColor(pixels, pixelIndex, tempColor, alpha);
			}
		}
	}

	/**
	 * 沿路径生成距离场，计算阴影，并切出圆形端点
	 *
	 * @param path
	 * @param offsetX
	 * @param offsetY
	 */
	private void computeShadows(Array<float[]> path, float offsetX, float offsetY) {
		// 标记所有路径段的距离
		for (int i = startIndex; i < endIndex; i++) {
			// Each segment gets stepCount samples from its first point up to, but not including,
			// the next point, so the final point is stamped separately below.
			float[] seg2 = path.get(i + 1);
			float[] seg1 = path.get(i);
			// 桥道线
			float eco1 = seg2[0] - seg1[0];
			float eco2 = seg2[1] - seg1[1];

			// 桥道采样 - 骨架填充
			float xInterval = eco1 / stepCount;
			float yInterval = eco2 / stepCount;
			for (int j = 0; j < stepCount; j++) {
				float startX = seg1[0] + offsetX;
				float startY = seg1[1] + offsetY;
				float x = startX + xInterval * j;
				float y = startY + yInterval * j;
				markDistance(x, y);
			}
		}

		// 终点
		float[] lastSeg = path.get(endIndex);
		float lastX = lastSeg[0] + offsetX;
		float lastY = lastSeg[1] + offsetY;
		markDistance(lastX, lastY);

		// 扫描更新阴影
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int index = y * width + x;

				// This local endIndex hides the field of the same name inside the loop; the
				// end-cap code reads the field again.
				int endIndex = Math.min(height - 1, y + blurRadius);
				int endPoint = endIndex * width + x;
				// dest is 1 where the pixel blurRadius rows on (clamped to the last row) is
				// outside the shallow band, falling to 0 edgeWidth deep. shape falls as the pixel
				// itself lies deeper. Example: 0.5 * 0.5 * 0.85 = 0.2125 before smoothing.
				float dest = depthAt(depthMap[endPoint]) / edgeWidth;
				dest = 1 - dest;
				if (dest < 0) dest = 0;
				float shape = depthAt(depthMap[index]) / (edgeWidth + blurRadius);
				shape = 1 - shape;
				dest *= shape * 0.85f;
				alphaMap[index] = Interpolation.smooth.apply(dest);
			}
		}

		// 绘制起点和终点的圆形端点
		float[] startSeg = path.get(startIndex);
		float startPointX = startSeg[0] + offsetX;
		float startPointY = startSeg[1] + offsetY;

		float[] endSeg = path.get(endIndex);
		float endPointX = endSeg[0] + offsetX;
		float endPointY = endSeg[1] + offsetY;

		/* 绘制圆形端点 */
		float sectorAngle = 90;
		// Turning the angle +90 at the start and -90 at the end aims each split line so the
		// half-disc behind the start and beyond the end is cleared.
		carveRoundedEnd(startPointX, startPointY, startSeg[2] + sectorAngle);
		carveRoundedEnd(endPointX, endPointY, endSeg[2] - sectorAngle);
		/* 圆形端点结束 */
	}

	/**
	 * 在端点外侧切掉半圆，使端点呈圆形
	 *
	 * @param centerX 圆心X坐标
	 * @param centerY 圆心Y坐标
	 * @param angle   分界线的方向角
	 */
	private void carveRoundedEnd(float centerX, float centerY, float angle) {
		float radius = DistanceFieldMap.baseRadius + DistanceFieldMap.spread + 2;
		float radiusSq = radius * radius;

		// 计算圆形影响区域的边界
		int startX = (int) Math.max(0, centerX - radius);
		int endX = (int) Math.min(width, centerX + radius);
		int startY = (int) Math.max(0, centerY - radius);
		int endY = (int) Math.min(height, centerY + radius);

		/// 绘制一个半圆,切掉尖端的直角
		Vector2 split = new Vector2(centerX + MathUtils.cosDeg(angle) * radius, centerY + MathUtils.sinDeg(angle) * radius);
		// 对被圆形影响的像素点应用圆形效果
		for (int x = startX; x <= endX; x++) {
			for (int y = startY; y <= endY; y++) {
				int index = y * width + x;

				// 计算当前点到圆心的距离平方
				float dx = x - centerX;
				float dy = y - centerY;
				float distSq = Vector2.len2(dx, dy);

				// 如果点在圆外,跳过
				if (distSq > radiusSq)
					continue;
				// 只处理分界线一侧的半圆
				float f = (split.y - centerY) * dx - (split.x - centerX) * dy;
				// f is a cross product against the split direction. With the split straight up
				// from the centre, f = radius * dx, so only pixels with dx <= 0 are reset.
				if (f > 0)
					continue;
				if (index < depthMap.length) {
					// 应用深度,完全清空
					depthMap[index] = radius + 1;
				} else {
					DebugLog.print("OutOfRange [", x, ",", y, "]");
				}
			}
		}
	}

	/**
	 * Converts a distance into depth inside the shallow band: minHeight - 4 gives 4, and anything
	 * above minHeight gives 0.
	 */
	private float depthAt(float height) {
		if (height > minHeight) {
			return 0;
		} else {
			return minHeight - height;
		}
	}

	/**
	 * 以(x, y)为圆心更新距离场，保留更小的距离
	 *
	 * @param x
	 * @param y
	 */
	private void markDistance(float x, float y) {
		// Keeping the smaller value merges overlapping stamps into the distance to the nearest
		// sampled point, limited to the stamp radius.
		float radius = DistanceFieldMap.baseRadius + DistanceFieldMap.spread + 2;
		int startX = (int) Math.max(0, x - radius);
		int endX = (int) Math.min(width, x + radius);
		int startY = (int) Math.max(0, y - radius);
		int endY = (int) Math.min(height, y + radius);
		float radiusSq = radius * radius;

		// 只计算距离场
		for (int px = startX; px <= endX; px++) {
			for (int py = startY; py <= endY; py++) {
				int index = py * width + px;
				float distSq = Vector2.len2(px - x, py - y);
				if (distSq > radiusSq)
					continue;

				// 计算距离
				float dist = (float) Math.sqrt(distSq);
				if (index < depthMap.length) {
					if (depthMap[index] > dist)
						depthMap[index] = dist;

				} else {
					DebugLog.print("OutOfRange [", px, ",", py, "]");
				}
			}
		}
	}

	/**
	 * 生成桥梁纹理
	 *
	 * @param path   路径点，每项为x, y, 角度；调用后会被清空
	 * @param start  起点下标
	 * @param to     终点下标
	 * @param offset 写入纹理在场景中的位置
	 * @return
	 */
	public Pixmap renderBridge(Array<float[]> path, int start, int to,
		Vector2 offset, int dx, int dy) {
		// The offset vector is written through below, so the caller's object receives the texture
		// position.
		this.offset = offset;
		this.startIndex = start;
		this.endIndex = to;

		float[] startSeg = path.get(start);
		float minX = startSeg[0];
		float minY = startSeg[1];
		float maxX = minX;
		float maxY = minY;
		for (int i = start + 1; i <= to; i++) {
			startSeg = path.get(i);

			// 计算边界
			if (minX > startSeg[0]) {
				minX = startSeg[0];
			}
			if (minY > startSeg[1]) {
				minY = startSeg[1];
			}
			if (maxX < startSeg[0]) {
				maxX = startSeg[0];
			}
			if (maxY < startSeg[1]) {
				maxY = startSeg[1];
			}
		}

		// 创建足够大的图像以包含桥梁和阴影
		int shadow = 2 * (edgeWidth + blurRadius); // 阴影宽度
		shadow += DistanceFieldMap.baseRadius * 2 + DistanceFieldMap.spread * 2;// 距离场的外边
		int padding = shadow / 2;
		offset.x = (int) minX - padding;
		offset.y = (int) minY - padding;
		width = (int) (maxX - minX) + shadow;
		height = (int) (maxY - minY) + shadow;
		System.out.println("BridgeSize:" + width + " / " + height);

		// 初始化距离图
		int size = width * height;
		depthMap = new float[size];
		alphaMap = new float[size];
		byte[] pixels = new byte[size * 4];

		// 初始化深度图
		int maxDepth = minHeight * 2;
		maxDepth = Math.max(maxDepth, minHeight + gradientLength);
		this.maxDepth = maxDepth;
		for (int i = 0; i < depthMap.length; i++) {
			depthMap[i] = maxDepth;
		}

		// 计算距离场和阴影
		computeShadows(path, -offset.x, -offset.y);
		fillPixels(pixels);
		// 创建纹理
		Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
		ByteBuffer pixelBuffer = pixmap.getPixels();
		pixelBuffer.put(pixels);
		pixelBuffer.flip();
		// The caller's path list is emptied here, so it cannot be reused after rendering.
		path.clear();
		return pixmap;
	}
}
