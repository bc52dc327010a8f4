/*
 * Immutable pair of a string key and a long timestamp.
 */
package scheduler;

public final class TimedKey
{
	public final long timestamp;
	public final String key;

	public TimedKey(String str, long timestamp)
	{
		this.key = str;
		this.timestamp = timestamp;
	}
}
