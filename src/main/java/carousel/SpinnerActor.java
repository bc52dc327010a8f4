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

	int savedWidth, savedHeight;

	boolean done;


	public SpinnerActor(ParticleEffect skeleton) {
		this.skeleton = skeleton;
		O1(1, 1);
		initItems();
	}


	/**
	 * The first value and flag of each element are saved when the spinner is built.
	 */
	private void initItems() {
		itemValues = new float[skeleton.f().b];
		itemFlags = new boolean[skeleton.f()
				.b];

		for (int i = 0; i < itemValues.length; i++) {
			itemValues[i] = skeleton.f().get(i).Y;
			itemFlags[i] = skeleton.f().get(i).q();
		}
	}


	@Override
	public void draw(Batch batch, float parentAlpha) {

		// The skeleton's draw can change the batch's blend settings, so the saved values are put
		// back afterwards.
		savedWidth = batch.b0();
		savedHeight = batch.V();

		skeleton.a(batch);
		batch.n(savedWidth, savedHeight);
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
		skeleton.e0();
	}


	public void snapItems(float value) {
		for (int i = 0; i < skeleton.f().b; i++) {
			// Each element is frozen at the given value with zero velocity, and the spinner is
			// marked done, so finishListener is not called.
			skeleton.f().get(i).D(false);
			skeleton.f().get(i).Y = value;
			skeleton.f().get(i).Z = 0;
		}

		done = true;
	}


	@Override
	public void p0(float delta) {
		super.p0(delta);
		// finishListener runs only once, on the frame where the skeleton reports completion. After
		// that the skeleton is no longer moved or updated.
		if (!done && skeleton.k()) {
			done = true;

			if (finishListener != null)
				finishListener.accept(this);
		}

		if (!done) {
			skeleton.U(W0(), Y0());
			skeleton.i0(delta);
		}
	}
}
