/*
 * Drives NetworkUsersActivity against the ServerUsers test server. It signs in one user, registers
 * a co-traveler who rode with her, twenty more users of the same country and one user of another
 * country. It then checks the order and paging of the users list, the rides tab, the share action
 * and a refresh from the menu. Loading is asynchronous, so each check of adapter contents first
 * waits through ServerUsers.waitFor.
 */
package com.syranix.free.networkUsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syranix.free.AppTestRunner;
import com.syranix.free.R;
import com.syranix.free.cotravelers.ServerUsers;
import com.syranix.free.cotravelers.model.UserAndStatProfil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class NetworkUsersActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * getItems returns a raw list, so its items are cast here to reach the profile fields.
	 */
	private static String name(Object user) {
		return ((UserAndStatProfil) user).getProfile().getFullDisplayName();
	}

	private static String town(Object user) {
		return ((UserAndStatProfil) user).getProfile().getProfile().getLocation();
	}

	@Test
	public void myCountrysUsersShowWithMyCoTravelersFirstPageByPageBesideTheirRides() throws Exception {
		// a country of its own: the server replacement keeps the users of every test of this run
		long me = ServerUsers.signIn(context, ServerUsers.register("Ann Lee", "NZ", "Lyon", null));
		long bob = ServerUsers.id(ServerUsers.register("Bob Ray", "NZ", "Grenoble", null));
		ServerUsers.rideTogether(bob, me, "NZ");
		// Even numbers live in Paris and odd ones in Lyon, so ten of these twenty share the
		// signed-in user's town.
		for (int i = 0; i < 20; i++) {
			ServerUsers.register("User " + i, "NZ", i % 2 == 0 ? "Paris" : "Lyon", null);
		}
		// This user is in another country and must not be counted. The 22 expected below are the
		// signed-in user, the co-traveler and the twenty NZ users.
		ServerUsers.register("Hans Weg", "DE", "Lyon", null);

		final NetworkUsersActivity activity = Robolectric.buildActivity(NetworkUsersActivity.class,
				new Intent(context, NetworkUsersActivity.class)).setup().get();
		ServerUsers.waitFor(() -> activity.travelersAdapter.getCount() > 0 && activity.ridesAdapter.getCount() > 0);
		List shown = activity.travelersAdapter.getItems();
		// Only a first page of 15 is handed to the adapter out of the 22 loaded.
		assertEquals(15, shown.size());
		assertEquals(22, activity.travelers.size());
		// The co-traveler comes first. Rows 1 to 10 must all be in Lyon, the signed-in user's
		// town, so users of the same town follow the co-traveler ahead of the Paris ones.
		assertEquals("Bob Ray", name(shown.get(0)));
		for (int row = 1; row <= 10; row++) {
			assertEquals("Lyon", town(shown.get(row)));
		}
		ListView list = (ListView) activity.findViewById(R.id.network_users_activity_listView);
		// The scroll reports first visible row 5, 5 rows visible and 15 in all. The last visible
		// row is the last item, so the next page is appended to the same list object, which grows
		// to all 22.
		shadowOf(list).getOnScrollListener().onScroll(list, 5, 5, 15);
		assertEquals(22, shown.size());

		// Tapping the rides tab icon hides the users tab and shows the rides tab.
		activity.findViewById(R.id.network_users_activity_tab_rides_ImageView).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.network_users_activity_tab_users).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.network_users_activity_tab_rides).getVisibility());
		ListView rides = (ListView) activity.findViewById(R.id.network_users_activity_rides_listView);
		// The first ride row is built directly through getView. It runs from Lyon to Grenoble, the
		// towns of the two users who rode together.
		View ride = activity.ridesAdapter.getView(0, null, rides);
		assertEquals("Lyon", ((TextView) ride.findViewById(R.id.plan_ridesharing_item_departure_TextView)).getText().toString());
		assertEquals("Grenoble", ((TextView) ride.findViewById(R.id.plan_ridesharing_item_destination_TextView)).getText().toString());

		activity.findViewById(R.id.network_users_activity_share_LinearLayout).performClick();
		// The share click starts a chooser whose EXTRA_INTENT wraps the ACTION_SEND, with the text
		// ending in the app link.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("share.example/app"));

		// A new NZ user is registered after the first load. The refresh reloads to 23 while the
		// first page is again 15 long, with the co-traveler still first.
		ServerUsers.register("Zoe Neu", "NZ", "Lyon", null);
		shadowOf(activity).clickMenuItem(R.id.menu_co_travelers_refresh);
		ServerUsers.waitFor(() -> activity.travelers.size() == 23 && activity.travelersAdapter.getCount() == 15);
		assertEquals("Bob Ray", name(activity.travelersAdapter.getItems().get(0)));
	}
}
