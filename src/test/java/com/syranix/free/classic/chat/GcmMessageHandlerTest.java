/*
 * Drives the chat's push path from end to end under Robolectric. Each test registers users with
 * the ServerUsers helper and stores a posted schedule through PathDao and AutoStartDatabaseMgr. It
 * then plays a GCM broadcast through the app's receiver into the GcmMessageHandler intent service
 * and reads the outcome back from MessageStore and the shadowed NotificationManager. The send
 * helper drives MessageActivity and takes what the app server queued for the other device.
 * Switching the signed-in user between send and receive lets one process act as two installs.
 */
package com.syranix.free.classic.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.syranix.free.AppTestRunner;
import com.syranix.free.R;
import com.syranix.free.TopActivity;
import com.syranix.free.autoStart.activity.AutoStartDatabaseMgr;
import com.syranix.free.autoStart.activity.AutoStartSchedule;
import com.syranix.free.classic.activity.PlanRideSharingActivity;
import com.syranix.free.classic.chat.activity.MessageActivity;
import com.syranix.free.classic.chat.dataBase.ChatUser;
import com.syranix.free.classic.chat.dataBase.MessageStore;
import com.syranix.free.classic.chat.dataBase.SimpleMessage;
import com.syranix.free.classic.chat.helper.GcmRegistration;
import com.syranix.free.classic.model.TravelSchedule;
import com.syranix.free.cotravelers.ServerUsers;
import com.syranix.free.customActivity.DriverProfil;
import com.syranix.free.database.Path;
import com.syranix.free.database.PathDao;
import com.syranix.free.database.PointName;
import com.syranix.free.hitchhiker.car.HitchhikerConfiguration;
import com.syranix.free.util.GeoPoint;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class GcmMessageHandlerTest {
	/**
	 * The Robolectric application through which every helper opens its stores, sends its
	 * broadcasts and reads its notifications.
	 */
	private final Application context = RuntimeEnvironment.getApplication();
	/**
	 * The peer's payload carries these ids swapped: from the sender's side, the local post is the
	 * other one and HIS_POST is its own.
	 */
	private static final long MY_POST = 501, HIS_POST = 502;

	/** My Lyon - Grenoble schedule, posted as the given post; answers its id. */
	private int myPostedSchedule(long post) {
		// The path is written and closed before the schedule is built, because the schedule only
		// takes its departure time and duration from it.
		PathDao paths = new PathDao(context);
		paths.openDatabase();
		Path path = paths.createPath(context, new PointName(new GeoPoint(45750000, 4850000), "Lyon", "Lyon"),
				new PointName(new GeoPoint(45190000, 5720000), "Grenoble", "Grenoble"));
		paths.close();
		// The schedule is built from the stored path, so its departure and destination are the
		// Lyon and Grenoble names that the chat assertions later expect.
		AutoStartSchedule schedule = new AutoStartSchedule(path.getDepartureTime(), path.getDuration(), context,
				new HitchhikerConfiguration(0, 0f, 1), new DriverProfil(0, 0, 1, false), true, 0);
		AutoStartDatabaseMgr schedules = new AutoStartDatabaseMgr(context);
		schedules.open();
		schedules.save(schedule, false);
		// getLaunchState is the key the schedule holds once saved. The post id is tied to that key
		// so a message naming MY_POST can be matched to this schedule's places.
		schedules.updatePostRideId(schedule.getLaunchState(), post);
		schedules.close();
		return schedule.getLaunchState();
	}

	/** What GCM delivers for a message the sender's app sent: an ordered broadcast of its data as string extras. */
	private void receive(long sender, String text, boolean travelStatus) throws Exception {
		// The sender's view of the two posts: otherPostId is the local MY_POST and myPostId is the
		// sender's HIS_POST.
		receive(new JSONObject().put("message", text).put("userId", sender).put("otherPostId", MY_POST)
				.put("myPostId", HIS_POST).put("travelStatusChange", travelStatus));
	}

	private void receive(JSONObject data) throws Exception {
		// The intent has the GCM receive action, is addressed by category to this package, and
		// carries a "from" extra, as a real delivery does.
		Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(context.getPackageName())
				.putExtra("from", "sender");
		// Every value is put as a string, so the numeric ids and the boolean reach the handler as
		// text, just as GCM data extras arrive.
		for (java.util.Iterator<String> keys = data.keys(); keys.hasNext();) {
			String key = keys.next();
			gcm.putExtra(key, data.getString(key));
		}
		// The ordered broadcast is only dispatched when the main looper idles, and only then has
		// the receiver run and started its service.
		context.sendOrderedBroadcast(gcm, null);
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver must start GcmMessageHandler; a null here means it started nothing, and any
		// other class fails the assertion.
		Intent started = shadowOf(context).getNextStartedService();
		assertEquals(GcmMessageHandler.class.getName(), started.getComponent().getClassName());
		// The service is created with the started intent and handles it synchronously, then is
		// destroyed. When receive returns, the store and the notifications already reflect the
		// message.
		Robolectric.buildIntentService(GcmMessageHandler.class, started).create().handleIntent().destroy();
	}

	/**
	 * Each read opens a fresh store and closes it, so it sees what the handler has committed so
	 * far.
	 */
	private List<ChatUser> chats() {
		MessageStore store = new MessageStore(context);
		store.open();
		List<ChatUser> users = store.getAllUsers();
		store.close();
		return users;
	}

	private List<SimpleMessage> messages(long chat) {
		MessageStore store = new MessageStore(context);
		store.open();
		List<SimpleMessage> messages = store.getMessages(chat);
		store.close();
		return messages;
	}

	/**
	 * Every notification posted so far, in the order the shadow recorded them.
	 */
	private List<Notification> notifications() {
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void aMessageFromANewSenderIsStoredWithHisServerProfileAndNotified() throws Exception {
		// The sender is known only to the server, so a chat appears only if the handler fetches
		// his profile by the payload's userId.
		long bob = ServerUsers.id(ServerUsers.register("Bob Ray", "FR", "Grenoble", "bob-device"));
		myPostedSchedule(MY_POST);

		receive(bob, "Hello, room for one?", false);

		// The name and device id come from the server profile. The places come from the local
		// schedule under MY_POST.
		ChatUser chat = chats().get(0);
		assertEquals("Bob Ray", chat.getUserName());
		assertEquals("bob-device", chat.getGcmId());
		assertEquals("Lyon", chat.getDeparture());
		assertEquals("Grenoble", chat.getDestination());
		assertEquals(1, chat.getUnseenMessageNbr());
		assertEquals("Hello, room for one?", messages(chat.getId()).get(0).getMessage());
		Notification shown = notifications().get(0);
		assertEquals("Bob Ray", shadowOf(shown).getContentTitle().toString());
		assertEquals("Hello, room for one?", shadowOf(shown).getContentText().toString());
		// The tap target is the chat screen, keyed by the new chat's row id under "UserDataId".
		Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(MessageActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals((long) chat.getId(), opens.getLongExtra("UserDataId", -1));

		// A second message from the same user is added to the existing chat rather than opening a
		// new one, and its unseen count grows from 1 to 2.
		receive(bob, "Still there?", false);
		assertEquals(1, chats().size());
		assertEquals(2, chats().get(0).getUnseenMessageNbr());
	}

	@Test
	public void eachChatsNotificationOpensThatChat() throws Exception {
		long bob = ServerUsers.id(ServerUsers.register("Bob Ray", "FR", "Grenoble", "bob-device"));
		long carl = ServerUsers.id(ServerUsers.register("Carl Dee", "FR", "Lyon", "carl-device"));
		myPostedSchedule(MY_POST);
		// Two senders give two chats, each with its own notification.
		receive(bob, "From Bob", false);
		receive(carl, "From Carl", false);

		MessageStore store = new MessageStore(context);
		store.open();
		// Each notification must open the chat whose user name matches its title. If a second
		// notification had overwritten the first one's intent, this pairing would fail.
		for (Notification shown : notifications()) {
			long chat = shadowOf(shown.contentIntent).getSavedIntent().getLongExtra("UserDataId", -1);
			assertEquals(shadowOf(shown).getContentTitle().toString(), store.getUserData(chat).getUserName());
		}
		store.close();
		// The loop would also pass with a single notification, so the count is checked as well.
		assertEquals(2, notifications().size());
	}

	@Test
	public void aMessageForTheOpenChatIsShownThereWithoutNotification() throws Exception {
		long bob = ServerUsers.id(ServerUsers.register("Bob Ray", "FR", "Grenoble", "bob-device"));
		myPostedSchedule(MY_POST);
		// The first message creates the chat and posts a notification before the chat screen is
		// open.
		receive(bob, "Hello", false);
		long chat = chats().get(0).getId();
		// The chat screen is open for this conversation while the next message arrives.
		ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class,
				new Intent(context, MessageActivity.class).putExtra("UserDataId", chat)).setup();
		MessageActivity open = controller.get();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

		receive(bob, "I am at the station", false);
		// Lets the open activity run the list update that the handler posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();

		ListAdapter shown = ((ListView) open.findViewById(R.id.messageListView)).getAdapter();
		assertEquals(2, shown.getCount());
		assertEquals("I am at the station", ((SimpleMessage) shown.getItem(1)).getMessage());
		assertEquals(2, messages(chat).size());
		// A message read on the open screen leaves the unseen count at zero and posts no
		// notification.
		assertEquals(0, chats().get(0).getUnseenMessageNbr());
		assertTrue(notifications().isEmpty());
		// Pausing marks the chat as no longer open for any code that runs after the test.
		controller.pause();
	}

	@Test
	public void aTravelStatusChangeNotifiesAndOpensTheRidePlan() throws Exception {
		long bob = ServerUsers.id(ServerUsers.register("Bob Ray", "FR", "Grenoble", "bob-device"));
		int schedule = myPostedSchedule(MY_POST);

		// The payload text is "ACCEPT", but the status flag makes the handler store something
		// else.
		receive(bob, "ACCEPT", true);

		long chat = chats().get(0).getId();
		// A status change is stored and shown as the localized co-traveler contact text, not as
		// the raw payload text.
		assertEquals(context.getString(R.string.cotraveler_service_contact), messages(chat).get(0).getMessage());
		Notification shown = notifications().get(0);
		assertEquals(context.getString(R.string.cotraveler_service_contact), shadowOf(shown).getContentText().toString());
		Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
		// Its notification opens the ride plan for the local schedule rather than the chat, keyed
		// by the schedule id under "AutostartId".
		assertEquals(PlanRideSharingActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals(schedule, opens.getIntExtra("AutostartId", -1));
	}

	/** Types a message in the chat and answers what GCM delivers for it to the other install. */
	private JSONObject send(long chat, String text, String toDevice) throws Exception {
		// Opens the chat, types, taps send, and waits until the app server holds a message with
		// that text for the target device. It tears the activity down and answers the newest
		// queued payload.
		ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class,
				new Intent(context, MessageActivity.class).putExtra("UserDataId", chat)).setup();
		((EditText) controller.get().findViewById(R.id.messageEditText)).setText(text);
		controller.get().findViewById(R.id.send_message_ImageView).performClick();
		ServerUsers.waitFor(() -> appserver.AppServer.gcmMessages(toDevice).contains(text));
		controller.pause().stop().destroy();
		JSONArray delivered = new JSONArray(appserver.AppServer.gcmMessages(toDevice));
		return delivered.getJSONObject(delivered.length() - 1);
	}

	/** Two installs: Alice writes from her chat with Marc, and Marc's reply from the chat that her message made lands in hers. */
	@Test
	public void aReplyLandsInTheSendersChatWithTheReplier() throws Exception {
		JSONObject alice = ServerUsers.register("Alice Roy", "FR", "Lyon", "alice-device");
		JSONObject marc = ServerUsers.register("Marc Fay", "FR", "Grenoble", "marc-device");
		// One install plays both users, so both posts must exist locally for either side to find
		// its places.
		myPostedSchedule(MY_POST);
		myPostedSchedule(HIS_POST);
		// Passing -1 as the id lets insertUserData assign a row id, which withMarc.getId() then
		// returns.
		ChatUser withMarc = new ChatUser(-1L, MY_POST, HIS_POST, ServerUsers.id(marc), "Marc Fay", null,
				new TravelSchedule(System.currentTimeMillis(), 8 * 3600000L), "Lyon", "Grenoble", "marc-device", 0);
		MessageStore store = new MessageStore(context);
		store.open();
		store.insertUserData(withMarc);
		store.close();

		// The signed-in user sets the sender id in the outgoing payload, so switching users
		// between steps stands in for the two devices.
		ServerUsers.signIn(context, alice);
		JSONObject toMarc = send(withMarc.getId(), "Room for one?", "marc-device");
		ServerUsers.signIn(context, marc);
		receive(toMarc);
		// The local user's own chat is index 0, so the chat created for the incoming message is
		// index 1.
		ChatUser withAlice = chats().get(1);
		assertEquals("Alice Roy", withAlice.getUserName());
		JSONObject toAlice = send(withAlice.getId(), "Yes, at 8", "alice-device");
		ServerUsers.signIn(context, alice);
		// The reply names the other user and posts, so it must join the original chat. Two chats
		// and the reply at index 1 prove that no third chat was created.
		receive(toAlice);

		assertEquals(2, chats().size());
		assertEquals("Yes, at 8", messages(withMarc.getId()).get(1).getMessage());
	}

	@Test
	public void theAppRegistersForGcmAtStartAndKeepsTheId() throws Exception {
		// Starting the top activity begins registration in the background, and waitFor polls until
		// the id is saved.
		Robolectric.buildActivity(TopActivity.class).setup();
		final SharedPreferences chat = context.getSharedPreferences("CHAT", Context.MODE_PRIVATE);
		ServerUsers.waitFor(() -> chat.contains("registration_id"));

		String id = chat.getString("registration_id", "");
		// The assertion message is the id itself, so a failure shows what was stored.
		assertTrue(id, id.startsWith(context.getPackageName()));
		assertEquals(id, GcmRegistration.getRegistrationId(context));
		// A second start must keep the stored id, and getOrFetchRegistrationId must answer it
		// instead of fetching a new one.
		Robolectric.buildActivity(TopActivity.class).setup();
		assertEquals(id, GcmRegistration.getOrFetchRegistrationId(context));
	}
}
