// Stand-in for the support library's ActionBar under its shortened name android.support.v7.a.a_2.
// It hands on to the framework's ActionBar of the activity.
package android.support.v7.a;

import android.support.v7.app.ActionBar;

/** The action bar, with its shortened members. */
public class a_2 extends ActionBar {

	a_2(android.app.ActionBar bar) {
		super(bar);
	}

	/** setDisplayHomeAsUpEnabled */
	public void b(boolean homeAsUp) {
		bar.setDisplayHomeAsUpEnabled(homeAsUp);
	}

	/** show */
	public void b() {
		bar.show();
	}

	/** hide */
	public void c() {
		bar.hide();
	}
}
