package task;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Repeating timer action: calls onTick on its first step and then every interval seconds, until
 * onTick sets finished.
 */
public abstract class TimedTask extends Action {

    protected float interval;
    protected float elapsed;
    private boolean started;
    public boolean finished;

    public TimedTask(float interval) {
        this.interval = interval;
    }

    @Override
    public boolean act(float delta) {
        // The first step ticks at once and ignores its delta. The next tick comes interval seconds
        // later.
        if (!started) {
            started = true;
            onTick();
            return finished;
        }
        elapsed += delta;
        // Several intervals may pass in one long frame; each gives one tick.
        while (!finished && elapsed >= interval) {
            // The remainder is kept. Example: with interval 0.1, a 0.25 s frame gives 2 ticks and
            // leaves 0.05, and a 0.30 s frame after it gives 3.
            elapsed -= interval;
            onTick();
        }
        return finished;
    }

    @Override
    public void restart() {
        started = false;
        elapsed = 0;
        finished = false;
    }

    public abstract void onTick();
}
