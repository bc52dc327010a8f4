/*
 * SpinnerActor subclass that draws its particle effect tinted by the actor's color and runs it in
 * ten sub-steps per act. Each sub-step moves the effect to the actor's local origin, in the
 * coordinates of the nearest transforming ancestor, and updates it. Once the effect completes, it
 * is marked done and finishListener is called a single time; updates then stop.
 */
package ui.widget;

import app.game.GameUtils;

import carousel.SpinnerActor;

import com.badlogic.gdx.math.Matrix4;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.graphics.g2d.Batch;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;

import com.badlogic.gdx.graphics.g2d.Sprite;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.utils.Array;

public class TransformGroup extends SpinnerActor {
	Matrix4 projection = new Matrix4();
	Color transform = new Color();
	public boolean clipping;
	
	public TransformGroup(ParticleEffect skeleton){
		super(skeleton);
	}

	/** Draws the particles of every emitter with the given region. */
	public void setRegion(TextureRegion region) {
		// All emitters share one array holding a single sprite made from the region.
		Array<Sprite> sprites = new Array<>();
		sprites.add(new Sprite(region));
		for (int i = 0; i < getSkeleton().getEmitters().size; i++) {
			getSkeleton().getEmitters().get(i).setSprites(sprites);
		}
	}
	
	private Group findClippingParent(Actor actor) {
		if(actor == null) {
			return null;
		}
		
		Group np = actor.getParent();
		if(np == null) {
			return null;
		}
		
		// Returns the nearest ancestor that applies its own transform, or null when there is none.
		if(np.isTransform()) {
			return np;
		}
		
		return findClippingParent(actor.getParent());
	}
	
	/**Draws tinted by this actor's color; when clipping, with a reset projection matrix*/
	@Override
    public void draw(Batch batch, float parentAlpha){
		if (clipping) {
			// The current projection is copied first because the batch's own matrix is then
			// overwritten in place with the identity.
			projection.set(batch.getProjectionMatrix());
			batch.getProjectionMatrix().setToTranslationAndScaling(0f, 0, 0, 1, 1, 1);
			// Passing the matrix back to setProjectionMatrix makes the batch apply the change.
			batch.setProjectionMatrix(batch.getProjectionMatrix());
			transform.set(batch.getColor());
			// The actor's alpha is multiplied by parentAlpha, and the old color is restored after
			// drawing.
			batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
			super.draw(batch, parentAlpha);
			batch.setProjectionMatrix(projection);
			batch.setColor(transform);
			return;
		}
		
		transform.set(batch.getColor());
		batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
		super.draw(batch, parentAlpha);
		batch.setColor(transform);
    }
	
	/**Updates one frame of scene*/
    public void updateStage(float delta){
		GameUtils.removeFinishedActions(this, delta);
		ParticleEffect cs = getSkeleton();
		
		// The isDone guard makes finishListener run only once.
		if(!isDone() && cs.isComplete()) {
			setDone(true);
			if(finishListener != null) {
				finishListener.accept(this);
			}
		}
		
		if(!isDone()){
			GameUtils.tmpVector.set(0f, 0f);
			localToAscendantCoordinates(findClippingParent(this), GameUtils.tmpVector);
			cs.setPosition(GameUtils.tmpVector.x, GameUtils.tmpVector.y);
			cs.update(delta);
		}
	}
	
	@Override
	public void act(float delta) {
		int ii = 0;
		float _delta = 0.1f;
		while(ii < 10) {
			updateStage(delta * _delta);
			++ii;
		}
	}
}
