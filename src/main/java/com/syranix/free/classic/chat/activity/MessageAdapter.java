/*
 * Renders a chat history as speech bubbles. The list passed in is held and changed in place:
 * addMessage appends, and callers must follow it with notifyDataSetChanged. Rows are recycled, so
 * getView resets the background, colors, alignment and all three status views on every call. The
 * SimpleMessage objects in the list are the same ones SendResultListener updates, so changing a
 * message's status and then notifying redraws that message's row.
 */
package com.syranix.free.classic.chat.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syranix.free.R;
import com.syranix.free.classic.chat.dataBase.MessageStatus;
import com.syranix.free.classic.chat.dataBase.SimpleMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MessageAdapter extends BaseAdapter {
	final Context context;
	ArrayList<SimpleMessage> messages = new ArrayList<SimpleMessage>();

	public MessageAdapter(Context context, ArrayList<SimpleMessage> messages) {
		this.context = context;
		this.messages = messages;
	}

	public SimpleMessage getMessage(int pos) {
		return messages.get(pos);
	}

	/**
	 * synchronized covers only this append; getCount and getView read the list without taking the
	 * lock.
	 */
	public synchronized void addMessage(SimpleMessage message) {
		messages.add(message);
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int pos) {
		return getMessage(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater vi = LayoutInflater.from(context);
			convertView = vi.inflate(R.layout.message_item, null);
		}

		TextView msgtext = (TextView) convertView.findViewById(R.id.comment);
		LinearLayout wrapperLayout = (LinearLayout) convertView.findViewById(R.id.wrapper);
		LinearLayout extraDiv = (LinearLayout) convertView.findViewById(R.id.extraDataLinearLayout);
		TextView dateTV = (TextView) convertView.findViewById(R.id.date);
		SimpleMessage simpleMessage = getMessage(pos);
		String txt = simpleMessage.getMessage();
		msgtext.setText(txt);
		String dateFormat;
		// Your own messages get a green bubble on the right, white text, and the time shown before
		// the date. Received messages get a yellow bubble on the left, dark text, and the date
		// shown before the time. extraDiv is always aligned to the side opposite the bubble.
		if (simpleMessage.isSentByMe()) {
			wrapperLayout.setBackgroundResource(R.drawable.bubble_green);
			msgtext.setTextColor(Color.parseColor("#FFFFFF"));
			dateTV.setTextColor(Color.parseColor("#FFFFFF"));
			extraDiv.setGravity(Gravity.LEFT);
			// New layout params are set on every call, because a recycled row may still carry the
			// other side's gravity.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.RIGHT;
			wrapperLayout.setLayoutParams(lp);
			dateFormat = "HH:mm, MMM dd";
		} else {
			wrapperLayout.setBackgroundResource(R.drawable.bubble_yellow);
			msgtext.setTextColor(Color.parseColor("#4C4C4D"));
			dateTV.setTextColor(Color.parseColor("#4C4C4D"));
			extraDiv.setGravity(Gravity.RIGHT);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			wrapperLayout.setLayoutParams(lp);
			dateFormat = "MMM dd, HH:mm";
		}

		SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat, context.getResources().getConfiguration().locale);
		Date date = new Date(simpleMessage.getDate());
		dateTV.setText(dateFormatter.format(date));

		final View waitingStatus = convertView.findViewById(R.id.waitingStatus);
		View failledStatus = convertView.findViewById(R.id.failledStatus);
		View published = convertView.findViewById(R.id.publishStatus);
		// PUBLISH hides all three indicators, and WAITING_SEND shows only the waiting one. Any
		// other status, FAILLED included, shows only the failed one. The publish view is hidden in
		// every branch.
		if (simpleMessage.getStatus().equals(MessageStatus.PUBLISH)) {
			waitingStatus.setVisibility(View.GONE);
			failledStatus.setVisibility(View.GONE);
			published.setVisibility(View.GONE);
		} else if (simpleMessage.getStatus().equals(MessageStatus.WAITING_SEND)) {
			waitingStatus.setVisibility(View.VISIBLE);
			failledStatus.setVisibility(View.GONE);
			published.setVisibility(View.GONE);
		} else {
			waitingStatus.setVisibility(View.GONE);
			failledStatus.setVisibility(View.VISIBLE);
			published.setVisibility(View.GONE);
		}
		return convertView;
	}

}
