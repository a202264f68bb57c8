/*
 * Checks the home screen, TopActivity, opened as the launcher opens it, in the signed-out and
 * signed-in states. Before each test, AsyncTasks are made to run inline so profile and stats
 * loading has finished when assertions run. After each test, the static
 * FavorisActivity.activityAction is reset because one test sets it. signInAnn registers two users
 * through ServerUsers, records a shared ride and a rating, and stores the first user's sign-in on
 * this device. The home's profile row, menu, entry rows, sign-up result and return paths are then
 * checked against that stored state.
 */
package com.syranix.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syranix.free.autoStart.activity.AutoStartMgrActivity;
import com.syranix.free.autoStart.activity.CreateNewRouteActivity;
import com.syranix.free.classic.chat.activity.MessageActivityMgr;
import com.syranix.free.cotravelers.CoTravelersActivity;
import com.syranix.free.cotravelers.ServerUsers;
import com.syranix.free.cotravelers.helper.CoTravelersLoader;
import com.syranix.free.favorisActivity.FavorisAction;
import com.syranix.free.favorisActivity.FavorisActivity;
import com.syranix.free.networkUsers.NetworkUsersActivity;
import com.syranix.free.signup.UserProfil;
import com.syranix.free.signup.signUp.SignUpActivity;
import com.syranix.free.signup.userProfilActivity.UserProfilActivity;
import com.syranix.free.topActivity.UnitDisplayActivity;
import com.syranix.free.userGuide.UserGuideActivity;
import com.syranix.free.util.JsonUtils;

import java.time.LocalDate;
import java.time.Period;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(AppTestRunner.class)
public class TopActivityTest {
    /**
     * The Robolectric application, shared by ServerUsers, UserProfil and CoTravelersLoader calls
     * to read and write the stored sign-in.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void runTasksAtOnce() {
        // Runnable::run makes each AsyncTask run on the calling thread, so its results are in
        // place before the next line runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void resetFavoris() {
        // The value is static and outlives a test; left at FINALIZE, it would close every home
        // launched later.
        FavorisActivity.activityAction = FavorisAction.NONE;
    }

    /** The app as the launcher opens it. */
    private ActivityController<TopActivity> launch() {
        // The manifest's launch intent, so the home is built exactly as the launcher starts it;
        // setup() runs create, start and resume.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(TopActivity.class, intent).setup();
    }

    private static String text(TopActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(TopActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Ann (Lyon, born 1 January 1990) rode with Bob, who rated her 4; this device is signed in as Ann. */
    private long signInAnn() throws Exception {
        // The second user rides with the first and rates her 4, which gives the signed-in home its
        // rating of 4, one rater and one ride.
        long ann = ServerUsers.id(ServerUsers.register("Ann Lee", "FR", "Lyon", null));
        long bob = ServerUsers.id(ServerUsers.register("Bob Ray", "FR", "Lyon", null));
        ServerUsers.rideTogether(ann, bob, "FR");
        JsonUtils.postJson("https://api.rides.example/v1/user/SubmitRating", new JSONObject()
                .put("AppIdentifier", "YOUR_APP_IDENTIFIER").put("UserId", bob).put("RatedUserId", ann).put("Rating", 4f));
        // The sign-in is stored from the co-travelers response for the first user, and the
        // returned id is hers.
        return ServerUsers.signIn(context, JsonUtils.postJson("https://api.example/v1/user/GetCoTravelers",
                new JSONObject().put("AppIdentifier", "YOUR_APP_IDENTIFIER").put("UserId", ann)));
    }

    @Test
    public void signedOutHomeShowsSignUpAndFirstRunSchedulesTheCheckAndOpensTheUnits() {
        TopActivity activity = launch().get();
        assertEquals("SIGN UP", text(activity, R.id.user_profilImageButton));
        assertEquals(View.GONE, visibility(activity, R.id.user_profil_user_picture_ImageView));
        assertEquals(View.GONE, visibility(activity, R.id.user_profil_user_stats_LinearLayout));
        assertEquals("START A RIDE", text(activity, R.id.carImageButton));
        // On a first run the home opens the unit screen.
        assertEquals(UnitDisplayActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first run schedules exactly one alarm.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        // A second launch opens no unit screen and adds no alarm, so the first-run work is done
        // once and its state is kept across instances.
        TopActivity again = launch().get();
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void signedInHomeShowsPictureNameAgeCityAndStats() throws Exception {
        signInAnn();
        TopActivity activity = launch().get();
        assertEquals("PROFILE", text(activity, R.id.user_profilImageButton));
        assertEquals(View.VISIBLE, visibility(activity, R.id.user_profil_user_picture_ImageView));
        assertEquals("Ann Lee", text(activity, R.id.user_profil_user_name_TextView));
        // The expected age is computed from today's date so the test does not go stale as years
        // pass.
        int age = Period.between(LocalDate.of(1990, 1, 1), LocalDate.now()).getYears();
        assertEquals(age + " years", text(activity, R.id.user_profil_user_old_TextView));
        assertEquals("From Lyon", text(activity, R.id.user_profil_user_city_TextView));
        assertEquals(View.VISIBLE, visibility(activity, R.id.user_profil_user_old_separator_TextView));
        assertEquals(4f, ((RatingBar) activity.findViewById(R.id.user_profil_user_stats_rating_RatingBar)).getRating(), 0);
        assertEquals("1", text(activity, R.id.user_profil_user_stats_rating_nbr_user_TextView));
        assertEquals("1", text(activity, R.id.user_profil_user_stats_rides_nbr_TextView));
    }

    @Test
    public void signedInPictureComesFromTheWebAndAMissingCityHidesTheSeparator() throws Exception {
        // Registering with a null city leads the home to hide both the city and its separator.
        ServerUsers.signIn(context, ServerUsers.register("Cy Dee", "FR", null, null));
        UserProfil me = UserProfil.load(context);
        // The stored picture address is replaced with a web one and saved, so the home must
        // download the picture.
        me.getProfile().setProfileImageURL("http://graph.facebook.com/old/picture");
        UserProfil.save(context, me);
        TopActivity activity = launch().get();
        assertEquals(View.GONE, visibility(activity, R.id.user_profil_user_city_TextView));
        assertEquals(View.GONE, visibility(activity, R.id.user_profil_user_old_separator_TextView));
        ImageView picture = (ImageView) activity.findViewById(R.id.user_profil_user_picture_ImageView);
        // The picture arrives asynchronously, so the test polls until the ImageView holds a
        // BitmapDrawable.
        ServerUsers.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        // the facebook picture asked by id at 150x150, read at half size
        assertEquals(75, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void notificationIntentOnlyBringsTheAppForward() {
        Intent intent = new Intent(context, TopActivity.class).putExtra("Notification", true);
        // finishing in onCreate, the activity is not started or resumed (Android goes on to onDestroy)
        TopActivity activity = Robolectric.buildActivity(TopActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        // A null view shows the layout was never set before the activity finished.
        assertNull(activity.findViewById(R.id.user_profilImageButton));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void eachEntryRowOpensItsScreen() throws Exception {
        ActivityController<TopActivity> controller = launch();
        TopActivity activity = controller.get();
        shadowOf(activity).getNextStartedActivity(); // the unit screen of the first run
        // Rows and screens are paired by index; each click must start exactly the matching
        // activity next.
        int[] rows = {R.id.user_profil_start_route_RelativeLayout, R.id.user_profil_find_co_travelers_ImageButton,
                R.id.user_profil_user_network_RelativeLayout, R.id.user_profil_auto_start_ImageButton,
                R.id.top_activity_my_ridesharingRelativeLayout, R.id.user_profil_userGuide_ImageButton};
        Class<?>[] screens = {FavorisActivity.class, CoTravelersActivity.class, NetworkUsersActivity.class,
                CreateNewRouteActivity.class, AutoStartMgrActivity.class, UserGuideActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        // Signed out, the profile row starts SignUpActivity for a result with request code 1200.
        activity.findViewById(R.id.user_profil_profil_RelativeLayout).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult signUp = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SignUpActivity.class.getName(), signUp.intent.getComponent().getClassName());
        assertEquals(1200, signUp.requestCode);

        signInAnn();
        // pause().resume() makes the home reload the new sign-in, so the same kind of click now
        // opens the profile screen.
        controller.pause().resume();
        activity.findViewById(R.id.user_profil_profil_ImageButton).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProfilActivity.class.getName(), profile.getComponent().getClassName());
        // The default true means a missing extra fails; the home must send FromIntent as false.
        assertFalse(profile.getBooleanExtra("FromIntent", true));
    }

    @Test
    public void socialSignUpReturningToHomeShowsTheProfile() {
        TopActivity activity = launch().get();
        activity.findViewById(R.id.user_profil_profil_ImageButton).performClick();
        Intent signUp = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Result code 100 with ProviderIndex 0 stands for a finished social sign-up; idling runs
        // the work the home posts in response.
        shadowOf(activity).receiveResult(signUp, 100, new Intent().putExtra("ProviderIndex", 0));
        shadowOf(Looper.getMainLooper()).idle();

        UserProfil stored = UserProfil.load(context);
        // Provider index 0 is stored as the provider checked here, with an id, and the home
        // switches to its signed-in layout.
        assertEquals("facebook", stored.getProvider());
        assertTrue(stored.hasId());
        assertEquals("PROFILE", text(activity, R.id.user_profilImageButton));
        assertEquals(View.VISIBLE, visibility(activity, R.id.user_profil_user_stats_LinearLayout));
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.top_activity_menu_logout).isVisible());
    }

    @Test
    public void optionsMenuSharesShowsMessagesAndPrivacyAndLogsOut() throws Exception {
        signInAnn();
        TopActivity activity = launch().get();
        // Drains the first-run unit-screen intent so the later getNextStartedActivity calls see
        // only the menu's starts.
        shadowOf(activity).getNextStartedActivity();
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertTrue(menu.findItem(R.id.top_activity_menu_messages).isVisible());
        // Signed in, messages are offered and the user guide item is hidden.
        assertFalse(menu.findItem(R.id.top_activity_menu_user_guide).isVisible());

        shadowOf(activity).clickMenuItem(R.id.top_activity_menu_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share opens a chooser wrapping a send intent whose text ends with the app's link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" links.example/app"));

        shadowOf(activity).clickMenuItem(R.id.top_activity_menu_messages);
        assertEquals(MessageActivityMgr.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(activity).clickMenuItem(R.id.top_activity_menu_privacy);
        ShadowAlertDialog privacy = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.privacy_message), privacy.getMessage().toString());

        shadowOf(activity).clickMenuItem(R.id.top_activity_menu_logout);
        // Logout removes the stored profile and co-travelers and resets the home; the same Menu
        // object is checked, so the items' visibility must change in place.
        assertNull(UserProfil.load(context));
        assertTrue(CoTravelersLoader.load(context).isEmpty());
        assertEquals("SIGN UP", text(activity, R.id.user_profilImageButton));
        assertEquals(View.GONE, visibility(activity, R.id.user_profil_user_name_TextView));
        assertFalse(menu.findItem(R.id.top_activity_menu_logout).isVisible());
        assertFalse(menu.findItem(R.id.top_activity_menu_messages).isVisible());
    }

    @Test
    public void returningHomeClosesAfterARouteOrReloadsTheSignInState() throws Exception {
        ActivityController<TopActivity> controller = launch();
        TopActivity activity = controller.get();
        signInAnn();
        // Signing in while the home is open shows only after a pause and resume reload the state.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ann Lee", text(activity, R.id.user_profil_user_name_TextView));
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.top_activity_menu_messages).isVisible());
        assertFalse(activity.isFinishing());

        FavorisActivity.activityAction = FavorisAction.FINALIZE;
        // With FINALIZE set, returning to the home closes it and resets the action to NONE so it
        // takes effect only once.
        controller.pause().resume();
        assertTrue(activity.isFinishing());
        assertEquals(FavorisAction.NONE, FavorisActivity.activityAction);
    }
}
