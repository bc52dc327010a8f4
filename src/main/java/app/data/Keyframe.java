/*
 * Time-stamped value of any type; value stays null until assigned.
 */
package app.data;

public class Keyframe<T> {
	public float time;
	public T value = null;
}
