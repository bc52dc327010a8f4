package app.game;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.MathUtils;

/*
 * This class creates a Bezier curve by defining a start point, 
 * a control point, and an end point; this implementation supports
 * only quadratic Bezier curves (only one control point).
 */
public class BezierCurve {

	/**
	 * All state is static and shared, so one curve is active at a time and calls must not run
	 * concurrently.
	 */
	static GridPoint2 controlPoint;
	static GridPoint2 endPoint;
	static float coefA;
	static float coefB;
	static float coefC;
	static float coefX;
	static float coefY;
	static float slopeX;
	static float slopeY;
	static GridPoint2 startPoint;
	static float totalLength;
	static int segmentCount;

	static {
		BezierCurve.startPoint = new GridPoint2(0, 0);
		BezierCurve.controlPoint = new GridPoint2(0, 0);
		BezierCurve.endPoint = new GridPoint2(0, 0);
	}

	// Speed along the curve: sqrt(coefA * t * t + coefB * t + coefC), the derivative of the arc length
	private static float speed(final float t) {
		return (float) Math.sqrt(BezierCurve.coefA * t * t + BezierCurve.coefB * t + BezierCurve.coefC);
	}

	// Arc length of the curve from the start point up to t
	private static float arcLength(final float t) {
		// Closed-form arc length of a quadratic Bezier; it divides by coefA to the power 1.5, so
		// collinear points are handled by the reduced form below.
		final float sqr1 = (float) Math.sqrt(BezierCurve.coefC + (BezierCurve.coefB + BezierCurve.coefA * t) * t);

		final float sqr2 = (float) (BezierCurve.coefA * 2 * t * sqr1 + BezierCurve.coefB
				* (sqr1 - Math.sqrt(BezierCurve.coefC)));
		if (BezierCurve.coefX * BezierCurve.slopeY == BezierCurve.coefY * BezierCurve.slopeX) {
			// Collinear points: the logarithmic term vanishes, and with coefA 0 the speed is constant
			return BezierCurve.coefA == 0F ? sqr1 * t : sqr2 / (4 * BezierCurve.coefA);
		}
		final float c = (float) Math.log(BezierCurve.coefB + 2 * Math.sqrt(BezierCurve.coefA) * Math.sqrt(BezierCurve.coefC));
		final float h = (float) Math.log(BezierCurve.coefB + 2 * BezierCurve.coefA * t + 2 * Math.sqrt(BezierCurve.coefA)
				* sqr1);
		final float arcLen = (float) (((float) (2 * Math.sqrt(BezierCurve.coefA) * sqr2) + (BezierCurve.coefB * BezierCurve.coefB - 4
				* BezierCurve.coefA * BezierCurve.coefC)
				* (c - h))
				/ (8 * Math.pow(BezierCurve.coefA, 1.5)));
		return arcLen;

	}

	// Newton's method: finds the t at which the arc length reaches targetLength
	private static float solveParam(float t, final float targetLength) {
		float next = 0F;
		int i = 0;
		while (i < 100000) {
			next = t - (BezierCurve.arcLength(t) - targetLength) / BezierCurve.speed(t);
			if (Math.abs(t - next) < 2.0E-4) {
				return next;
			}
			t = next;
			++i;
		}
		return next;
	}

	// Returns { x, y, angle in degrees } of the given segment step, or null when out of range
	public static float[] pointAt(final float step) {
		if (step >= 0F && step <= BezierCurve.segmentCount) {
			// For a segment count of 10, step 3 aims for 30% of the total arc length.
			final float value = step / BezierCurve.segmentCount;
			// Solving t for an arc length fraction makes the steps evenly spaced in distance
			// instead of in t.
			final float t = solveParam(value, BezierCurve.totalLength * value);
			final float paramRev = 1F - t;
			final float posX = BezierCurve.startPoint.x * (paramRev * paramRev) + 2 * paramRev * t
					* BezierCurve.controlPoint.x + t * t * BezierCurve.endPoint.x;
			final float posY = BezierCurve.startPoint.y * (paramRev * paramRev) + 2 * paramRev * t
					* BezierCurve.controlPoint.y + t * t * BezierCurve.endPoint.y;
			final GridPoint2 p1 = new GridPoint2((int) (BezierCurve.startPoint.x * paramRev + BezierCurve.controlPoint.x * t),
					(int) (BezierCurve.startPoint.y * paramRev + BezierCurve.controlPoint.y * t));
			final GridPoint2 p2 = new GridPoint2((int) (BezierCurve.controlPoint.x * paramRev + BezierCurve.endPoint.x * t),
					(int) (BezierCurve.controlPoint.y * paramRev + BezierCurve.endPoint.y * t));

			final float angle = 180 * MathUtils.atan2(p2.y - p1.y, p2.x - p1.x) / 3.1415927f;
			return new float[] { posX, posY, angle };
		}
		return null;
	}

	/*
	 * This method gets three coordinates representing: the start, control, and end points; 
	 * and the segment length. It returns the number of segments.
	 */
	public static int setControlPoints(final GridPoint2 start, final GridPoint2 control, final GridPoint2 end, final float segment) {
		BezierCurve.startPoint.x = start.x;
		BezierCurve.startPoint.y = start.y;
		BezierCurve.controlPoint.x = control.x;
		BezierCurve.controlPoint.y = control.y;
		BezierCurve.endPoint.x = end.x;
		BezierCurve.endPoint.y = end.y;
		// These are the second-difference and first-derivative terms of B(t), and give the squared
		// speed |B'(t)|² = coefA t² + coefB t + coefC.
		BezierCurve.coefX = BezierCurve.startPoint.x - 2 * BezierCurve.controlPoint.x + BezierCurve.endPoint.x;
		BezierCurve.coefY = BezierCurve.startPoint.y - 2 * BezierCurve.controlPoint.y + BezierCurve.endPoint.y;
		BezierCurve.slopeX = 2 * BezierCurve.controlPoint.x - 2 * BezierCurve.startPoint.x;
		BezierCurve.slopeY = 2 * BezierCurve.controlPoint.y - 2 * BezierCurve.startPoint.y;
		BezierCurve.coefA = 4 * (BezierCurve.coefX * BezierCurve.coefX + BezierCurve.coefY * BezierCurve.coefY);
		BezierCurve.coefB = 4 * (BezierCurve.coefX * BezierCurve.slopeX + BezierCurve.coefY * BezierCurve.slopeY);
		BezierCurve.coefC = BezierCurve.slopeX * BezierCurve.slopeX + BezierCurve.slopeY * BezierCurve.slopeY;
		BezierCurve.totalLength = arcLength(1F);
		BezierCurve.segmentCount = MathUtils.round(BezierCurve.totalLength / segment);
		
		// When the remainder is over half a segment, one segment is added on top of the rounded
		// count.
		if (BezierCurve.totalLength % segment > segment / 2F) {
			++BezierCurve.segmentCount;
		}
		return BezierCurve.segmentCount;
	}
}
