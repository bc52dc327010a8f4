/*
 * Holds one static reference to the activity last passed to setCurrent.
 */
package app.activity5;

import android.app.Activity;

public class CurrentActivityHolder
{
	public static Activity current;

	public static void setCurrent(Activity activity)
	{
		current = activity;
	}
}
