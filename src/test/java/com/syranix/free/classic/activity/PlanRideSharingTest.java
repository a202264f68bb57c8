/*
 * Drives the planned ride-sharing flow through real activities built by Robolectric under
 * AppTestRunner. Each test signs users in with a registration post, saves a weekly auto-start
 * schedule on a routed path, opens PlanRideSharingActivity for it and waits until its loading view
 * is gone. Posts, searches, accept and refuse answers, route edits, calls, chat and the periodic
 * check are then verified in three places: on the screens, in the co-traveler lists that
 * RidePlanClient loads, and in the chat store. Switching users means calling signUp or signIn. The
 * fields rider, driver, riderRide and driverRide carry ids from the setup helpers into the test
 * bodies. Each test uses its own coordinates because posts persist for the whole run.
 */
package com.syranix.free.classic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.syranix.free.AppTestRunner;
import com.syranix.free.R;
import com.syranix.free.autoStart.activity.AutoStartDatabaseMgr;
import com.syranix.free.autoStart.activity.AutoStartSchedule;
import com.syranix.free.classic.RidePlanClient;
import com.syranix.free.classic.chat.activity.MessageActivity;
import com.syranix.free.classic.chat.dataBase.ChatUser;
import com.syranix.free.classic.chat.dataBase.MessageStore;
import com.syranix.free.classic.chat.dataBase.SimpleMessage;
import com.syranix.free.classic.chat.helper.GcmRegistration;
import com.syranix.free.classic.checkPost.CheckPostNotificationService;
import com.syranix.free.classic.model.ExtendedCoTraveler;
import com.syranix.free.classic.model.status.ResponseStatus;
import com.syranix.free.cotravelers.ServerUsers;
import com.syranix.free.customActivity.DriverProfil;
import com.syranix.free.database.Path;
import com.syranix.free.database.PathDao;
import com.syranix.free.database.PointName;
import com.syranix.free.database.TransportMode;
import com.syranix.free.hitchhiker.car.HitchhikerConfiguration;
import com.syranix.free.signup.UserProfil;
import com.syranix.free.signup.signUp.SignUpActivity;
import com.syranix.free.util.GeoPoint;
import com.syranix.free.util.JsonUtils;

import java.util.Calendar;
import java.util.List;

import org.brickred.socialauth.Profile;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The planned ride jobs, each from the screen or alarm the app starts it from, against the server
 * replacement. Every test has its own places (the server keeps the posts of the whole run).
 */
@RunWith(AppTestRunner.class)
public class PlanRideSharingTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** A new schedule's slot starts at the next full hour: the two sides of a test are made within one hour. */
    @Before
    public void awayFromTheFullHour() throws Exception {
        Calendar now = Calendar.getInstance();
        // Milliseconds left until the next full hour. At 10:58:30 this is 2 * 60000 - 30 * 1000 =
        // 90,000, which is under two minutes, so the test sleeps 91,000 ms and starts at 11:00:01.
        // At 10:40:00 it is 1,200,000 and no sleep is needed.
        long toNextHour = (60 - now.get(Calendar.MINUTE)) * 60000L - now.get(Calendar.SECOND) * 1000L;
        if (toNextHour < 120000) {
            Thread.sleep(toNextHour + 1000);
        }
    }

    /** Signs this device in as a new user with a phone and a chat id, as sign-up keeps it. */
    private long signUp(String name) throws Exception {
        Profile profile = new Profile();
        profile.setFirstName(name);
        profile.setValidatedId(name + System.nanoTime());
        JSONObject answer = JsonUtils.postJson("https://api.example/v1/user/RegisterUser", new JSONObject()
                .put("UserProfil", new UserProfil(null, profile, "facebook", "+6441234567", "chat-" + name).toJson()));
        return ServerUsers.signIn(app, answer);
    }

    /**
     * Switches the device back to an existing user. It registers by UserId alone, wraps the
     * UserProfil object from the answer, and signs in with it.
     */
    private void signIn(long user) throws Exception {
        ServerUsers.signIn(app, new JSONObject().put("UserProfil", JsonUtils.postJson(
                "https://api.example/v1/user/RegisterUser", new JSONObject().put("UserProfil",
                        new JSONObject().put("UserId", user))).getJSONObject("UserProfil")));
    }

    /** A weekly schedule of this kind on the path the app routes between two places (lat, lon in E6). */
    private int schedule(TransportMode kind, int lat, int lon, int toLat, int toLon) {
        PathDao paths = new PathDao(app);
        paths.openDatabase();
        Path path = paths.createPath(app, new PointName(new GeoPoint(lat, lon), "From", "From"),
                new PointName(new GeoPoint(toLat, toLon), "To", "To"));
        paths.close();
        AutoStartSchedule schedule = new AutoStartSchedule(path.getDepartureTime(), path.getDuration(), app,
                new HitchhikerConfiguration(2000, 0.1f, 1), new DriverProfil(2000, 0.2, 3, false), false, kind.ordinal());
        AutoStartDatabaseMgr db = new AutoStartDatabaseMgr(app);
        db.open();
        db.save(schedule, false);
        db.close();
        return schedule.getLaunchState();
    }

    /**
     * setup runs the activity through create, start and resume. The helper then waits until the
     * search's waiting layout is GONE, which means the first load has ended. No user needs to be
     * signed in, as the first test shows.
     */
    private PlanRideSharingActivity open(int scheduleId) throws Exception {
        PlanRideSharingActivity screen = Robolectric.buildActivity(PlanRideSharingActivity.class,
                new Intent(app, PlanRideSharingActivity.class).putExtra("AutostartId", scheduleId)).setup().get();
        ServerUsers.waitFor(() -> gone(screen, R.id.plan_ridesharing_search_waiting_LinearLayout));
        return screen;
    }

    private static boolean gone(android.app.Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.GONE;
    }

    /**
     * The post button hides its own waiting layout once the server answers. The success toast is
     * required, so a signed-in user must exist by then.
     */
    private void post(PlanRideSharingActivity screen) throws Exception {
        screen.findViewById(R.id.plan_ridesharing_search_post_ride_TextView).performClick();
        ServerUsers.waitFor(() -> gone(screen, R.id.plan_ridesharing_post_waiting_LinearLayout));
        assertEquals(app.getString(R.string.post_ride_success), ShadowToast.getTextOfLatestToast());
    }

    /** The detail screen of the first row of a list, opened as a tap on it opens it. */
    private PlanRideSharingUserActivity openRow(PlanRideSharingActivity screen, int listId) {
        ListView list = (ListView) screen.findViewById(listId);
        shadowOf(list).populateItems();
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PlanRideSharingUserActivity.class, intent).setup().get();
    }

    /** Presses accept or refuse and waits for the answer; the toast is checked where the task shows one. */
    private void press(PlanRideSharingUserActivity detail, int button, int toast) throws Exception {
        detail.findViewById(button).performClick();
        ServerUsers.waitFor(() -> gone(detail, R.id.plan_ridesharing_user_waiting_action_perform_LinearLayout));
        if (toast != 0) {
            assertEquals(app.getString(toast), ShadowToast.getTextOfLatestToast());
        }
    }

    private static ExtendedCoTraveler first(PlanRideSharingActivity screen, int listId) {
        return (ExtendedCoTraveler) ((ListView) screen.findViewById(listId)).getAdapter().getItem(0);
    }

    /** Riders post from the plan screen (a signed-out one is asked to sign up), a driver's search finds the near one. */
    @Test
    public void driverFindsTheRiderWhoPostedNearHisRoute() throws Exception {
        int nearRide = schedule(TransportMode.Pedestrian, -41209000, 174908000, -41286000, 174776000);
        // The device has no user signed in yet, so pressing post brings up a dialog whose positive
        // button starts SignUpActivity for a result.
        PlanRideSharingActivity nearScreen = open(nearRide);
        nearScreen.findViewById(R.id.plan_ridesharing_search_post_ride_TextView).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SignUpActivity.class.getName(),
                shadowOf(nearScreen).getNextStartedActivityForResult().intent.getComponent().getClassName());
        signUp("Near");
        // After signUp, the same screen can post without being reopened.
        post(nearScreen);
        signUp("Far");
        PlanRideSharingActivity farScreen = open(schedule(TransportMode.Pedestrian, -36848000, 174763000, -36900000, 174800000));
        post(farScreen);
        // The far rider's area has no matching driver, so her screen shows the no-result message.
        assertEquals(app.getString(R.string.no_result_found_for_ridesharing_posted),
                ((TextView) farScreen.findViewById(R.id.plan_ridesharing_search_no_result_message_TextView)).getText().toString());

        signUp("Driver");
        PlanRideSharingActivity driverScreen = open(schedule(TransportMode.Car, -41200000, 174900000, -41280000, 174780000));
        // The driver's route runs close to the near rider's and is far from the other one, so his
        // search lists exactly one post.
        assertEquals(1, ((ListView) driverScreen.findViewById(R.id.plan_ridesharing_search_ListView)).getAdapter().getCount());
        assertEquals("Near", first(driverScreen, R.id.plan_ridesharing_search_ListView).getUserProfil().getProfile()
                .getFullDisplayName());
    }

    /** Of two riders found, the one whose pick-up costs the driver less detour comes first, though she posted last. */
    @Test
    public void searchListsTheSmallerDetourFirst() throws Exception {
        signUp("Off");
        post(open(schedule(TransportMode.Pedestrian, -35640000, 174320000, -35771000, 174177000)));
        signUp("Near");
        post(open(schedule(TransportMode.Pedestrian, -35695000, 174297000, -35769000, 174172000)));
        signUp("Driver");
        // In degrees, the driver leaves from (-35.700, 174.300). The near rider leaves from
        // (-35.695, 174.297), about 0.005 degrees away, and the off rider from (-35.640, 174.320),
        // about 0.06 degrees away. So although the off rider posted first, she is listed second.
        PlanRideSharingActivity driverScreen = open(schedule(TransportMode.Car, -35700000, 174300000, -35771000, 174172000));
        ListView list = (ListView) driverScreen.findViewById(R.id.plan_ridesharing_search_ListView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Near", ((ExtendedCoTraveler) list.getAdapter().getItem(0)).getUserProfil().getProfile().getFullDisplayName());
        assertEquals("Off", ((ExtendedCoTraveler) list.getAdapter().getItem(1)).getUserProfil().getProfile().getFullDisplayName());
    }

    /**
     * These fields are set by driverOpensRider and riderBooksAPostedRide and read by the tests
     * after they switch users.
     */
    private long rider, driver;
    private int riderRide, driverRide;

    /**
     * A rider posts her ride near (lat, lon); a driver with a GCM id who never posted his opens her row
     * from his search.
     */
    private PlanRideSharingUserActivity driverOpensRider(int lat, int lon) throws Exception {
        // The default destination lies 0.077 degrees of latitude and 0.132 degrees of longitude
        // lower in E6 terms. For example, (-43500000, 172600000) gives (-43577000, 172468000).
        return driverOpensRider(lat, lon, lat - 77000, lon - 132000);
    }

    private PlanRideSharingUserActivity driverOpensRider(int lat, int lon, int toLat, int toLon) throws Exception {
        rider = signUp("Rider");
        riderRide = schedule(TransportMode.Pedestrian, lat, lon, toLat, toLon);
        post(open(riderRide));
        driver = signUp("Driver");
        GcmRegistration.storeRegistrationId(app, "gcm-driver");
        // The driver's start and end are shifted by a few thousandths of a degree from the
        // rider's, so his route runs close to hers. He never posts, which is why the rider shows
        // up in his search list rather than among his co-travelers.
        driverRide = schedule(TransportMode.Car, lat + 9000, lon - 8000, toLat + 6000, toLon + 4000);
        return openRow(open(driverRide), R.id.plan_ridesharing_search_ListView);
    }

    /** A driver posts his ride from (lat, lon); a rider who never posted books it from her search (her status ACCEPT). */
    private void riderBooksAPostedRide(int lat, int lon) throws Exception {
        driver = signUp("Driver");
        // The driver's route ends 0.55 degrees of latitude and 0.17 degrees of longitude below his
        // start. The rider starts next to his start and ends within 0.006 degrees of his end, so
        // her trip lies along his.
        driverRide = schedule(TransportMode.Car, lat, lon, lat - 550000, lon - 170000);
        post(open(driverRide));
        rider = signUp("Rider");
        riderRide = schedule(TransportMode.Pedestrian, lat + 9000, lon - 8000, lat - 544000, lon - 174000);
        // The rider books by pressing accept on the driver's row from her own search.
        press(openRow(open(riderRide), R.id.plan_ridesharing_search_ListView), R.id.plan_ridesharing_user_accept_TextView,
                R.string.accept_ride_success);
    }

    /**
     * Loads the co-travelers that RidePlanClient keeps for the given schedule and requires exactly
     * one of them.
     */
    private static ExtendedCoTraveler stored(int ride) {
        List<ExtendedCoTraveler> list = new RidePlanClient(RuntimeEnvironment.getApplication(), ride).loadCoTravelers();
        assertEquals(1, list.size());
        return list.get(0);
    }

    /** The driver sees the rider and accepts her; the rider's screen then holds him as her co-traveler. */
    @Test
    public void driverAcceptsTheRiderAndSheSeesIt() throws Exception {
        PlanRideSharingUserActivity detail = driverOpensRider(-43500000, 172600000);
        assertEquals("Rider", text(detail, R.id.plan_ridesharing_user_user_name_TextView));
        assertTrue(text(detail, R.id.plan_ridesharing_user_price_TextView).length() > 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.plan_ridesharing_user_call_TextView).getVisibility());

        press(detail, R.id.plan_ridesharing_user_accept_TextView, R.string.accept_ride_success);
        // Every accept, refuse and edit in these tests is expected to hand back result code 101.
        assertEquals(101, shadowOf(detail).getResultCode());
        ExtendedCoTraveler kept = stored(driverRide);
        assertEquals(ResponseStatus.ACCEPT, kept.getRideStatus().getDriverStatus());
        // Accepting adds the rider as a user in the chat store. The contact message arrives later,
        // hence the wait.
        MessageStore chat = new MessageStore(app);
        chat.open();
        ChatUser withRider = (ChatUser) chat.getAllUsers().get(0);
        assertEquals(rider, (long) withRider.getUserId());
        ServerUsers.waitFor(() -> !chat.getMessages(withRider.getId()).isEmpty());
        assertEquals(app.getString(R.string.cotraveler_service_contact),
                ((SimpleMessage) chat.getMessages(withRider.getId()).get(0)).getMessage());
        chat.close();

        signIn(rider);
        // Opening her plan screen brings the driver's answer into her local store, which the final
        // assert reads through stored.
        PlanRideSharingActivity riderScreen = open(riderRide);
        assertEquals(View.VISIBLE, riderScreen.findViewById(R.id.plan_ridesharing_tab_cotravelers_LinearLayout).getVisibility());
        ExtendedCoTraveler withDriver = first(riderScreen, R.id.plan_ridesharing_cotravelers_ListView);
        assertEquals(ResponseStatus.ACCEPT, withDriver.getRideStatus().getDriverStatus());
        assertEquals(ResponseStatus.ACCEPT, stored(riderRide).getRideStatus().getDriverStatus());
    }

    /** The rider's pick-up and drop-off show the names of their places. */
    @Test
    public void theRidersPickUpAndDropOffShowTheirPlaces() throws Exception {
        PlanRideSharingUserActivity detail = driverOpensRider(-43530600, 172598300, -43643500, 172465000);
        // Each place shows as two lines: its name, then the postcode and town.
        assertEquals("Riccarton Mall\n8041 Christchurch", text(detail, R.id.plan_ridesharing_user_departure_TextView));
        assertEquals("Lincoln University\n7647 Lincoln", text(detail, R.id.plan_ridesharing_user_destination_TextView));
    }

    /** The rider refuses the driver who accepted her; her store drops him and his reload shows her refusal. */
    @Test
    public void riderRefusesTheDriverWhoAcceptedHer() throws Exception {
        press(driverOpensRider(-45800000, 170500000), R.id.plan_ridesharing_user_accept_TextView, R.string.accept_ride_success);
        signIn(rider);
        PlanRideSharingUserActivity detail = openRow(open(riderRide), R.id.plan_ridesharing_cotravelers_ListView);
        // No toast is checked on refuse. After refusing, the rider's local store holds no
        // co-traveler.
        press(detail, R.id.plan_ridesharing_user_refuse_TextView, 0);
        assertEquals(101, shadowOf(detail).getResultCode());
        assertTrue(new RidePlanClient(app, riderRide).loadCoTravelers().isEmpty());

        signIn(driver);
        PlanRideSharingActivity driverScreen = open(driverRide);
        assertEquals(ResponseStatus.REFUSE, first(driverScreen, R.id.plan_ridesharing_cotravelers_ListView).getRideStatus()
                .getPedestrianStatus());
    }

    /** After booking, dragging the pick-up marker rebuilds the route and fare; validate hands the change back, sent as an update. */
    @Test
    public void driverMovesThePickUpAndSendsTheUpdate() throws Exception {
        PlanRideSharingUserActivity detail = driverOpensRider(-40300000, 175600000);
        press(detail, R.id.plan_ridesharing_user_accept_TextView, R.string.accept_ride_success);
        detail.findViewById(R.id.plan_ridesharing_user_edit_ride_TextView).performClick();
        Intent editIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        EditRideActivity edit = Robolectric.buildActivity(EditRideActivity.class, editIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar timeBar = (SeekBar) edit.findViewById(R.id.plan_ridesharing_edit_hour_SeekBar);
        assertEquals(View.VISIBLE, timeBar.getVisibility());
        String arrival = text(edit, R.id.plan_ridesharing_edit_destination_time_TextView);
        // Moves the bar to the opposite end, so the progress always changes and the arrival time
        // text must differ.
        timeBar.setProgress(timeBar.getProgress() == 0 ? timeBar.getMax() : 0);
        assertTrue(!arrival.equals(text(edit, R.id.plan_ridesharing_edit_destination_time_TextView)));
        String price = text(edit, R.id.plan_ridesharing_edit_price_TextView);
        com.google.android.gms.maps.c map = ((SupportMapFragment) edit.getSupportFragmentManager().findFragmentById(R.id.map)).b();
        com.google.android.gms.maps.model.j pickUp = null;
        // When several markers share the pick-up title, the last one wins.
        for (com.google.android.gms.maps.model.j marker : map.markers) {
            if (app.getString(R.string.car_ride_activity_pick_up).equals(marker.getTitle())) {
                pickUp = marker;
            }
        }
        // Dropped at latitude -40.2, which the result's first waypoint must hold as -40200000 in
        // E6.
        map.drag(pickUp, new LatLng(-40.2, 175.7));
        ServerUsers.waitFor(() -> gone(edit, R.id.plan_ridesharing_edit_waiting_build_path_TextView));
        assertTrue(!price.equals(text(edit, R.id.plan_ridesharing_edit_price_TextView)));

        edit.findViewById(R.id.plan_ridesharing_edit_validate_TextView).performClick();
        assertEquals(101, shadowOf(edit).getResultCode());
        ExtendedCoTraveler changed = shadowOf(edit).getResultIntent().getParcelableExtra("CoTraveler");
        // Both flags are set: the pick-up moved, and the date changed through the time bar.
        assertTrue(changed.getRideStatus().getPickupLocationChange() && changed.getRideStatus().getDateChange());
        assertEquals(-40200000, ((GeoPoint) changed.getPathData().getWayPoints(changed.getPedestrianPostId()).get(0)).getLatitudeE6());
        // Hands the edit's result to the detail screen the way onActivityResult would. After that,
        // the accept button reads as "send update", compared without regard to case.
        shadowOf(detail).receiveResult(editIntent, 101, shadowOf(edit).getResultIntent());
        assertEquals(app.getString(R.string.send_update_ridesharing).toUpperCase(),
                text(detail, R.id.plan_ridesharing_user_accept_TextView).toUpperCase());
        press(detail, R.id.plan_ridesharing_user_accept_TextView, R.string.accept_ride_success);
        ExtendedCoTraveler sent = stored(driverRide);
        // Sending the edit stores ACCEPT_CHANGE_RIDE as the driver's status, and the pick-up
        // change flag stays set.
        assertEquals(ResponseStatus.ACCEPT_CHANGE_RIDE, sent.getRideStatus().getDriverStatus());
        assertTrue(sent.getRideStatus().getPickupLocationChange());
    }

    /** A driver who moves a booked rider's drop-off before answering leaves her to accept the change, which reaches him. */
    @Test
    public void riderAcceptsTheChangeTheDriverProposedBeforeAnswering() throws Exception {
        riderBooksAPostedRide(-43900000, 171700000);
        signIn(driver);
        // The rider booked his posted ride, so she appears in his co-travelers list, not in his
        // search.
        PlanRideSharingUserActivity detail = openRow(open(driverRide), R.id.plan_ridesharing_cotravelers_ListView);
        detail.findViewById(R.id.plan_ridesharing_user_edit_ride_TextView).performClick();
        Intent editIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        EditRideActivity edit = Robolectric.buildActivity(EditRideActivity.class, editIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        com.google.android.gms.maps.c map = ((SupportMapFragment) edit.getSupportFragmentManager().findFragmentById(R.id.map)).b();
        // The loop walks a copy of the marker list, so it is unaffected should the drag change
        // that list.
        for (com.google.android.gms.maps.model.j marker : new java.util.ArrayList<>(map.markers)) {
            if (app.getString(R.string.car_ride_activity_drop_off).equals(marker.getTitle())) {
                map.drag(marker, new LatLng(-44.4, 171.45));
            }
        }
        ServerUsers.waitFor(() -> gone(edit, R.id.plan_ridesharing_edit_waiting_build_path_TextView));
        edit.findViewById(R.id.plan_ridesharing_edit_validate_TextView).performClick();
        shadowOf(detail).receiveResult(editIntent, 101, shadowOf(edit).getResultIntent());
        press(detail, R.id.plan_ridesharing_user_accept_TextView, R.string.accept_ride_success);

        signIn(rider);
        PlanRideSharingUserActivity riderDetail = openRow(open(riderRide), R.id.plan_ridesharing_cotravelers_ListView);
        // The driver's change leaves the rider an accept button to answer it with.
        assertEquals(View.VISIBLE, riderDetail.findViewById(R.id.plan_ridesharing_user_accept_TextView).getVisibility());
        press(riderDetail, R.id.plan_ridesharing_user_accept_TextView, R.string.accept_ride_success);
        signIn(driver);
        // Once the rider accepts, both sides' statuses read ACCEPT from the driver's reload.
        ExtendedCoTraveler withRider = first(open(driverRide), R.id.plan_ridesharing_cotravelers_ListView);
        assertEquals(ResponseStatus.ACCEPT, withRider.getRideStatus().getPedestrianStatus());
        assertEquals(ResponseStatus.ACCEPT, withRider.getRideStatus().getDriverStatus());
    }

    /** The co-traveler's number goes to the dialer, and the chat with her opens. */
    @Test
    public void driverCallsAndChatsWithTheRider() throws Exception {
        PlanRideSharingUserActivity detail = driverOpensRider(-39000000, 174000000);
        detail.findViewById(R.id.plan_ridesharing_user_call_TextView).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI carries the phone number that signUp registered.
        assertEquals("tel:+6441234567", dial.getDataString());

        detail.findViewById(R.id.plan_ridesharing_user_send_email_TextView).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        // The chat opens for a chat-store user whose name and id are the rider's, found through
        // the "UserDataId" extra.
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        MessageStore store = new MessageStore(app);
        store.open();
        assertEquals("Rider", store.getUserData(chat.getLongExtra("UserDataId", -1)).getUserName());
        assertEquals(rider, (long) store.getUserData(chat.getLongExtra("UserDataId", -1)).getUserId());
        store.close();
    }

    /** The four-hourly check finds the driver who accepted the rider's posted ride, tells her, and sets the next check. */
    @Test
    public void periodicCheckNotifiesTheRiderOfHerNewDriver() throws Exception {
        press(driverOpensRider(-37780000, 175280000), R.id.plan_ridesharing_user_accept_TextView, R.string.accept_ride_success);
        // Calls the check receiver directly, as its alarm would. Both schedules live on this one
        // device while the driver is signed in, and only the rider's gets a notification.
        new CheckPostNotificationService().onReceive(app, new Intent(app, CheckPostNotificationService.class));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ServerUsers.waitFor(() -> shadowOf(notifications).getNotification(riderRide) != null);
        Notification notification = shadowOf(notifications).getNotification(riderRide);
        // The notification is keyed by the rider's schedule id, and its content intent reopens
        // that same schedule.
        assertEquals(riderRide, shadowOf(notification.contentIntent).getSavedIntent().getIntExtra("AutostartId", -1));
        assertEquals(null, shadowOf(notifications).getNotification(driverRide));
        assertEquals(ResponseStatus.ACCEPT, stored(riderRide).getRideStatus().getDriverStatus());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ServerUsers.waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        // The next check must be more than 3 * 3600000 = 10,800,000 ms ahead. This leaves an hour
        // of slack below the four-hour interval.
        assertTrue(alarms.peekNextScheduledAlarm().triggerAtTime > System.currentTimeMillis() + 3 * 3600000L);
    }

    /** The co-traveler's changed answer alone (the driver cancels the rider he had accepted) is a changed match. */
    @Test
    public void periodicCheckNotifiesTheRiderWhenHerDriverCancels() throws Exception {
        press(driverOpensRider(-44400000, 171250000), R.id.plan_ridesharing_user_accept_TextView, R.string.accept_ride_success);
        signIn(rider);
        open(riderRide);
        // Opening the rider's screen first stores ACCEPT locally, so the check below has an old
        // answer to compare the refusal with.
        assertEquals(ResponseStatus.ACCEPT, stored(riderRide).getRideStatus().getDriverStatus());
        signIn(driver);
        press(openRow(open(driverRide), R.id.plan_ridesharing_cotravelers_ListView), R.id.plan_ridesharing_user_refuse_TextView, 0);

        new CheckPostNotificationService().onReceive(app, new Intent(app, CheckPostNotificationService.class));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The test takes the re-armed alarm as the sign that the check has run before it looks for
        // the notification.
        ServerUsers.waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(riderRide) != null);
        assertEquals(ResponseStatus.REFUSE, stored(riderRide).getRideStatus().getDriverStatus());
    }

    /**
     * A rider who never posted books a posted ride (her ride goes with the booking); when the driver's answer
     * fails, both sides get back the statuses they had: hers accepted, his open.
     */
    @Test
    public void riderBooksAPostedRideAndTheDriversFailedAnswerRollsBack() throws Exception {
        riderBooksAPostedRide(-38140000, 176250000);
        assertTrue(new RidePlanClient(app, riderRide).hasActiveRide());

        signIn(driver);
        PlanRideSharingUserActivity detail = openRow(open(driverRide), R.id.plan_ridesharing_cotravelers_ListView);
        // Removes the rider's ride from the server while the driver's detail screen is still open,
        // so his accept fails and shows the failure toast.
        assertTrue(new RidePlanClient(app, riderRide).unregisterRide());
        press(detail, R.id.plan_ridesharing_user_accept_TextView, R.string.accept_ride_fail);
        // After the failure, the detail's co-traveler holds the statuses it had before: the
        // driver's is still undefined and the rider's is still accepted. The accept button stays
        // visible so he can try again.
        assertEquals(ResponseStatus.NOT_DEFINE, detail.coTraveler.getRideStatus().getDriverStatus());
        assertEquals(ResponseStatus.ACCEPT, detail.coTraveler.getRideStatus().getPedestrianStatus());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.plan_ridesharing_user_accept_TextView).getVisibility());
    }

    /**
     * Reads the text of the given TextView on any screen.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
