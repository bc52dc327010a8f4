/*
 * Counts an AutoFitLabel's text from a start integer to an end integer over the given time. The
 * target actor must be an AutoFitLabel for the cast in label() to succeed.
 */
package app.move;

import ui.widget.AutoFitLabel;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class NumberTextAction extends TemporalAction {
    private final int endValue;
    private final int startValue;

    public NumberTextAction(int startValue, int endValue, float time) {
        super(time);
        this.endValue = endValue;
        this.startValue = startValue;
    }

    private int valueAt(float percentate) {
        // The step is truncated toward zero: going from 0 to 100, percent 0.255 shows 25.
        return this.startValue + (int) ((this.endValue - this.startValue) * percentate);
    }

    private AutoFitLabel label() {
        return (AutoFitLabel) getActor();
    }


    @Override
    protected void update(float percent) {
        label().setText(String.valueOf(valueAt(percent)));

    }
}
