/*
 * Immutable pair of a chat user and the time of that user's last message. MessageActivityMgr
 * builds these, the adapter displays them and the comparator orders them.
 */
package com.syranix.free.classic.chat.activity;

import com.syranix.free.classic.chat.dataBase.ChatUser;

public class ConversationEntry {

	private final ChatUser user;
	private final long lastMessageTime;

	public ConversationEntry(ChatUser user, long lastMessageTime) {
		this.user = user;
		this.lastMessageTime = lastMessageTime;
	}

	public ChatUser getUser() {
		return user;
	}

	public long getLastMessageTime() {
		return lastMessageTime;
	}

}
