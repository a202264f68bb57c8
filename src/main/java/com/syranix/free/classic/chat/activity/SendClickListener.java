/*
 * Sends the typed text. It first saves a WAITING_SEND message in the store and shows it in the
 * list at once, then passes it to GcmMessageSender together with a SendResultListener that later
 * updates the message's status.
 */
package com.syranix.free.classic.chat.activity;

import android.view.View;

import com.syranix.free.classic.chat.dataBase.MessageStatus;
import com.syranix.free.classic.chat.dataBase.MessageStore;
import com.syranix.free.classic.chat.dataBase.SimpleMessage;
import com.syranix.free.classic.chat.gcm.GcmMessageSender;

class SendClickListener implements View.OnClickListener {
	final MessageActivity activity;

	SendClickListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		String message = activity.messageEditText.getText().toString();
		activity.messageEditText.getEditableText().clear();
		SimpleMessage simpleMessage = new SimpleMessage(message, System.currentTimeMillis(), true, MessageStatus.WAITING_SEND);
		MessageStore dataBase = new MessageStore(activity);
		dataBase.open();
		// The row is inserted before sending so that its id exists when the result listener needs
		// to update it.
		Long messageId = dataBase.insertMessage(simpleMessage, activity.chatUser.getId());
		dataBase.close();

		SendResultListener sendResultListener = new SendResultListener(this, simpleMessage, messageId);
		// The same object goes to both the adapter and the result listener, so a status set by the
		// listener appears in the list after the next notify.
		activity.messageAdapter.addMessage(simpleMessage);
		activity.messageAdapter.notifyDataSetChanged();
		activity.messageListView.setSelection(activity.messageAdapter.getCount() - 1);
		GcmMessageSender.sendMessage(activity, activity.chatUser, simpleMessage, false, sendResultListener);
	}

}
