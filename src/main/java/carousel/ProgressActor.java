/*
 * Draws a fraction of a texture region as a fill bar, horizontally or vertically, and animates
 * currentValue toward targetValue in act(). Values are kept within 0..total, and draw() uses ratio
 * = currentValue / total. completionAction runs when an animated change reaches its target.
 */
package carousel;

import app.game.BaseActor;

import com.badlogic.gdx.scenes.scene2d.Actor;

import callback2.Callback;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ProgressActor extends Actor {

	public enum Orientation {Vertical, Horizon}

	protected float total, targetValue, currentValue, ratio;
	protected int span;
	protected float pendingDelta;
	protected float speed = 1f;
	protected Orientation orientation;
	protected TextureRegion texture;
	public Callback completionAction;


	public ProgressActor(TextureRegion texture) {
		this(texture, Orientation.Horizon);
	}


	public ProgressActor(TextureRegion texture, Orientation orientation) {
		this.orientation = orientation;
		TextureRegion progressImage = new TextureRegion(texture);

		this.texture = texture;

		if (orientation == Orientation.Horizon)
			span = progressImage.getRegionWidth();
		else if (orientation == Orientation.Vertical)
			span = progressImage.getRegionHeight();

		setSize(texture.getRegionWidth(), texture.getRegionHeight());
		// reset() starts the bar full, with total 1, value 1 and ratio 1, before the copied region
		// becomes the one drawn.
		reset();
		this.texture = progressImage;
	}


	public float getTargetValue() {
		return targetValue;
	}


	public float getRatio() {
		return ratio;
	}


	@Override
	public void draw(Batch batch, float alpha) {

		if (ratio == 0)
			return;

		if (orientation == Orientation.Horizon) {
			// Horizontal mode draws the leading ratio share of the region, so ratio 0.5 draws the
			// first half of its pixels at half the actor width.
			BaseActor.drawRegion(
				batch,
				alpha,
				texture,
				this,
				getX(), getY(),
				getWidth() * ratio, getHeight(), texture.getRegionX(), texture.getRegionY(), (int) (texture.getRegionWidth() * ratio), texture.getRegionHeight());
		} else if (orientation == Orientation.Vertical) {
			BaseActor.drawWithAlpha(batch,
									alpha,
									texture,
									this,
									getX(), getY(),
									getWidth(), getHeight(),
									ratio);
		}
	}


	public void setSpeed(float v) {
		this.speed = v;
	}


	public void setTargetValue(float value) {
		setTargetValue(value, false);
	}


	public void setTargetValue(float value, boolean force) {
		if (value > total)
			value = total;
		if (value < 0)
			value = 0;

		targetValue = value;

		// force jumps straight to the target, so pendingDelta becomes 0 and act() only refreshes
		// ratio.
		if (force) {
			currentValue = targetValue;
			ratio = targetValue / total;
		}

		pendingDelta = targetValue - currentValue;
	}


	// ----------------
	//
	// Utility functions
	//
	// ----------------------------------

	public void reset() {
		setTotal(1, true);
	}


	public void setTotal(float total, boolean start) {
		this.total = total;

		if (start) {
			// start fills the bar to the new total; otherwise currentValue is kept and only ratio
			// changes.
			targetValue = total;
			currentValue = total;
		}
		ratio = currentValue / total;
	}


	public void setProgress(float v) {
		setProgress(v, false);
	}


	public void setProgress(float v, boolean force) {
		if (v > 1)
			v = 1;
		if (v < 0)
			v = 0;
		// v is a fraction of total, unlike the absolute value taken by setTargetValue().
		targetValue = total * v;
		if (force) {
			currentValue = targetValue;
		}
		pendingDelta = targetValue - currentValue;

		if (force) {
			// With force, pendingDelta is already 0, so this call only updates ratio.
			advance(speed);
		}
	}


	public void advance(float delta) {
		if (pendingDelta == 0) {
			// no more delta needed

			ratio = currentValue / total;
			return;
		}

		// A zero total is replaced by 1 so the ratio below does not divide by zero.
		if (total == 0) {
			total = 1;
			targetValue = 1;
		}

		// pendingDelta stays fixed while animating, so motion is linear and takes speed seconds.
		// From 0 to 1 with speed 2, each 0.5 s step adds 0.25. A speed of 0 or less jumps at once.
		if (speed > 0) {
			currentValue += (delta / speed) * pendingDelta;
		} else {
			currentValue += pendingDelta;
		}

		// Stops exactly on the target in either direction and runs completionAction once for that
		// change.
		if (pendingDelta < 0) {
			if (currentValue <= targetValue) {
				pendingDelta = 0;
				currentValue = targetValue;

				if (completionAction != null)
					completionAction.call();
			}
		} else {
			if (currentValue >= targetValue) {
				pendingDelta = 0;
				currentValue = targetValue;

				if (completionAction != null)
					completionAction.call();
			}
		}
		ratio = currentValue / total;
	}


	@Override
	public void act(float delta) {
		super.act(delta);
		advance(delta);
	}
}
