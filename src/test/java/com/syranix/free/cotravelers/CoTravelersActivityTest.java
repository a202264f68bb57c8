/*
 * Tests the co-traveler list, the viewer it opens, rating and clearing data against the test
 * server that ServerUsers and JsonUtils reach. meAndBob registers two users and records a ride
 * between them on the server only. refreshed asks for the server list and waits for rows, and open
 * taps a row and keeps the launched intent in opened, so the viewer's result can be fed back into
 * the list. The assertions then compare what the screen, the local cache and the server each hold.
 */
package com.syranix.free.cotravelers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syranix.free.AppTestRunner;
import com.syranix.free.R;
import com.syranix.free.cotravelers.helper.CoTravelersLoader;
import com.syranix.free.cotravelers.model.UserAndStatProfil;
import com.syranix.free.cotravelers.model.UserStats;
import com.syranix.free.cotravelers.viewer.CoTravelerViewer;
import com.syranix.free.signup.UserProfil;
import com.syranix.free.util.JsonUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class CoTravelersActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** Me, signed in, and Bob, with whom I rode (the server knows it, my cache does not yet). */
	private long[] meAndBob() throws Exception {
		// signIn answers the signed-in user's id.
		long me = ServerUsers.signIn(context, ServerUsers.register("Ann Lee", "FR", "Lyon", null));
		long bob = ServerUsers.id(ServerUsers.register("Bob Ray", "FR", "Grenoble", null));
		// The ride exists on the server only; the local cache learns of it on refresh.
		ServerUsers.rideTogether(bob, me, "FR");
		return new long[] {me, bob};
	}

	/**
	 * The refresh menu item loads from the server in the background; waitFor returns once a row is
	 * present.
	 */
	private static CoTravelersActivity refreshed() throws Exception {
		final CoTravelersActivity activity = Robolectric.buildActivity(CoTravelersActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(R.id.menu_co_travelers_refresh);
		ServerUsers.waitFor(() -> activity.adapter.getCount() > 0);
		return activity;
	}

	/**
	 * The intent of the viewer most recently opened, so receiveResult can deliver that viewer's
	 * result to the list.
	 */
	private Intent opened;

	private CoTravelerViewer open(CoTravelersActivity activity, int row) {
		activity.adapter.getView(row, null, activity.listView).performClick();
		// The viewer is started for a result, which carries the rating back to the list.
		opened = shadowOf(activity).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(CoTravelerViewer.class, opened).setup().get();
	}

	@Test
	public void listShowsTheCachedCoTravelersAtOnceAndTheServersOnRefresh() throws Exception {
		meAndBob();
		// Before any refresh the cache is empty, so the list has no rows and the explanation
		// shows.
		CoTravelersActivity activity = Robolectric.buildActivity(CoTravelersActivity.class).setup().get();
		assertEquals(0, activity.adapter.getCount());
		assertEquals(View.VISIBLE, activity.explanationView.getVisibility());

		activity = refreshed();
		assertEquals("Bob Ray", activity.adapter.getItems().get(0).getProfile().getFullDisplayName());
		assertEquals(View.GONE, activity.explanationView.getVisibility());
		// The refresh also stores the local user's ride count.
		assertEquals(1, UserStats.load(context).getRidesNbr());

		// A new list shows the row from the cache at once, with no refresh.
		CoTravelersActivity again = Robolectric.buildActivity(CoTravelersActivity.class).setup().get();
		assertEquals(1, again.adapter.getCount());
	}

	@Test
	public void clearingMyDataRemovesItOnTheServerAndHere() throws Exception {
		long me = meAndBob()[0];
		// The same query the list makes, used after clearing to check the server side.
		JSONObject profile = new JSONObject().put("AppIdentifier", "YOUR_APP_IDENTIFIER").put("UserId", me);
		CoTravelersActivity activity = refreshed();

		assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_co_travelers_clear_data).isVisible());
		shadowOf(activity).clickMenuItem(R.id.menu_co_travelers_clear_data);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ServerUsers.waitFor(() -> ShadowToast.getLatestToast() != null);

		assertEquals(context.getString(R.string.co_travelers_clear_data_success), ShadowToast.getTextOfLatestToast());
		assertNull(UserProfil.loadUserId(context));
		assertTrue(CoTravelersLoader.load(context).isEmpty());
		assertEquals(0, activity.adapter.getCount());
		// The server answers null for the cleared user's co-traveler query.
		assertNull(JsonUtils.postJson("https://api.example/v1/user/GetCoTravelers", profile));
	}

	@Test
	public void aCoTravelerShowsWithProfileRatingRidesAndSocialLink() throws Exception {
		meAndBob();
		CoTravelersActivity activity = refreshed();
		View row = activity.adapter.getView(0, null, activity.listView);
		int age = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1990;
		String shown = ((TextView) row.findViewById(R.id.co_travelers_activity_list_view_item_age_TextView)).getText().toString();
		// The birthday may not have passed yet this year, so either the year difference or one
		// less is accepted.
		assertTrue(shown, shown.startsWith(age + " ") || shown.startsWith(age - 1 + " "));

		CoTravelerViewer viewer = open(activity, 0);
		assertEquals("Bob Ray", ((TextView) viewer.findViewById(R.id.co_traveler_user_viewer_user_name_TextView)).getText().toString());
		assertEquals("1", ((TextView) viewer.findViewById(R.id.co_traveler_user_viewer_rides_nbr_TextView)).getText().toString());
		// With no votes yet the viewer shows a rating of 5.
		assertEquals(5f, ((RatingBar) viewer.findViewById(R.id.co_traveler_user_viewer_rating_RatingBar)).getRating(), 0);

		viewer.findViewById(R.id.co_traveler_viewer_join_user_LinearLayout).performClick();
		Intent link = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		// The profile link is built from the co-traveler's validated id.
		assertEquals("http://www.facebook.com/profile.php?id="
				+ activity.adapter.getItems().get(0).getProfile().getProfile().getValidatedId(), link.getDataString());
	}

	@Test
	public void aRatingIsSubmittedShownAndNotOfferedTwice() throws Exception {
		long[] ids = meAndBob();
		CoTravelersActivity activity = refreshed();
		final CoTravelerViewer viewer = open(activity, 0);
		Button submit = (Button) viewer.findViewById(R.id.co_traveler_viewer_rate_submit_button);
		assertEquals(View.VISIBLE, submit.getVisibility());

		((RatingBar) viewer.findViewById(R.id.co_traveler_viewer_rate_rating_bar)).setRating(3f);
		submit.performClick();
		// Result code 100 is set only when the server has accepted the rating.
		ServerUsers.waitFor(() -> shadowOf(viewer).getResultCode() == 100);

		Intent result = shadowOf(viewer).getResultIntent();
		assertEquals(ids[1], result.getLongExtra("Id", -1));
		assertEquals(3f, result.getFloatExtra("Rating", 0), 0);
		// Feeding the result back updates the list's row: a rating of 3 with one vote.
		shadowOf(activity).receiveResult(opened, 100, result);
		UserAndStatProfil bob = activity.adapter.getItems().get(0);
		assertEquals(3f, bob.getStats().getRating(), 0);
		assertEquals(1, bob.getStats().getUsersVotesNbr());

		JSONObject server = JsonUtils.postJson("https://api.example/v1/user/GetCoTravelers",
				new JSONObject().put("AppIdentifier", "YOUR_APP_IDENTIFIER").put("UserId", ids[0]));
		assertEquals(3.0, server.getJSONArray("CoTravelers").getJSONObject(0).getJSONObject("UserStat").getDouble("Rating"), 0);

		// Opened again from the cache, the rating bar is a read-only indicator at 3 and submit is
		// hidden, so no second vote is offered.
		CoTravelerViewer again = open(Robolectric.buildActivity(CoTravelersActivity.class).setup().get(), 0);
		RatingBar bar = (RatingBar) again.findViewById(R.id.co_traveler_viewer_rate_rating_bar);
		assertTrue(bar.isIndicator());
		assertEquals(3f, bar.getRating(), 0);
		assertFalse(again.findViewById(R.id.co_traveler_viewer_rate_submit_button).getVisibility() == View.VISIBLE);
	}

	private static float shownAverage(CoTravelerViewer viewer) {
		return ((RatingBar) viewer.findViewById(R.id.co_traveler_user_viewer_rating_RatingBar)).getRating();
	}

	private static String shownVotes(CoTravelerViewer viewer) {
		return ((TextView) viewer.findViewById(R.id.co_traveler_user_viewer_rating_nbr_user_TextView)).getText().toString();
	}

	/**
	 * Sets the bar and taps submit; the server call finishes in the background.
	 */
	private static void rate(CoTravelerViewer viewer, float rating) {
		((RatingBar) viewer.findViewById(R.id.co_traveler_viewer_rate_rating_bar)).setRating(rating);
		viewer.findViewById(R.id.co_traveler_viewer_rate_submit_button).performClick();
	}

	@Test
	public void theAverageCountsEveryVoteAlikeOnScreenInTheListAndOnTheServer() throws Exception {
		long[] ids = meAndBob();
		long carl = ServerUsers.id(ServerUsers.register("Carl Dee", "FR", "Lyon", null));
		// A third user rates the co-traveler 1 directly on the server, so the viewer opens with
		// one vote averaging 1.
		JsonUtils.postJson("https://api.rides.example/v1/user/SubmitRating", new JSONObject()
				.put("AppIdentifier", "YOUR_APP_IDENTIFIER").put("UserId", carl).put("RatedUserId", ids[1]).put("Rating", 1f));
		CoTravelersActivity activity = refreshed();
		final CoTravelerViewer viewer = open(activity, 0);
		assertEquals(1f, shownAverage(viewer), 0);

		rate(viewer, 4f);
		// Each vote weighs the same, so adding a 4 to the earlier 1 gives (1 + 4) / 2 = 2.5 over
		// "2" votes.
		assertEquals(2.5f, shownAverage(viewer), 0);
		assertEquals("2", shownVotes(viewer));
		ServerUsers.waitFor(() -> shadowOf(viewer).getResultCode() == 100);
		shadowOf(activity).receiveResult(opened, 100, shadowOf(viewer).getResultIntent());
		// The same 2.5 must appear in the list, in the cache and on the server.
		assertEquals(2.5f, activity.adapter.getItems().get(0).getStats().getRating(), 0);
		assertEquals(2.5f, ((UserAndStatProfil) CoTravelersLoader.load(context).get(0)).getStats().getRating(), 0);
		JSONObject server = JsonUtils.postJson("https://api.example/v1/user/GetCoTravelers",
				new JSONObject().put("AppIdentifier", "YOUR_APP_IDENTIFIER").put("UserId", ids[0]));
		assertEquals(2.5, server.getJSONArray("CoTravelers").getJSONObject(0).getJSONObject("UserStat").getDouble("Rating"), 0);
	}

	@Test
	public void aRatingTheServerRefusesLeavesTheAverageAsItWasAndMayBeSentAgain() throws Exception {
		meAndBob();
		CoTravelersActivity activity = refreshed();
		final CoTravelerViewer viewer = open(activity, 0);
		com.syranix.free.signup.UserProfil bob = activity.adapter.getItems().get(0).getProfile();
		// Removes the co-traveler on the server, so the rating that follows is refused.
		JsonUtils.postJson("https://api.example/v1/user/ClearUser", new JSONObject().put("AppIdentifier", "YOUR_APP_IDENTIFIER")
				.put("UserId", bob.getId()).put("ValidatedId", bob.getProfile().getValidatedId()).put("ProviderId", "facebook"));

		rate(viewer, 1f);
		ServerUsers.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(context.getString(R.string.co_traveler_viewer_activity_rate_failled), ShadowToast.getTextOfLatestToast());
		// After the refusal the average and count stay at their no-vote values of 5 and "0", and
		// submit stays visible so the rating can be sent again.
		assertEquals(5f, shownAverage(viewer), 0);
		assertEquals("0", shownVotes(viewer));
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.co_traveler_viewer_rate_submit_button).getVisibility());
	}
}
