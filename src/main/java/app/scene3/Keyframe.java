/*
 * Pairs a time with a value; only the time can be reassigned.
 */
package app.scene3;

public class Keyframe<T> {
    public float time;
    public final T value;

    public Keyframe(float time, T value) {
        this.time = time;
        this.value = value;
    }
}
