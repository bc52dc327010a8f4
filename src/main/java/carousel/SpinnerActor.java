/*
 * Wraps a ParticleEffect as a scene2d actor. act() moves the effect to the actor's position and
 * updates it until it completes, then marks the actor done and calls finishListener once. While
 * done is set the effect is not updated, so snapItems() or setDone(true) freezes it.
 */
package carousel;

import com.badlogic.gdx.scenes.scene2d.Actor;

import callback2.Listener;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;

public class SpinnerActor extends Actor {

	ParticleEffect skeleton;
	public float offsetX = 0, offsetY = 0;

	boolean[] itemFlags;
	float[] itemValues;

	public Listener<SpinnerActor> finishListener;

	/**
	 * These hold the batch blend factors saved in draw().
	 */
	int savedWidth, savedHeight;

	boolean done;


	public SpinnerActor(ParticleEffect skeleton) {
		this.skeleton = skeleton;
		setSize(1, 1);
		initItems();
	}


	private void initItems() {
		// Records each emitter's duration and continuous flag as they are at construction.
		itemValues = new float[skeleton.getEmitters().size];
		itemFlags = new boolean[skeleton.getEmitters()
				.size];

		for (int i = 0; i < itemValues.length; i++) {
			itemValues[i] = skeleton.getEmitters().get(i).duration;
			itemFlags[i] = skeleton.getEmitters().get(i).isContinuous();
		}
	}


	@Override
	public void draw(Batch batch, float parentAlpha) {

		// The effect can change the batch blend function while drawing, so the previous factors
		// are restored afterwards.
		savedWidth = batch.getBlendSrcFunc();
		savedHeight = batch.getBlendDstFunc();

		skeleton.draw(batch);
		batch.setBlendFunction(savedWidth, savedHeight);
	}


	public ParticleEffect getSkeleton() {
		return skeleton;
	}


	public boolean isDone() {
		return done;
	}


	public void setDone(boolean done) {
		this.done = done;
	}


	public void resetSkeleton() {
		skeleton.reset();
	}


	/** Starts the skeleton's emitters. */
	public void start() {
		skeleton.start();
	}


	/** Sets how long every emitter of the skeleton keeps emitting, counted from now. */
	public void setDuration(float duration) {
		for (int i = 0; i < skeleton.getEmitters().size; i++) {
			skeleton.getEmitters().get(i).duration = duration;
			skeleton.getEmitters().get(i).durationTimer = 0;
		}
	}


	public void setContinuous(boolean continuous) {
		for (int i = 0; i < skeleton.getEmitters().size; i++) {
			skeleton.getEmitters().get(i).setContinuous(continuous);
		}
	}


	public void snapItems(float value) {
		for (int i = 0; i < skeleton.getEmitters().size; i++) {
			skeleton.getEmitters().get(i).setContinuous(false);
			skeleton.getEmitters().get(i).duration = value;
			skeleton.getEmitters().get(i).durationTimer = 0;
		}

		// Setting done stops act() from updating the effect, and finishListener is not called for
		// this stop.
		done = true;
	}


	@Override
	public void act(float delta) {
		super.act(delta);
		// The done check makes the listener fire once, and setDone(false) lets it fire again.
		if (!done && skeleton.isComplete()) {
			done = true;

			if (finishListener != null)
				finishListener.accept(this);
		}

		if (!done) {
			skeleton.setPosition(getX(), getY());
			skeleton.update(delta);
		}
	}
}
