package app.move;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Moves the actor from where it stands when the action starts to (endX, endY) along a quadratic
 * curve bent through the control point. The point given by alignment on the actor is the one that
 * lands on the end point. Without a control point set, the curve runs straight.
 */
public class CurveMoveAction extends TemporalAction {

    float startX, startY;
    float endX, endY;
    float controlX, controlY;
    boolean hasControl;
    int alignment;

    public CurveMoveAction() {
    }

    public CurveMoveAction(float x, float y, float controlX, float controlY, int alignment, float duration, Interpolation easing) {
        super(duration, easing);
        init(x, y, alignment);
        setControlX(controlX);
        setControlY(controlY);
    }

    public void init(float x, float y, int alignment) {
        this.endX = x;
        this.endY = y;
        this.alignment = alignment;
    }

    /**
     * Either setter marks the curve as bent; the other coordinate keeps its earlier value (0 on a
     * new action).
     */
    public void setControlX(float controlX) {
        this.controlX = controlX;
        hasControl = true;
    }

    public void setControlY(float controlY) {
        this.controlY = controlY;
        hasControl = true;
    }

    public void setEasing(Interpolation easing) {
        setInterpolation(easing);
    }

    @Override
    protected void begin() {
        // The start is read when the action begins, not when it is built, so a reused action
        // starts from wherever the actor stands.
        startX = target.getX(alignment);
        startY = target.getY(alignment);
        // With the control point at the midpoint, the quadratic curve is a straight line.
        if (!hasControl) {
            controlX = (startX + endX) / 2;
            controlY = (startY + endY) / 2;
        }
    }

    @Override
    protected void update(float percent) {
        float u = 1 - percent;
        // Quadratic Bezier: percent 0 gives the start, 1 the end; start 0, control 100, end 0 at
        // 0.5 gives 0.25*0 + 0.5*100 + 0.25*0 = 50.
        float x = u * u * startX + 2 * u * percent * controlX + percent * percent * endX;
        float y = u * u * startY + 2 * u * percent * controlY + percent * percent * endY;
        target.setPosition(x, y, alignment);
    }

    @Override
    public void reset() {
        super.reset();
        // Clears the control point so a pooled action runs straight unless it is set again.
        hasControl = false;
        alignment = 0;
    }
}
