/*
 * Scene2d action that moves its actor's centre around and toward a fixed point each frame, then
 * places it exactly there and queues the follow-up action.
 */
package app.board;

import app.game.GameUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class HomingMoveAction extends Action {
	float targetX, targetY;

	Action onArrive;

	public HomingMoveAction(float x, float y, Action chain) {
		targetX = x;
		targetY = y;
		onArrive = chain;
	}

	@Override
	public boolean act(float delta) {
		// spirals in on the target, turning harder while still far away, then snaps to it and runs the follow-up action
		float dx = actor.getX(1) - targetX;
		float dy = actor.getY(1) - targetY;
		float len = Vector2.len(dx, dy);
		float speed = 200.0f;
		// Beyond 400 units the speed grows with distance, e.g. 1600 per second at 800.
		if (len > 400)
			speed = 200.0f * len / 100.0f;

		// The ease is 10 at distance 0 and 1 at 400 or more, so speedFrac runs from 2.8 down to
		// 1.0 and the turn rate from 1200 down to 120 degrees per second.
		float ease = Interpolation.circleOut.apply(10, 1, GameUtils.clamp(len / 400.0f, 0, 1.0f));
		float speedFrac = 0.2f * ease + 0.8f;
		float moveDist = speed * speedFrac * delta;
		len = len - moveDist;
		// A step past the target finishes the action; returning true lets scene2d remove it.
		if (len < 0) {
			actor.setPosition(targetX, targetY, 1);
			actor.addAction(onArrive);
			return true;
		}

		float angle = MathUtils.atan2(dy, dx);
		actor.setRotation(angle * 57.295776f);
		angle += ease * 120 * 0.017453292f * delta;
		dx = targetX + MathUtils.cos(angle) * len;
		dy = targetY + MathUtils.sin(angle) * len;
		actor.setPosition(dx, dy, 1);

		return false;
	}
}
