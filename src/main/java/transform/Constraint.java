/*
 * Contract for objects that run their effect through a no-argument apply.
 */
package transform;

public interface Constraint {
	void apply ();
}
