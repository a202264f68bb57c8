/*
 * Orders ConversationEntry values by lastMessageTime, descending, for Collections.sort in
 * MessageActivityMgr. The raw Comparator casts both arguments, so passing anything other than a
 * ConversationEntry throws ClassCastException.
 */
package com.syranix.free.classic.chat.activity;

import java.util.Comparator;

// orders conversations with the most recent message first
class ConversationComparator implements Comparator {
	final MessageActivityMgr activity;

	ConversationComparator(MessageActivityMgr activity) {
		this.activity = activity;
	}

	public int compareConversations(ConversationEntry left, ConversationEntry right) {
		// Explicit comparisons avoid narrowing a long difference to int. For example, with left at
		// 2000 and right at 1000 this returns -1, so left sorts first. Equal times return 0, and
		// Collections.sort is stable, so ties keep the order the store gave.
		if (right.getLastMessageTime() < left.getLastMessageTime()) {
			return -1;
		}
		if (right.getLastMessageTime() > left.getLastMessageTime()) {
			return 1;
		}
		return 0;
	}

	@Override
	public int compare(Object left, Object right) {
		return compareConversations((ConversationEntry) left, (ConversationEntry) right);
	}
}
