// Stand-in for the support library's action-bar activity under its shortened name android.support.v7.a.f.
// It hands on to the support fragment activity (support-v4 r7's FragmentActivity) and to the framework's window
// features and ActionBar.
package android.support.v7.a;

import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;

/** The action-bar activity the screens extend. */
public class f extends FragmentActivity {

	/** supportRequestWindowFeature: call before setContentView. */
	public boolean a(int featureId) {
		return requestWindowFeature(featureId);
	}

	/** setSupportProgressBarIndeterminate */
	public void b(boolean indeterminate) {
		setProgressBarIndeterminate(indeterminate);
	}

	/** setSupportProgressBarIndeterminateVisibility */
	public void c(boolean visible) {
		setProgressBarIndeterminateVisibility(visible);
	}

	/** The action bar, null when the theme has none (getSupportActionBar). */
	public a_2 f() {
		android.app.ActionBar bar = getActionBar();
		return bar == null ? null : new a_2(bar);
	}

	public ActionBar getSupportActionBar() {
		return f();
	}
}
