/*
 * Conversation list screen. onCreate installs an empty ConversationAdapter and a click listener.
 * Each onResume reloads every stored user, pairs each user with the time of the last message,
 * sorts the entries newest first and hands the list to the adapter. Because the reload happens on
 * resume, the unseen counts and the order are refreshed after returning from a chat.
 */
package com.syranix.free.classic.chat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.syranix.free.R;
import com.syranix.free.classic.chat.dataBase.ChatUser;
import com.syranix.free.classic.chat.dataBase.MessageStore;

import java.util.ArrayList;
import java.util.Collections;

public class MessageActivityMgr extends Activity {

	ListView conversationListView;
	/**
	 * ConversationClickListener reads this to map a tapped position to a user.
	 */
	ConversationAdapter conversationAdapter;

	private void loadConversations() {
		MessageStore dataBase = new MessageStore(this);
		dataBase.open();
		ArrayList<ChatUser> users = dataBase.getAllUsers();

		ArrayList<ConversationEntry> conversations = new ArrayList<ConversationEntry>();
		for (ChatUser chatUser : users) {
			// One store query per user, all made while the store is still open.
			long time = dataBase.getLastMessageDate(chatUser.getId());
			ConversationEntry conversationEntry = new ConversationEntry(chatUser, time);
			conversations.add(conversationEntry);
		}

		Collections.sort(conversations, new ConversationComparator(this));
		dataBase.close();

		conversationAdapter.setConversations(conversations);
		// Needed after swapping the list, or the view keeps drawing the old rows.
		conversationAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.message_mgr_activity);
		conversationListView = (ListView) this.findViewById(R.id.messageListView);
		conversationAdapter = new ConversationAdapter(this, new ArrayList<ConversationEntry>());
		conversationListView.setAdapter(conversationAdapter);
		conversationListView.setOnItemClickListener(new ConversationClickListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		loadConversations();
	}

}
