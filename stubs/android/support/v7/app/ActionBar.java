// Stand-in for the support library's ActionBar (android.support.v7.app.ActionBar).
// It hands on to the framework's ActionBar of the activity.
package android.support.v7.app;

/** The action bar of an activity. */
public class ActionBar {
	/** The framework action bar this one hands on to. */
	protected final android.app.ActionBar bar;

	protected ActionBar(android.app.ActionBar bar) {
		this.bar = bar;
	}

	public boolean isShowing() {
		return bar.isShowing();
	}

	public void show() {
		bar.show();
	}
}
