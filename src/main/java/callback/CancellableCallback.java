/*
 * Callback that receives a string result and can be cancelled.
 */
package callback;

public interface CancellableCallback
{
	void onResult(String res);
	void cancel();
}
