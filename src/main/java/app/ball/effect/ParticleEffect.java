/*
 * Plays a one-shot colored particle skeleton for a ball color. The constructor maps the color to
 * an index into COLORS. playParticles adds the spinner, offsets it, and when it finishes runs
 * onFinish and removes it. The group itself stays 1x1 and untouchable.
 */
package app.ball.effect;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import config.BuildConfig;
import app.game.GameUtils;
import app.core.AssetCache;
import app.ball2.BallType;
import com.badlogic.gdx.scenes.scene2d.Group;
import callback2.Callback;
import callback2.Listener;
import carousel.SpinnerActor;

public class ParticleEffect extends Group{
	
	Callback onFinish;
	
	String particleFolder;
	String particleName;
	static final String[] COLORS = {"images/particles/red", "images/particles/blue", "images/particles/yellow", "images/particles/violet",
			"images/particles/greew", "images/particles/chense", "images/particles/fense", "images/particles/qinse"};
	
	public ParticleEffect(int ballColor, Callback onFinish, boolean dialogParticle){
		setTouchable(Touchable.disabled);
		setSize(1, 1);
		this.onFinish = onFinish;
		int ind = BallType.getColorIndex(ballColor);
		// The index must be 0 to 7, or the array lookup throws.
		particleName = COLORS[ind];
		particleFolder = "ps" + (ind+1) + "/";
	}
	
	public void playParticles(){
		final SpinnerActor spinner = AssetCache.newRenderableWithKey(particleName, "");
		addActor(spinner);
		// Half the gap between stage size and design size; a stage 80 wider than the design gives
		// 40.
		float offsetX = ((GameUtils.getStage().getWidth() - BuildConfig.designWidth)) / 2;
		float offsetY = ((GameUtils.getStage().getHeight() - BuildConfig.designHeight)) / 2;
		spinner.setPosition(offsetX, offsetY, 1);
		spinner.resetSkeleton();
		spinner.finishListener = new Listener<SpinnerActor>(){
			@Override
			public void accept(SpinnerActor object) {
				 if(onFinish != null){
					 onFinish.call();
				 }
				 spinner.remove();
			}
		};
	}
	
}
