/*
 * Stores the chat message that was sent after an accept, but only once the send succeeds, under
 * the chat entry's id. A failed send stores nothing.
 */
package com.syranix.free.classic.activity;

import com.syranix.free.classic.chat.gcm.GcmCallback;
import com.syranix.free.classic.chat.dataBase.ChatUser;
import com.syranix.free.classic.chat.dataBase.MessageStore;
import com.syranix.free.classic.chat.dataBase.SimpleMessage;

class AcceptMessageCallback implements GcmCallback {

	private final SimpleMessage message;
	private final ChatUser entry;
	
	final AcceptRideTask task;
	
	AcceptMessageCallback(AcceptRideTask t, SimpleMessage msg, ChatUser item) {
		task = t;
		message = msg;
		entry = item;
	}
	
	@Override
	public void onSuccess() {
		// The store is opened and closed around the single insert; the activity is reached through
		// the task's owning listener.
		MessageStore store = new MessageStore(task.owner.activity);
		store.open();
		store.insertMessage(message,entry.getId());
		store.close();
	}

	@Override
	public void onFailure() {
	}
}
