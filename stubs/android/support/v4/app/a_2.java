// Stand-in for the support library's ActivityCompat under its shortened name android.support.v4.app.a_2.
// It hands on to support-v4 r7's ActivityCompat.
package android.support.v4.app;

import android.app.Activity;

/** Activity helpers. */
public class a_2 {

	/** Invalidates the options menu of the activity (ActivityCompat.invalidateOptionsMenu). */
	public static boolean a(Activity activity) {
		return ActivityCompat.invalidateOptionsMenu(activity);
	}
}
