/*
 * Callback for one send attempt, bound to one message and its store row id. Success and failure
 * each set the in-memory status, redraw the list and write the same status to the store, so the
 * screen and the stored row end up agreeing. onSuccess also logs the send.
 */
package com.syranix.free.classic.chat.activity;

import com.syranix.free.analytics.LoggerProvider;
import com.syranix.free.classic.chat.dataBase.MessageStatus;
import com.syranix.free.classic.chat.dataBase.MessageStore;
import com.syranix.free.classic.chat.dataBase.SimpleMessage;
import com.syranix.free.classic.chat.gcm.GcmCallback;

class SendResultListener implements GcmCallback {
	/**
	 * Results reach the chat through sendClickListener.activity, so they update the activity that
	 * created the click listener.
	 */
	final SendClickListener sendClickListener;
	private final SimpleMessage message;
	private final Long messageId;

	SendResultListener(SendClickListener sendClickListener, SimpleMessage message, Long messageId) {
		this.sendClickListener = sendClickListener;
		this.message = message;
		this.messageId = messageId;
	}

	@Override
	public void onSuccess() {
		LoggerProvider.getInstance().logSendMessage(sendClickListener.activity);
		// The in-memory status changes and the list redraws before the store is opened, so the
		// screen does not wait on the database.
		message.setStatus(MessageStatus.PUBLISH);
		sendClickListener.activity.messageAdapter.notifyDataSetChanged();
		MessageStore dataBase = new MessageStore(sendClickListener.activity);
		dataBase.open();
		dataBase.updateMessageStatus(messageId, MessageStatus.PUBLISH);
		dataBase.close();
	}

	@Override
	public void onFailure() {
		message.setStatus(MessageStatus.FAILLED);
		sendClickListener.activity.messageAdapter.notifyDataSetChanged();
		MessageStore dataBase = new MessageStore(sendClickListener.activity);
		dataBase.open();
		dataBase.updateMessageStatus(messageId, MessageStatus.FAILLED);
		dataBase.close();
	}
}
