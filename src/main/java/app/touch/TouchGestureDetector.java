/*
 * Turns libGDX touch events from the first two pointers into gesture callbacks: taps with a
 * running count, long presses, scrolls, flings and two-finger pinches. The InputAdapter overrides
 * forward to onPointerDown, onPointerMove and onPointerUp. Those three share mutable state: both
 * pointer positions, the slop origin, the dragging, multiTouch, consumed and clickPending flags,
 * and a VelocityTracker fed by single-pointer moves. A pointer-0 down schedules a Timer task for
 * the long press. Leaving the slop box, a second pointer, an up, a cancel or markConsumed cancels
 * that task.
 */
package app.touch;

import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;

public class TouchGestureDetector extends InputAdapter {
	/**
	 * No-op Listener whose boolean callbacks all return false, so subclasses override only the
	 * gestures they handle.
	 */
	public static class EmptyListener implements Listener {

		@Override
		public boolean onLongPress (float x, float y) {

			return false;
		}

		@Override
		public boolean onPinch (Vector2 firstDown, Vector2 firstUp, Vector2 down, Vector2 up) {

			return false;
		}

		@Override
		public boolean onSingleTapUp (float x, float y, int pointer, int button) {

			return false;
		}

		@Override
		public boolean onFling (float velocityX, float velocityY, int button) {

			return false;
		}

		@Override
		public boolean onDown (float x, float y, int pointer, int button) {

			return false;
		}

		@Override
		public boolean onTap (float x, float y, int pointer, int button) {

			return false;
		}

		@Override
		public void onCancel () {

		}

		@Override
		public boolean isLongPress (float x, float y) {

			return false;
		}

		@Override
		public boolean onScroll (float x, float y, float dx, float dy) {

			return false;
		}
	}

	/**
	 * Fixed ring buffer holding the last 10 per-move deltas and their time gaps in nanoseconds;
	 * velocity is the average distance delta divided by the average gap in seconds. Example:
	 * deltas of 8 px each 16,000,000 ns apart give 8 / 0.016 = 500 px per second.
	 */
	static class VelocityTracker {
		int sampleCount;
		float lastX, lastY;
		float deltaX, deltaY;
		long lastTime;
		int capacity = 10;
		float[] xSamples = new float[capacity];
		float[] ySamples = new float[capacity];
		long[] timeSamples = new long[capacity];

		/**
		 * Averages only the filled slots, at most capacity; with count 0 it divides by zero, which
		 * the velocity getters avoid returning by checking the time average first.
		 */
		private float averageFloat (float[] samples, int count) {
			int len = Math.min(capacity, count);
			float avg = 0f;
			for(int i = 0; i < len; i++) {
				avg += samples[i];
			}
			return avg / len;
		}

		private long averageLong (long[] samples, int count) {
			int len = Math.min(capacity, count);
			long avg = 0;
			for(int i = 0; i < len; i++) {
				avg += samples[i];
			}
			return len == 0 ? 0 : avg / len;
		}

		/** @return velocity per second */
		public float getVelocityX () {
			float deltaX = averageFloat(xSamples, sampleCount);
			float deltaTime = averageLong(timeSamples, sampleCount) / 1e9f;
			// A zero average gap, from no samples or identical timestamps, yields 0 instead of a
			// division by zero.
			if(deltaTime == 0) return 0f;
			return deltaX / deltaTime;
		}

		public float getVelocityY () {
			float deltaY = averageFloat(ySamples, sampleCount);
			float deltaTime = averageLong(timeSamples, sampleCount) / 1e9f;
			if(deltaTime == 0) return 0f;
			return deltaY / deltaTime;
		}

		/**
		 * Zeroes every slot so deltas from an earlier gesture never enter the averages.
		 */
		public void start (float x, float y, long timeStamp) {
			lastX = x;
			lastY = y;
			deltaX = 0;
			deltaY = 0;
			sampleCount = 0;
			for(int i = 0; i < capacity; i++) {
				xSamples[i] = 0;
				ySamples[i] = 0;
				timeSamples[i] = 0;
			}
			lastTime = timeStamp;
		}

		public void addSample (float x, float y, long timeStamp) {
			deltaX = x - lastX;
			deltaY = y - lastY;
			lastX = x;
			lastY = y;
			long deltaTime = timeStamp - lastTime;
			lastTime = timeStamp;
			// Overwrites the oldest slot once 10 samples exist; sampleCount keeps growing, so the
			// averages then use all 10 slots.
			int index = sampleCount % capacity;
			xSamples[index] = deltaX;
			ySamples[index] = deltaY;
			timeSamples[index] = deltaTime;
			sampleCount += 1;
		}
	}

	public interface Listener {
		boolean onLongPress (float x, float y);

		boolean onPinch (Vector2 firstDown, Vector2 firstUp, Vector2 down, Vector2 up);

		boolean onSingleTapUp (float x, float y, int pointer, int button);

		boolean onFling (float velocityX, float velocityY, int button);

		boolean onDown (float x, float y, int pointer, int button);

		boolean onTap (float x, float y, int count, int button);

		boolean isLongPress (float x, float y);

		void onCancel ();

		boolean onScroll (float x, float y, float deltaX, float deltaY);
	}

	/**
	 * Tests each axis separately with a strict bound, so the tap area is a rectangle of half-size
	 * slopX by slopY; a move of exactly slopX counts as outside.
	 */
	private boolean withinSlop (float x1, float y1, float x2, float y2) {
		return Math.abs(x1-x2) < slopX && Math.abs(y1-y2) < slopY;
	}

	final Listener listener;
	/**
	 * Both values are in nanoseconds; longPressTimeout limits how long a gesture may last and
	 * still fling, while the long-press timer uses longPressDelay.
	 */
	private long tapTimeout, longPressTimeout;
	/**
	 * In seconds, passed straight to Timer.schedule.
	 */
	private float longPressDelay;
	private long lastTapTime;
	private float lastTapX, lastTapY;
	private int lastTapButton, lastTapPointer;
	private int tapCount;
	private long downTime;
	/**
	 * True while the pointer-0 gesture is still a tap candidate inside the slop box; cleared by
	 * leaving the box or by a second pointer.
	 */
	private boolean dragging;
	/**
	 * Set when the listener accepts a long press, by markConsumed or by touchCancelled; while it
	 * is set, moves are ignored and the up sends no tap, fling or cancel.
	 */
	boolean consumed;
	/**
	 * Set once a scroll starts or a pinch ends; the next plain up then reports onSingleTapUp.
	 */
	private boolean clickPending;
	private boolean multiTouch;
	private float slopX, slopY;
	private float downX, downY;
	private final VelocityTracker velocityTracker = new VelocityTracker();
	/**
	 * downPos follows pointer 0 and upPos follows pointer 1; firstDownPos and firstUpPos snapshot
	 * both positions when a pinch begins.
	 */
	Vector2 downPos = new Vector2();
	private final Vector2 upPos = new Vector2();
	private final Vector2 firstDownPos = new Vector2();
	private final Vector2 firstUpPos = new Vector2();

	public TouchGestureDetector (float halfTapSquareSize, float tapCountInterval, float longPressDelay, float longPressDuration, Listener listener) {
		this(halfTapSquareSize, halfTapSquareSize, tapCountInterval, longPressDelay, longPressDuration, listener);
	}

	public TouchGestureDetector (float halfTapSquareWidth, float halfTapSquareHeight, float tapCountInterval, float longPressDelay, float longPressDuration, Listener listener) {
		if(listener == null) throw new IllegalArgumentException("listener cannot be null.");

		this.slopX = halfTapSquareWidth;
		this.slopY = halfTapSquareHeight;
		// Converts seconds to nanoseconds; for example, a tapCountInterval of 0.4 becomes
		// 400,000,000.
		this.tapTimeout = (long)(1e9f * tapCountInterval);
		this.longPressDelay = longPressDelay;
		this.longPressTimeout = (long)(1e9f * longPressDuration);
		this.listener = listener;
	}

	@Override public boolean touchDown (int x, int y, int pointer, int button) {
		return onPointerDown(x, y, pointer, button);
	}

	/**
	 * A cancelled touch stops the pending long press and mutes the rest of the gesture until the
	 * next pointer-0 down.
	 */
	@Override public boolean touchCancelled (int x, int y, int pointer, int button) {
		markConsumed();
		return super.touchCancelled(x, y, pointer, button);
	}

	@Override public boolean touchDragged (int x, int y, int pointer) {
		return onPointerMove(x, y, pointer);
	}

	@Override public boolean touchUp (int x, int y, int pointer, int button) {
		return onPointerUp(x, y, pointer, button);
	}

	/**
	 * Fires after longPressDelay unless cancelled; the listener's return value decides whether the
	 * gesture is consumed, which suppresses the later tap or fling.
	 */
	private final Timer.Task longPressTask = new Timer.Task() {
		@Override public void run () {
			if(!consumed) consumed = listener.isLongPress(downPos.x, downPos.y);
		}
	};

	public void markConsumed() {
		longPressTask.cancel();
		consumed = true;
	}

	public boolean hasPendingClick() {
		return clickPending;
	}

	/**
	 * Clears timing and the drag and click flags but leaves consumed, multiTouch and the tap count
	 * untouched.
	 */
	public void reset() {
		longPressTask.cancel();
		downTime = 0;
		clickPending = false;
		dragging = false;
		velocityTracker.lastTime = 0;
	}

	public boolean onPointerDown(float x, float y, int pointer, int button) {
		// Only pointers 0 and 1 take part; any other pointer gets no callbacks and reports
		// unhandled.
		if (pointer > 1) return false;

		if(pointer == 0) {
			downPos.set(x, y);

			downTime = Gdx.input.getCurrentEventTime();
			velocityTracker.start(x, y, downTime);

			// A second finger already down turns a new pointer-0 touch into a pinch, so neither a
			// tap nor a long press is armed.
			if(Gdx.input.isTouched(1)) {
				dragging = false;
				multiTouch = true;
				firstDownPos.set(downPos);
				firstUpPos.set(upPos);
				longPressTask.cancel();
			} else {
				dragging = true;
				multiTouch = false;
				consumed = false;
				this.downX = x;
				this.downY = y;

				// Skipping the schedule while a task is pending keeps a single timer per gesture.
				if(!longPressTask.isScheduled()) {
					Timer.schedule(longPressTask, longPressDelay);
				}
			}
		} else {
			// The second pointer's position is kept in upPos; its arrival cancels the tap and long
			// press and snapshots both points as the pinch start.
			upPos.set(x, y);
			dragging = false;
			multiTouch = true;
			firstDownPos.set(downPos);
			firstUpPos.set(upPos);
			longPressTask.cancel();
		}
		// onDown is sent for every accepted pointer, and its result becomes this method's return
		// value.
		return listener.onDown(x, y, pointer, button);
	}

	public boolean onPointerMove(float x, float y, int pointer) {
		if (pointer > 1) return false;
		// A consumed gesture sends no pinch or scroll updates until the next single-finger
		// pointer-0 down clears the flag.
		if (consumed) return false;

		if(pointer == 0) {
			this.downPos.set(x, y);
		} else {
			this.upPos.set(x, y);
		}

		boolean handled = false;

		if (multiTouch) {
			// Receives the snapshot taken at pinch start together with both pointers' current
			// positions.
			handled |= listener.onPinch(firstDownPos, firstUpPos, downPos, upPos);

			// initial and current distance between the two pointers
			handled |= listener.onLongPress(
					firstDownPos.dst(firstUpPos),
					downPos.dst(upPos));
		} else {
			// Samples every single-pointer move so a later fling reflects the latest speed.
			velocityTracker.addSample(x, y, Gdx.input.getCurrentEventTime());
			// Example with slopX 20: after a down at x 100, a first move to x 125 differs by 25,
			// so the long press is cancelled and scrolling starts with deltaX 25.
			if(dragging && !withinSlop(x, y, downX, downY)) {
				longPressTask.cancel();
				dragging = false;
			}
			if(!dragging) {
				clickPending = true;
				handled = listener.onScroll(x, y, velocityTracker.deltaX, velocityTracker.deltaY);
			}
		}
		return handled;
	}

	public boolean onPointerUp(float x, float y, int pointer, int button) {
		if (pointer > 1) return false;

		boolean handled = false;

		// A finger released outside the slop box is treated as a finished scroll, not a tap.
		if(dragging && !withinSlop(x, y, downX, downY)) dragging = false;

		// The pending-click flag is read and then cleared here so it cannot carry into the next
		// gesture.
		boolean wasPendingClick = clickPending;
		clickPending = false;

		longPressTask.cancel();

		// Consumed gestures end here with no callback and return false.
		if (consumed) {
		} else if (dragging) {
			// The tap count restarts when the previous tap is older than tapTimeout, used another
			// button or pointer, or lies outside the slop box around this one. Example: two taps
			// 0.2 s apart at the same spot, with a 0.4 s interval, give counts 1 and then 2.
			if(TimeUtils.nanoTime() - lastTapTime > tapTimeout || lastTapButton != button || lastTapPointer != pointer
				|| !withinSlop(x, y, lastTapX, lastTapY)) {
				tapCount = 0;
			}
			tapCount++;
			lastTapTime = TimeUtils.nanoTime();
			lastTapX = x;
			lastTapY = y;
			lastTapButton = button;
			lastTapPointer = pointer;
			downTime = 0;
			handled = listener.onTap(x, y, tapCount, button);
		} else if(multiTouch) {
			multiTouch = false;
			listener.onCancel();
			clickPending = true;
			if(pointer == 0) {
				velocityTracker.start(upPos.x, upPos.y, Gdx.input.getCurrentEventTime());
			} else {
				velocityTracker.start(downPos.x, downPos.y, Gdx.input.getCurrentEventTime());
			}
		} else {
			if (wasPendingClick && !clickPending) handled = listener.onSingleTapUp(x, y, pointer, button);

			long time = Gdx.input.getCurrentEventTime();
			// A fling is reported only if the gesture, measured from its down time, lasted at most
			// longPressTimeout; the release point is added as a final sample first.
			if(time - downTime <= longPressTimeout) {
				velocityTracker.addSample(x, y, time);
				// onFling is evaluated before the OR so it still runs when onSingleTapUp has
				// already handled the event.
				handled = listener.onFling(velocityTracker.getVelocityX(), velocityTracker.getVelocityY(), button) || handled;
			}
			downTime = 0;
		}
		return handled;
	}

}
