/*
 * Appends the "Message" parcel from each "MessageActivityUpdate" broadcast to the open chat and
 * scrolls to it. It is registered only between MessageActivity's onResume and onPause.
 */
package com.syranix.free.classic.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syranix.free.classic.chat.dataBase.SimpleMessage;

class MessageReceiver extends BroadcastReceiver {
	final MessageActivity activity;

	MessageReceiver(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		SimpleMessage message = intent.getParcelableExtra("Message");
		activity.messageAdapter.addMessage(message);
		activity.messageAdapter.notifyDataSetChanged();
		// After the append, getCount() - 1 is the position of the message just added.
		activity.messageListView.setSelection(activity.messageAdapter.getCount() - 1);
	}
}
