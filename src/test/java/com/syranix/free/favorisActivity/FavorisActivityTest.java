/*
 * Exercises FavorisActivity, the point chooser, from each place it is opened: a notification-style
 * intent with a Vehicle extra, the new-route screen's request for a point, and a plain start.
 * Saved points from LocationStore fill the list. Typing fetches suggestions, and the search button
 * or a voice result runs an address search. The searching flag, suggestionAdapter and adapter are
 * read directly to know when that background work has finished. Choosing a row either starts the
 * next screen, hands a result back, or saves the point, while the menu and a pending finished
 * route open other screens.
 */
package com.syranix.free.favorisActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syranix.free.AppTestRunner;
import com.syranix.free.R;
import com.syranix.free.autoStart.activity.AutoStartActivity;
import com.syranix.free.autoStart.activity.CreateNewRouteActivity;
import com.syranix.free.cotravelers.ServerUsers;
import com.syranix.free.database.PointName;
import com.syranix.free.database.TransportMode;
import com.syranix.free.dynamicParameters.DynamicParamActivity;
import com.syranix.free.dynamicParameters.DynamicParamPrefs;
import com.syranix.free.locationdb.LocationStore;
import com.syranix.free.util.GeoPoint;
import com.syranix.free.waitingActivity.SelectVehicleActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowGeocoder;

/** The destination screen: favourites, address search (answered by the server replacement), voice, parameters. */
@RunWith(AppTestRunner.class)
public class FavorisActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void noPlatformGeocoder() {
		// Robolectric's platform geocoder never answers a name search (each call waits 15 s for its
		// time-out); a device without one goes straight to the web geocoder.
		ShadowGeocoder.setIsPresent(false);
	}

	private static FavorisActivity start(Intent intent) {
		return Robolectric.buildActivity(FavorisActivity.class, intent).setup().get();
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.destinationListView);
	}

	/**
	 * A fresh row view is built from the adapter with no recycled view, so the text reflects the
	 * adapter's data, not whatever the ListView happened to lay out.
	 */
	private static String row(FavorisActivity activity, int position) {
		View view = activity.adapter.getView(position, null, list(activity));
		return ((TextView) view.findViewById(R.id.textview)).getText().toString();
	}

	/** Types into the field and waits out the field's delay and the suggestions' fetch. */
	private static void type(FavorisActivity activity, String text) throws Exception {
		activity.destinationField.setText(text);
		// Each round advances the main clock 800 ms past the field's delay and sleeps 50 ms for
		// the fetch thread; after 100 empty rounds it gives up quietly and the caller's assertion
		// fails instead.
		for (int i = 0; i < 100 && activity.suggestionAdapter.getCount() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
			Thread.sleep(50);
		}
	}

	private static void search(FavorisActivity activity, String text) throws Exception {
		activity.destinationField.setText(text);
		activity.findViewById(R.id.favoris_activity_search_destination_ImageButton).performClick();
		// waitFor keeps idling the main looper, which runs the search's reply, until searching is
		// false.
		ServerUsers.waitFor(() -> !activity.searching);
	}

	/** From the driving-detection notification, a favourite goes on to the vehicle screen with the point and the vehicle. */
	@Test
	public void favouriteTappedGoesToTheVehicleScreen() {
		// The second PointName string is what the row shows and the third is what getDescription
		// returns, as the assertions below read them.
		LocationStore.savePoint(context, new PointName(new GeoPoint(45757814, 4832011), "Place Bellecour, Lyon", "Lyon"));
		// The Vehicle extra, a TransportMode ordinal, is what a notification start carries; it is
		// expected unchanged on the vehicle screen's intent.
		Intent fromNotification = new Intent(context, FavorisActivity.class).putExtra("Vehicle", TransportMode.Car.ordinal());
		FavorisActivity activity = start(fromNotification);
		assertEquals(1, activity.adapter.getCount());
		assertEquals("Place Bellecour, Lyon", row(activity, 0));

		shadowOf(list(activity)).performItemClick(0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SelectVehicleActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Lyon", ((PointName) next.getParcelableExtra("PointName")).getDescription());
		assertEquals(TransportMode.Car.ordinal(), next.getIntExtra("Vehicle", -1));
		assertTrue(next.hasExtra("DriverProfil") && next.hasExtra("HitchhikerConfiguration"));
	}

	/** The new-route screen asks for a point; "my location" comes first and is handed back as such. */
	@Test
	public void newRoutePicksMyLocationFirst() {
		LocationStore.savePoint(context, new PointName(new GeoPoint(48804000, 2134000), "Versailles", "Versailles"));
		CreateNewRouteActivity create = Robolectric.buildActivity(CreateNewRouteActivity.class).setup().get();
		View startField = create.findViewById(R.id.auto_start_create_starting_Layout).findViewById(R.id.address_founder_EditText);
		startField.performClick();
		// Starting the chooser with the same intent the new-route screen asked with gives it the
		// departure hint checked below.
		org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(create).getNextStartedActivityForResult();

		FavorisActivity picker = start(asked.intent);
		String myLocation = context.getString(R.string.item2_my_location_auto_center);
		// The my-location entry comes before the one saved point, hence a count of 2.
		assertEquals(2, picker.adapter.getCount());
		assertEquals(myLocation, row(picker, 0));
		assertEquals("Versailles", row(picker, 1));
		assertEquals(context.getString(R.string.create_new_route_departure), picker.destinationField.getHint().toString());

		shadowOf(list(picker)).performItemClick(0);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertTrue(result.getBooleanExtra("IsMyLocation", false));
		// Feeding the result back to the new-route screen puts the my-location text in its start
		// field.
		shadowOf(create).receiveResult(asked.intent, Activity.RESULT_OK, result);
		assertEquals(myLocation, ((EditText) startField).getText().toString());
	}

	/** An address is searched through the web geocoder and shown; typing brings place suggestions. */
	@Test
	public void addressSearchShowsResultsAndTypingSuggestsPlaces() throws Exception {
		FavorisActivity activity = start(new Intent(context, FavorisActivity.class));
		type(activity, "broadway");
		// Each suggestion is one formatted string: street, postcode and city, then country.
		assertEquals("Broadway, 10012 New York, United States", activity.suggestionAdapter.getItem(0));

		search(activity, "place bellecour");
		// A finished search empties the suggestions and re-enables the field.
		assertEquals(0, activity.suggestionAdapter.getCount());
		assertEquals(1, activity.adapter.getCount());
		assertEquals("Lyon", activity.adapter.getPointName(0).getDescription());
		assertEquals(45757814, activity.adapter.getPointName(0).getLocation().getLatitudeE6());
		assertTrue(activity.destinationField.isEnabled());
		assertEquals(View.GONE, activity.findViewById(R.id.address_not_found_error).getVisibility());

		search(activity, "nowhere at all");
		assertEquals(0, activity.adapter.getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.address_not_found_error).getVisibility());
		// a search stops the suggestions; typing again brings them back
		type(activity, "market street");
		assertEquals("Market Street, 94103 San Francisco, United States", activity.suggestionAdapter.getItem(0));
	}

	/** The recognizer's first result goes into the field and is searched. */
	@Test
	public void spokenAddressIsSearched() throws Exception {
		// A speech-recognizer activity is registered with the package manager so the screen finds
		// one; the speak button is then expected visible.
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new ActivityInfo();
		recognizer.activityInfo.packageName = "com.example.voice";
		recognizer.activityInfo.name = "com.example.voice.Recognizer";
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
		FavorisActivity activity = start(new Intent(context, FavorisActivity.class));
		View speak = activity.findViewById(R.id.speakButton);
		assertEquals(View.VISIBLE, speak.getVisibility());

		speak.performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
		// The request asks for the device's default language.
		assertEquals(Locale.getDefault().getLanguage(), asked.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
		Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<>(Arrays.asList("place bellecour", "place bellevue")));
		// Only the first of the two heard phrases goes into the field and starts a search.
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, heard);

		assertEquals("place bellecour", activity.destinationField.getText().toString());
		ServerUsers.waitFor(() -> !activity.searching);
		assertEquals("Lyon", activity.adapter.getPointName(0).getDescription());
	}

	/** A chosen search result is kept as a favourite; a long press removes a favourite. */
	@Test
	public void chosenResultIsKeptAndLongPressRemovesIt() {
		FavorisActivity activity = start(new Intent(context, FavorisActivity.class));
		Address found = new Address(Locale.FRANCE);
		found.setAddressLine(0, "Place Bellecour");
		found.setLocality("Lyon");
		found.setLatitude(45.757814);
		found.setLongitude(4.832011);
		// Results are set straight on the adapter, so no geocoder call is made.
		activity.adapter.setSearchResults(Arrays.asList(found));
		ListView results = list(activity);
		// a search result is not a favourite: a long press on it is left to the list
		assertFalse(results.getOnItemLongClickListener().onItemLongClick(results, activity.adapter.getView(0, null, results), 0, 0));
		// Clicking the result saves it to LocationStore, with Lyon as its description.
		shadowOf(results).performItemClick(0);
		assertEquals(1, LocationStore.loadPoints(context).size());
		assertEquals("Lyon", ((PointName) LocationStore.loadPoints(context).get(0)).getDescription());

		// A new screen reloads the list from LocationStore, so the saved point is now row 0.
		activity = start(new Intent(context, FavorisActivity.class));
		ListView list = list(activity);
		View rowView = activity.adapter.getView(0, null, list);
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, rowView, 0, 0));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the long-press menu removes the point from both the store and the adapter.
		shadowOf(menu).clickOnItem(0);
		assertEquals(0, LocationStore.loadPoints(context).size());
		assertEquals(0, activity.adapter.getCount());
	}

	/** The menu opens the ride-sharing parameters for a result, which is saved on return. */
	@Test
	public void parametersFromTheMenuAreSavedOnReturn() {
		FavorisActivity activity = start(new Intent(context, FavorisActivity.class));
		// The parameters screen is started for result with request code 1000, and the reply below
		// is matched to that request.
		shadowOf(activity).clickMenuItem(R.id.menu_favoris_param);
		org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(DynamicParamActivity.class.getName(), asked.intent.getComponent().getClassName());
		assertEquals(1000, asked.requestCode);

		Intent answer = new Intent().putExtra("DriverTaxiMode", true).putExtra("DriverDetourThreshold", 1500.0)
				.putExtra("RiderDetourThreshold", 3000).putExtra("ActivityRecognition", false);
		// The reply is stored: DriverTaxiMode true makes the stored driver profile available, and
		// RiderDetourThreshold 3000 becomes the hitchhiker configuration's minimum distance gain.
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, answer);
		assertTrue(DynamicParamPrefs.loadDriverProfile(context).isAvailable());
		assertEquals(3000L, DynamicParamPrefs.loadHitchhikerConfig(context).getMinimumDistanceGain());
	}

	/** After a finished route the screen offers to make it a regular ride, once. */
	@Test
	public void finishedRouteOffersARegularRide() {
		// The PathStarted preferences with group 3, path 8 and a vehicle mark a route that was
		// being followed; those values come back as extras on the AutoStartActivity intent.
		context.getSharedPreferences("PathStarted", Context.MODE_PRIVATE).edit()
				.putLong("PathMgrId", 3).putLong("PathId", 8).putInt("Vehicle", TransportMode.Car.ordinal()).commit();
		// activityAction is static, so it is set before the start; the start uses it to show the
		// offer and resets it to NONE.
		FavorisActivity.activityAction = FavorisAction.CREATE_NEW;
		FavorisActivity activity = start(new Intent(context, FavorisActivity.class));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		assertEquals(FavorisAction.NONE, FavorisActivity.activityAction);

		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the work posted by the button click run before the next started activity is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(AutoStartActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getLongExtra("PathMgrId", 0));
		assertEquals(8, next.getLongExtra("PathId", 0));
		assertEquals(TransportMode.Car.ordinal(), next.getIntExtra("Vehicle", -1));
		assertFalse(offer.isShowing());
	}
}
