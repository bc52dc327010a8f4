/*
 * Keeps a static list of every pushed activity and reports whether any of them is in the
 * foreground, reading the flag each BaseActivity keeps.
 */
package app.activity5;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {


	public static List<Activity> activities = new ArrayList<>();
	public static boolean isResumed(Activity activity) {
		// The cast throws ClassCastException for any listed activity that is not a BaseActivity.
		BaseActivity activity2 = (BaseActivity) activity;
		return activity2.isForeground();
	}

	public static void push(Activity activity) {
		activities.add(activity);
	}
	
	public static boolean hasResumedActivity() {
		for (Activity activity : activities) {
			if (isResumed(activity))
				return true;
		}
		return false;
	}
}
