/*
 * Backs the conversation list, where each row shows one ConversationEntry's user name, avatar,
 * route, unseen-message badge and last-message time. The adapter reads from whatever list it
 * currently holds. setConversations swaps that list, and the caller must then call
 * notifyDataSetChanged so the list view asks getCount and getView again. getView may be handed a
 * recycled row, so both branches of each conditional set content or visibility explicitly, and
 * nothing from the row's previous use stays visible.
 */
package com.syranix.free.classic.chat.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syranix.free.R;
import com.syranix.free.classic.chat.dataBase.ChatUser;
import com.syranix.free.signup.image.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ConversationAdapter extends BaseAdapter {
	final Context context;
	ArrayList<ConversationEntry> conversations = new ArrayList<ConversationEntry>();
	/**
	 * One loader, created in the constructor and shared by every row this adapter draws.
	 */
	ImageLoader imageLoader;

	public ConversationAdapter(Context context, ArrayList<ConversationEntry> conversations) {
		this.context = context;
		this.conversations = conversations;
		imageLoader = new ImageLoader(context);
	}

	public ConversationEntry getConversation(int pos) {
		return conversations.get(pos);
	}

	public void setConversations(ArrayList<ConversationEntry> conversations) {
		this.conversations = conversations;
	}

	@Override
	public int getCount() {
		return conversations.size();
	}

	@Override
	public Object getItem(int pos) {
		return getConversation(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position doubles as the id, so an id only identifies a row until the list is
		// replaced or re-sorted.
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		// A new row is inflated only when there is no recycled view to refill.
		if (convertView == null) {
			LayoutInflater vi = LayoutInflater.from(context);
			convertView = vi.inflate(R.layout.message_mgr_item_layout, null);
		}

		ConversationEntry conversationEntry = getConversation(pos);
		ChatUser user = conversationEntry.getUser();

		TextView userNameTextView = (TextView) convertView.findViewById(R.id.message_user_name_TextView);
		userNameTextView.setText(user.getUserName());

		ImageView pictureImageView = (ImageView) convertView.findViewById(R.id.message_user_picture_ImageView);
		// A null or empty picture address shows the bundled avatar and never reaches the loader.
		if (user.getPictureAddress() == null || user.getPictureAddress().isEmpty()) {
			pictureImageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar_without_plus));
		} else {
			imageLoader.displayImage(user.getPictureAddress(), pictureImageView);
		}

		TextView departureTextView = (TextView) convertView.findViewById(R.id.message_departure_TextView);
		departureTextView.setText(user.getDeparture());

		TextView destinationTextView = (TextView) convertView.findViewById(R.id.message_destination_TextView);
		destinationTextView.setText(user.getDestination());

		TextView unseenMessageNbrTextView = (TextView) convertView.findViewById(R.id.message_nbr_TextView);
		int unseenMessageNbr = user.getUnseenMessageNbr();
		// A count of zero or less hides the badge with GONE, so it takes no space in the row.
		if (unseenMessageNbr > 0) {
			unseenMessageNbrTextView.setVisibility(View.VISIBLE);
			unseenMessageNbrTextView.setText(Integer.valueOf(unseenMessageNbr).toString());
		} else {
			unseenMessageNbrTextView.setVisibility(View.GONE);
		}

		TextView dateTextView = (TextView) convertView.findViewById(R.id.message_date_TextView);
		String dateFormat;
		long lastMessageDate = conversationEntry.getLastMessageTime();
		// A message sent today shows only the hour and minute on a 24-hour clock. Older messages
		// show the abbreviated month and a two-digit day. Both use the device's configured locale.
		boolean isToday = DateUtils.isToday(lastMessageDate);
		if (isToday) {
			dateFormat = "HH:mm";
		} else {
			dateFormat = "MMM dd";
		}
		Date date = new Date(lastMessageDate);
		SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat, context.getResources().getConfiguration().locale);
		dateTextView.setText(dateFormatter.format(date));

		return convertView;
	}

}
