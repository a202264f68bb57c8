// Stand-in for the support library's FragmentActivity under its shortened name android.support.v4.app.j.
// It hands on to support-v4 r7's FragmentActivity and adds the shortened members the app calls.
package android.support.v4.app;

/** The fragment activity, with e() for its fragment manager. */
public class j extends FragmentActivity {

	/** The support fragment manager, as the shortened names reach it. */
	public static class Fragments {
		private final FragmentManager manager;

		Fragments(FragmentManager manager) {
			this.manager = manager;
		}

		/** The fragment with the given id (FragmentManager.findFragmentById). */
		public Fragment a(int id) {
			return manager.findFragmentById(id);
		}
	}

	/** getSupportFragmentManager under its shortened name. */
	public Fragments e() {
		return new Fragments(getSupportFragmentManager());
	}
}
