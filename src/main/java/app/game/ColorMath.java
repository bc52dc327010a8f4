/*
 * Path sampling and color helpers. sampleCurve smooths a grid polyline into quadratic pieces
 * sampled through BezierCurve, and sampleTicks walks axis-aligned segments into [x, y, angle]
 * arrays. The color methods blend channels and write RGBA bytes.
 */
package app.game;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

public class ColorMath {

	/**
	 * 把折线点平滑成二次曲线并采样，结果追加到ticks
	 */
	public static void sampleCurve(Array<float[]> ticks, GridPoint2[] points, float tension) {
		if (points == null) {
			return;
		}
		// 使用Gdx的Point避免重复创建对象
		GridPoint2 cp0 = new GridPoint2(0, 0);
		GridPoint2 cp1 = new GridPoint2(0, 0);
		GridPoint2 cp2 = new GridPoint2(0, 0);
		int i = 0;
		// Fewer than three points produce nothing. Pieces join at midpoints: with P0..P3, piece
		// one is P0, P1, mid(P1, P2) and piece two is mid(P1, P2), P2, P3. Midpoints use integer
		// division and truncate.
		while (i < points.length - 2) {
			// 起始点P0,中间点P1,终点P2
			if (i == 0) {
				cp0.x = points[0].x;
				cp0.y = points[0].y;
			} else {
				cp0.x = (points[i].x + points[i + 1].x) / 2;
				cp0.y = (points[i].y + points[i + 1].y) / 2;
			}

			cp1.x = points[(i + 1)].x;
			cp1.y = points[(i + 1)].y;

			if (i <= points.length - 4) {
				cp2.x = (points[(i + 1)].x + points[(i + 2)].x) / 2;
				cp2.y = (points[(i + 1)].y + points[(i + 2)].y) / 2;
			} else {
				cp2.x = points[(i + 2)].x;
				cp2.y = points[(i + 2)].y;

			}

			// 检测是否三点共线
			if ((cp2.x - cp0.x) * (cp1.y - cp0.y) - (cp2.y - cp0.y) * (cp1.x - cp0.x) == 0) {
				// 强制有曲度
				cp1.x += 1;
				cp1.y += 1;
			}
			int maxstep = BezierCurve.setControlPoints(cp0, cp1, cp2, tension);
			if (maxstep == 0) {
				DebugLog.log("steps:" + maxstep + " " + cp0 + cp1 + cp2);
			}
			for (int j = 1; j <= maxstep; j++) {
				float[] p = BezierCurve.pointAt(j);
				if (p != null)
					ticks.add(p);
			}
			i++;
		}
	}

	/**
	 * Each segment is treated as horizontal when |dy| < 1, else as vertical along point1.x.
	 * Samples start at point1 and stop before point2, so (0,0)->(10,0) with gap 4 gives x = 0, 4,
	 * 8 at angle 0. gap must be positive, or a loop never ends.
	 */
	public static void sampleTicks(Array<float[]> path, GridPoint2[] points, int gap) {
		for (int i = 0; i < points.length - 1; i++) {
			GridPoint2 point1 = points[i];
			GridPoint2 point2 = points[i + 1];
			float x, y;
			if (Math.abs(point1.y - point2.y) < 1) {
				if (point2.x - point1.x < 0) {
					x = point1.x;
					while (x > point2.x) {
						path.add(new float[]{x, point1.y, 180});
						x -= gap;
					}
				} else {
					//角度是逆时针旋转
					x = point1.x;
					while (x < point2.x) {
						path.add(new float[]{x, point1.y, 0});
						x += gap;
					}
				}
			} else {
				if (point2.y - point1.y < 0) {
					y = point1.y;
					while (y > point2.y) {
						path.add(new float[]{point1.x, y, 270});
						y -= gap;
					}
				} else {
					y = point1.y;
					while (y < point2.y) {
						path.add(new float[]{point1.x, y, 90});
						y += gap;
					}
				}
			}
		}
	}

	/**
	 * dest may be color1 or color2, since each channel reads both inputs before writing that
	 * channel; r outside 0..1 extrapolates.
	 */
	public static void lerpColor(Color dest, Color color1, Color color2, float r) {
		dest.r = color1.r + (color2.r - color1.r) * r;
		dest.g = color1.g + (color2.g - color1.g) * r;
		dest.b = color1.b + (color2.b - color1.b) * r;
		dest.a = color1.a + (color2.a - color1.a) * r;
	}

	public static void writeColor(byte[] pixels, int index, Color color, float alpha) {
		// The byte cast wraps above 127: 255 becomes -1, which has the same bits as unsigned 255.
		pixels[index++] = (byte) (color.r * 255f);
		pixels[index++] = (byte) (color.g * 255f);
		pixels[index++] = (byte) (color.b * 255f);
		pixels[index] = (byte) (alpha * 255f);
	}
}
