/*
 * Moves a ball into the chain on the board. It first overshoots linearly from the ball's centre to
 * a point past the start position on the same line, then slides back to the start, and finally
 * inserts the ball at index. Each frame it keeps the ball at least 60 units from the neighbour it
 * approaches, and advances the neighbour it leaves along the track until that one is 60 away.
 * resolveCollision is called only once, when the next ball is reached. A ReviveRollBack game state
 * ends the move at once.
 */
package app.move;

import app.ball.BallActor;
import app.board.BallBoard;
import app.board.GameFlow;
import app.game.Config;
import app.level2.GameState;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class PathMoveAction extends Action {

    boolean triggered, forward;

    /**
     * The straight phase lasts Config.fadeRatio and the return phase Config.epsilon. totalDuration
     * is their sum and decides completion.
     */
    float lineDuration, curveDuration,
            totalDuration = (curveDuration = Config.epsilon) + (lineDuration = Config.fadeRatio);

    float elapsed;

    BallBoard board;
    BallActor unit, target, nextUnit;
    final float startX, startY;
    final int index;
    float unitCenterX ;
    float unitCenterY;
    int targetIndex;

    public PathMoveAction(BallBoard board, BallActor unit, BallActor target, float startX, float startY, int index) {
        this.board = board;
        this.unit = unit;
        this.target = target;
        this.startX = startX;
        this.startY = startY;
        this.index = index;

        unitCenterX = unit.getX(1);
        unitCenterY = this.unit.getY(1);

        targetIndex = board.getBalls().indexOf(target, true);
        // When index is at or behind the target's progress, the move is forward and the neighbour
        // is the previous ball in the list. Otherwise it is the next ball and forward stays false.
        // forward is also false if the target is not in the list.
        if (index <= target.getProgress()) {
            forward = targetIndex >= 0;
            if (targetIndex > 0) {
                nextUnit = board.getBalls().get(targetIndex - 1);
            }
        } else {
            if (targetIndex < board.getBalls().size - 1) {
                nextUnit = board.getBalls().get(targetIndex + 1);
            }
        }
        float angle = MathUtils.atan2(startY - unitCenterY, startX - unitCenterX);
        // The overshoot point lies on the line from the ball's centre through the start, at a
        // distance of maxSpeed plus the current gap. Example: centre (0,0), start (100,0) and
        // maxSpeed 20 give the point (120,0) and an offset of (20,0).
        float unitSpeed = Config.maxSpeed + Vector2.len(startX - unitCenterX, startY - unitCenterY);
        float x2 = MathUtils.cos(angle) * unitSpeed + unitCenterX;
        float y2 = MathUtils.sin(angle) * unitSpeed + unitCenterY;
        offsetX = x2 - startX;
        offsetY = y2 - startY;
    }

    private void passUnit(BallActor b) {
        if (!triggered && b == nextUnit) {
            board.resolveCollision(nextUnit, unit);
            triggered = true;
        }
    }

    @Override
    public boolean act(float s) {
        elapsed += s;
        float x, y;

        if (elapsed < lineDuration) {
            float a = elapsed / lineDuration;
            if (a > 1) a = 1;
            x = com.badlogic.gdx.math.Interpolation.linear.apply(unitCenterX, startX + offsetX, a);
            y = com.badlogic.gdx.math.Interpolation.linear.apply(unitCenterY, startY + offsetY, a);
        } else {
            float a = (elapsed - lineDuration) / curveDuration;
            if (a > 1) a = 1;
            x = com.badlogic.gdx.math.Interpolation.linear.apply(startX + offsetX, startX, a);
            y = com.badlogic.gdx.math.Interpolation.linear.apply(startY + offsetY, startY, a);
        }
        // alpha tracks overall time only. It ends the move regardless of where the position
        // interpolation stands.
        float alpha = elapsed / totalDuration;
        if (alpha > 1) alpha = 1;

        BallActor approachBall, leaveBall;
        if (forward) {
            leaveBall = target;
            approachBall = nextUnit == null ? null : nextUnit;
        } else {
            approachBall = target;
            leaveBall = nextUnit;
        }

        // keep the moving ball at least 60 away from the ball it approaches
        if (approachBall != null) {
            float ax, ay;
            ax = approachBall.getX(1);
            ay = approachBall.getY(1);
            float dx = x - ax, dy = y - ay;
            float d = Vector2.len(dx, dy);
            if (d < 60) {
                float angle = MathUtils.atan2(dy, dx);
                x = ax + 60 * MathUtils.cos(angle);
                y = ay + 60 * MathUtils.sin(angle);
                passUnit(approachBall);
            }
        }
        unit.setPosition(x, y, 1);

        if (leaveBall != null) {
            float ax, ay;
            ax = leaveBall.getX(1);
            ay = leaveBall.getY(1);
            float dx = ax - x, dy = ay - y;
            int targetProgress = leaveBall.getProgress();
            // The leaving ball may advance at most up to index+30 frames and never past the end of
            // the track.
            int maxLoop = Math.min(index + 30 - targetProgress, board.getTrackLengthFrames() - targetProgress);
            for (int i = 0; i < maxLoop && Vector2.len(dx, dy) < 60; i++) {
                int np = targetProgress + 1;
                if (np >= board.getTrackLengthFrames()) {
                    break;
                }
                targetProgress = np;
                float[] c = board.getBoard().getPoint(targetProgress);

                dx = c[0] - x;
                dy = c[1] - y;
                passUnit(leaveBall);
            }
            // Progress only moves forward and is written back once, after the loop.
            if (targetProgress > leaveBall.getProgress()) {
                leaveBall.setProgress(targetProgress);
            }
        }

        if (GameFlow.getLevelRunner().state == GameState.ReviveRollBack) alpha = 1;

        if (alpha >= 1) {
            board.insertBall(unit, index);
            return true;
        }
        return false;
    }

    /**
     * Set in the constructor and read by act, so it is initialised before any frame runs.
     */
    float offsetX, offsetY;
}
