/*
 * Opens the chat screen for a tapped conversation row. The tapped position indexes the adapter's
 * current list, and the chosen user's id is passed as the "UserDataId" extra. MessageActivity
 * reads that extra and calls finish() when it finds the -1 default.
 */
package com.syranix.free.classic.chat.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.syranix.free.classic.chat.dataBase.ChatUser;

class ConversationClickListener implements AdapterView.OnItemClickListener {
	final MessageActivityMgr activity;

	ConversationClickListener(MessageActivityMgr activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView arg0, View arg1, int arg2, long id) {
		// arg2 is the tapped position, which matches the adapter's list because MessageActivityMgr
		// rebuilds and re-sets that list on each resume.
		ChatUser chatUser = activity.conversationAdapter.getConversation(arg2).getUser();
		Intent messageIntent = new Intent(activity, MessageActivity.class);
		messageIntent.putExtra("UserDataId", chatUser.getId());
		activity.startActivity(messageIntent);
	}
}
