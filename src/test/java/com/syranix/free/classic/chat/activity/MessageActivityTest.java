/*
 * Covers the conversation list MessageActivityMgr and the chat screen MessageActivity on
 * conversations seeded directly in MessageStore. One test follows a typed message from its
 * WAITING_SEND row to PUBLISH once the app server has queued it for the peer's device, and checks
 * the payload's fields.
 */
package com.syranix.free.classic.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syranix.free.AppTestRunner;
import com.syranix.free.R;
import com.syranix.free.classic.chat.dataBase.ChatUser;
import com.syranix.free.classic.chat.dataBase.MessageStatus;
import com.syranix.free.classic.chat.dataBase.MessageStore;
import com.syranix.free.classic.chat.dataBase.SimpleMessage;
import com.syranix.free.classic.model.TravelSchedule;
import com.syranix.free.cotravelers.ServerUsers;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class MessageActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** A conversation with one received message at the given time, as the chat store keeps it. */
	private long chat(String name, String gcmId, long lastMessage, int unseen) {
		MessageStore store = new MessageStore(context);
		store.open();
		ChatUser user = new ChatUser(-1L, 11L, 22L, 7L, name, null, new TravelSchedule(lastMessage, 8 * 3600000L),
				"Lyon", "Grenoble", gcmId, unseen);
		store.insertUserData(user);
		store.insertMessage(new SimpleMessage("Hi from " + name, lastMessage, false, MessageStatus.PUBLISH), user.getId());
		store.close();
		return user.getId();
	}

	private List<SimpleMessage> stored(long chatId) {
		MessageStore store = new MessageStore(context);
		store.open();
		List<SimpleMessage> messages = store.getMessages(chatId);
		store.close();
		return messages;
	}

	private static MessageActivity open(long chatId) {
		return Robolectric.buildActivity(MessageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("UserDataId", chatId)).setup().get();
	}

	/**
	 * A hidden view reads as empty, so an unseen count of zero that the row hides compares equal
	 * to "".
	 */
	private static String text(View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	@Test
	public void conversationsAreListedNewestFirstWithUnseenCountsAndATapOpensTheChat() {
		long now = System.currentTimeMillis();
		// The first conversation is three days old with nothing unseen. The second is a minute old
		// with two unseen, so newest first puts it at row 0.
		chat("Ann Lee", "ann-device", now - 3 * 86400000L, 0);
		long bob = chat("Bob Ray", "bob-device", now - 60000, 2);

		MessageActivityMgr list = Robolectric.buildActivity(MessageActivityMgr.class).setup().get();
		assertEquals(2, list.conversationAdapter.getCount());
		View first = list.conversationAdapter.getView(0, null, list.conversationListView);
		assertEquals("Bob Ray", text(first, R.id.message_user_name_TextView));
		assertEquals("2", text(first, R.id.message_nbr_TextView));
		assertEquals("", text(list.conversationAdapter.getView(1, null, list.conversationListView), R.id.message_nbr_TextView));

		// Tapping the row must start MessageActivity, which is built from that same intent to
		// prove it names the right chat.
		list.conversationListView.performItemClick(first, 0, 0);
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());
		MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, started).setup().get();
		assertEquals("Bob Ray", ((TextView) chat.findViewById(R.id.message_user_name_TextView)).getText().toString());
		assertEquals("Hi from Bob Ray", chat.messageAdapter.getMessage(0).getMessage());

		// A fresh list shows the opened chat's unseen count reset to 0, which proves that opening
		// the chat marks its messages seen.
		list = Robolectric.buildActivity(MessageActivityMgr.class).setup().get();
		assertEquals(bob, (long) list.conversationAdapter.getConversation(0).getUser().getId());
		assertEquals(0, list.conversationAdapter.getConversation(0).getUser().getUnseenMessageNbr());
	}

	@Test
	public void aMessageIsSentWhenTypedStoredAsWaitingAndPublishedByTheGcmAnswer() throws Exception {
		long bob = chat("Bob Ray", "bob-device", System.currentTimeMillis(), 0);
		final MessageActivity chat = open(bob);
		View send = chat.findViewById(R.id.send_message_ImageView);
		// The send button stays hidden until the field holds text.
		assertEquals(View.GONE, send.getVisibility());
		chat.messageEditText.setText("See you at 8");
		assertEquals(View.VISIBLE, send.getVisibility());

		send.performClick();
		assertEquals(View.GONE, send.getVisibility());
		// Index 1, because the seeded message sits at index 0.
		final SimpleMessage sent = chat.messageAdapter.getMessage(1);
		assertEquals("See you at 8", sent.getMessage());
		// The message is stored as WAITING_SEND before the server answers.
		assertEquals(MessageStatus.WAITING_SEND, stored(bob).get(1).getStatus());

		// Sending completes in the background, so the test polls until the status leaves
		// WAITING_SEND.
		ServerUsers.waitFor(() -> sent.getStatus() != MessageStatus.WAITING_SEND);
		assertEquals(MessageStatus.PUBLISH, sent.getStatus());
		assertEquals(MessageStatus.PUBLISH, stored(bob).get(1).getStatus());
		JSONArray delivered = new JSONArray(appserver.AppServer.gcmMessages("bob-device"));
		JSONObject data = delivered.getJSONObject(delivered.length() - 1);
		assertEquals("See you at 8", data.getString("message"));
		// The payload sends the chat's second constructor argument (11) as myPostId and its third
		// (22) as otherPostId, seen from the sender.
		assertEquals(22L, data.getLong("otherPostId"));
		assertEquals(11L, data.getLong("myPostId"));
		assertTrue(!data.getBoolean("travelStatusChange"));
	}
}
