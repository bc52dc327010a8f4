/*
 * Trail sprite that follows a target ball, driven by a small state machine on each act. State 0
 * counts down four frames, then records the ball's center as the launch point. State 1 waits until
 * the ball is farther than range (the sprite's height) from that point. State 2 fixes the
 * rotation, fades the sprite in and keeps it on the ball. It ends when the checker accepts the
 * ball, the ball loses its parent, or the heading changes; the sprite then fades out and removes
 * itself.
 */
package app.ball.effect;

import app.ball.BallActor;
import app.game.BaseActor;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.resource.TextureCache;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * 射击小球 发射效果
 * 
 */
public class LaunchBall extends Actor{
	/**
	 * 命中判断器
	 */
	public static interface HitChecker{
		/**
		 * 判断是否符合条件
		 */
		boolean test(BallActor ball1);
	}
	BallActor target;
	public HitChecker checker;
	int state;
	float range;
	int delayFrames;
	
	Vector2 launchPoint = new Vector2();
	TextureRegion sprite;
	float aimAngle;
	
	public LaunchBall(){
		sprite = TextureCache.getInstance().getTexture("images/game/effect/qiu-tuowei.png");
		setSize(sprite.getRegionWidth(), sprite.getRegionHeight());
		range = getHeight();
		setZIndex(2);
	}

	private float computeAimAngle(){
		// Heading from the launch point to the ball's center, plus 270 degrees. A ball straight
		// above the launch point gives atan2 = 90, so the result is 360.
		return (float) Math.toDegrees(MathUtils.atan2(target.getY(1) - launchPoint.y, target.getX(1) - launchPoint.x)) + 180 + 90;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		BaseActor.drawWithTint(batch, parentAlpha, sprite, this);
	}

	/**
	 * 射击小球攻击该小球
	 */
	public void launch(BallActor w){
		target = w;
		state = 0;
		// Counted in act calls, not seconds; the launch point is taken on the fourth frame.
		delayFrames = 4;
		setVisible(false);
		clearActions();
	}

	private void reset(){
		target = null;
		clearActions();
		this.addAction(Actions.sequence(Actions.fadeOut(0.13f),
				Actions.visible(false),
				Actions.removeActor()));
	}
	
	private boolean isAimOff(){
		float angle1 = computeAimAngle();
		// More than 0.1 degrees off the stored heading counts as the ball having turned.
		return Math.abs(angle1 - aimAngle) > 0.1f;
	}
	
	private void updateState(){
		if(target != null){
			BallActor ball = target;
			float angle1, d;
			if(state == 0){
				if(delayFrames > 0){
					delayFrames --;
					if(delayFrames == 0){
						launchPoint.set(ball.getX(1), ball.getY(1));
						state = 1;
						return;
					}
				}
			} else if(state == 1){
				d = Vector2.len(ball.getX(1) - launchPoint.x, ball.getY(1) - launchPoint.y);
				if(d > range){
					setRotation(angle1=computeAimAngle());
					aimAngle = angle1;
					setVisible(true);
					getColor().a = 0;
					addAction(Actions.fadeIn(0.2f));
					state = 2;
					return;
				}
			} else if(state == 2){
				// Align 2 is top, so the sprite's top-center sits on the ball's center.
				setPosition(ball.getX(1), ball.getY(1), 2);
				if((checker != null && checker.test(ball))
						|| ball.getParent() == null
						|| isAimOff()){
					reset();
					// No branch handles -1, and target is already null, so later updates do
					// nothing.
					state = -1;
					return;
				}
			}
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		updateState();
	}
	
}
