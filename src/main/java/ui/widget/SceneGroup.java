/*
 * Actor that hosts a particle effect: it keeps the effect centred on the actor, draws it while
 * keeping the batch's blend function, and advances it in ten equal sub-steps per act. A dirty flag
 * stops updates once the effect completes or resetActors is called, and the listener is called
 * once at completion. finishStage resets the effect and clears the flag. isActive only reports a
 * flag set from outside through setActive.
 */
package ui.widget;

import app.core.AssetCache;

import com.badlogic.gdx.scenes.scene2d.Actor;

import callback2.Listener;

import com.badlogic.gdx.graphics.g2d.Batch;

import com.badlogic.gdx.graphics.g2d.ParticleEmitter;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.math.Vector2;

public class SceneGroup extends Actor {
	ParticleEffect stage;
	Vector2 tmpVector = new Vector2();
	public float offsetX = 0, offsetY = 0;
	
	int viewWidth, viewHeight;
	float savedX[];
	boolean savedFlags[];
	boolean dirty;
	boolean active;
	public Listener<SceneGroup> listener;
	
	public SceneGroup(String name) {
		this(AssetCache.getModel(name));
	}
	
	public SceneGroup(ParticleEffect skeleton) {
		stage = skeleton;
		setSize(1, 1);
		// Records each emitter's duration and continuous flag at construction, indexed by emitter
		// position.
		saveState();
	}

	private void saveState() {
		savedX = new float[stage.getEmitters().size];
		savedFlags = new boolean[stage.getEmitters().size];
		for(int i = 0; i < savedX.length; ++i) {
			savedX[i] = stage.getEmitters().get(i).duration;
			savedFlags[i] = stage.getEmitters().get(i).isContinuous();
		}
	}
	
	@Override
    public void draw(Batch batch, float parentAlpha){
		// The blend functions are read before drawing and put back afterwards, since emitters can
		// change them while drawing.
		viewWidth = batch.getBlendSrcFunc();
		viewHeight = batch.getBlendDstFunc();
		
		stage.draw(batch);
		batch.setBlendFunction(viewWidth, viewHeight);
    }

	/**Notify all actors of an event*/
	public void notifyActors(TextureRegion region) {
		for(ParticleEmitter bone : stage.getEmitters()) {
			// Only the first sprite of each emitter is changed, so each emitter needs at least one
			// sprite.
			bone.getSprites().first().setRegion(region);
		}
	}

	/**@return the underlying Skeleton instance*/
    public ParticleEffect getSkeleton(){
        return stage;
    }
    
	public void centerCamera() {
		float x = getX(1), y = getY(1);
		// With a non-transforming parent the centre is converted to stage coordinates; otherwise
		// getX(1) and getY(1), the centre in parent coordinates, are used.
		if (getParent() != null && !getParent().isTransform()) {
			tmpVector.set(getWidth() / 2, getHeight() / 2);
			localToStageCoordinates(tmpVector);
			x = tmpVector.x;
			y = tmpVector.y;
		}
		stage.setPosition(x, y);
	}
    
    /** Set while a pool (EffectPool) has this effect handed out. */
    public boolean isActive() {
    	return active;
    }

    public void setActive(boolean active) {
    	this.active = active;
    }

    public void finishStage(){
    	stage.reset();
    	dirty = false;
    }
    
    public void setAllEnabled(boolean value) {
    	for(ParticleEmitter bone : getSkeleton().getEmitters()) {
    		bone.setContinuous(value);
    	}
    }
    
    public void endStage() {
    	stage.allowCompletion();
    }
    
    public void resetActors( float direction){
    	// Each emitter becomes non-continuous, with the given duration and a zeroed timer; dirty
    	// then halts updates until finishStage.
    	for(int i = 0; i < stage.getEmitters().size; ++i) {
    		stage.getEmitters().get(i).setContinuous(false);
    		stage.getEmitters().get(i).duration = direction;
    		stage.getEmitters().get(i).durationTimer = 0;
    	}
    	
    	dirty = true;
    }
    
    @Override
	protected void positionChanged() {
		centerCamera();
	}
    
    @Override
	public void act(float delta) {
		float _delta = 0.1f;
		int ii = 0;
		// Ten passes of delta * 0.1 add up to delta; for example, 0.016 s is stepped as ten
		// updates of 0.0016 s.
		float pass = delta * _delta;
		while(ii < 10) {
			super.act(pass);
			
			// Completion is checked only while not dirty, so the listener fires once per run of
			// the effect.
			if(!dirty) {
				if(stage.isComplete()) {
					dirty = true;
					
					if(listener != null) {
						listener.accept(this);
					}
				}
			}
			
			if(!dirty) {
				stage.update(pass);
			}
			++ii;
		}
	}
}
