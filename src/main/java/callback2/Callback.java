/*
 * Callback taking no arguments and returning nothing, run through call.
 */
package callback2;

public interface Callback {
	void call ();
}
