/*
 * Chat screen for one user, opened with a "UserDataId" long extra. onCreate opens a MessageStore
 * once, loads the history into a MessageAdapter, loads the user and fills the header, then closes
 * the store before wiring the send button and text watcher. While the screen is resumed, it marks
 * the user as active app-wide, registers MessageReceiver for "MessageActivityUpdate" broadcasts
 * and resets the stored unseen count to zero. onPause undoes the first two. The receiver and the
 * send and result listeners write directly into messageAdapter, messageListView and
 * messageEditText, so onCreate must set these before any of those callbacks run.
 */
package com.syranix.free.classic.chat.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syranix.free.AppApplication;
import com.syranix.free.R;
import com.syranix.free.autoStart.pathLauncher.model.RepeatType;
import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.bitmap.ShapeType;
import com.syranix.free.classic.chat.dataBase.ChatUser;
import com.syranix.free.classic.chat.dataBase.MessageStore;
import com.syranix.free.classic.chat.dataBase.SimpleMessage;
import com.syranix.free.classic.model.TravelSchedule;
import com.syranix.free.signup.image.ImageLoader;

import java.util.ArrayList;

public class MessageActivity extends Activity {
	/**
	 * Created once per activity, and the same instance is registered in onResume and unregistered
	 * in onPause, so those two calls must stay paired.
	 */
	private BroadcastReceiver updateReceiver = new MessageReceiver(this);

	MessageAdapter messageAdapter;
	ListView messageListView;
	EditText messageEditText;
	private View sendButton;
	/**
	 * Assigned in loadChatUser. onResume reads its id, so onCreate must load the user before the
	 * first resume.
	 */
	ChatUser chatUser;

	private void bindTravelHeader() {
		TextView dateTextView = (TextView) this.findViewById(R.id.message_date_TextView);
		TextView departureTextView = (TextView) this.findViewById(R.id.message_departure_TextView);
		TextView destinationTextView = (TextView) this.findViewById(R.id.message_destination_TextView);

		TravelSchedule schedule = chatUser.getSchedule();
		String departure = chatUser.getDeparture();
		String destination = chatUser.getDestination();

		bindScheduleText(this, schedule, dateTextView);

		departureTextView.setText(departure);
		destinationTextView.setText(destination);
	}

	private void bindScheduleText(Context context, TravelSchedule schedule, TextView scheduleTextView) {
		String dateText;
		// A PUNCTUAL schedule shows a single date without the year. Any other mode shows its
		// repeat days from formatDays. In both cases the time is appended after " , ".
		if (schedule.getPlanificationMode().equals(RepeatType.PUNCTUAL)) {
			dateText = DateUtils.formatDateTime(context, schedule.getDate(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
		} else {
			Resources resources = context.getResources();
			dateText = schedule.formatDays(resources);
		}
		String timeText = DisplayUtils.formatHourMinute(context, schedule.getTime());
		scheduleTextView.setText(dateText + " , " + timeText);
	}

	private void loadChatUser(MessageStore dataBase, Long userDataId) {
		chatUser = dataBase.getUserData(userDataId);
		TextView userNameTv = (TextView) this.findViewById(R.id.message_user_name_TextView);
		ImageView pictureImageView = (ImageView) this.findViewById(R.id.message_user_picture_ImageView);
		userNameTv.setText(chatUser.getUserName());
		// Only a null address falls back to the bundled avatar, cropped to a rounded rectangle; an
		// empty address is passed to the loader.
		if (chatUser.getPictureAddress() == null) {
			Bitmap bmp0 = BitmapFactory.decodeResource(getResources(), R.drawable.avatar_without_plus);
			pictureImageView.setImageBitmap(DisplayUtils.cropToShape(bmp0, ShapeType.ROUNDED_RECTANGLE));
		} else {
			ImageLoader imageLoader = new ImageLoader(this);
			imageLoader.displayImage(chatUser.getPictureAddress(), pictureImageView);

		}
	}

	private void setupSendButton() {
		sendButton.setOnClickListener(new SendClickListener(this));
	}

	private void loadMessages(MessageStore dataBase, Long userDataId) {
		ArrayList<SimpleMessage> messages = dataBase.getMessages(userDataId);
		messageAdapter = new MessageAdapter(this, messages);
		messageListView.setAdapter(messageAdapter);
		// Scrolls to the last item. An empty history is skipped because size() - 1 would be -1.
		if (!messages.isEmpty()) {
			messageListView.setSelection(messages.size() - 1);
		}
	}

	private void setupInput() {
		// Sets the starting visibility before attaching the watcher, because the watcher reacts
		// only to later edits.
		updateSendButtonVisibility();
		messageEditText.addTextChangedListener(new MessageTextWatcher(this));

	}

	final void updateSendButtonVisibility() {
		// Any text of one character or more shows the button, including text that is only spaces.
		boolean haveAnythingToSend = messageEditText.getEditableText().length() > 0;
		if (haveAnythingToSend) {
			sendButton.setVisibility(View.VISIBLE);
		} else {
			sendButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_activity);

		Intent startedIntent = this.getIntent();
		// -1 is the default returned when the extra is absent.
		Long userDataId = startedIntent.getLongExtra("UserDataId", -1);
		if (userDataId == -1) {
			finish();
		}
		sendButton = findViewById(R.id.send_message_ImageView);
		messageEditText = (EditText) findViewById(R.id.messageEditText);
		messageListView = (ListView) findViewById(R.id.messageListView);

		// Messages load first, then the user. bindTravelHeader reads chatUser, so loadChatUser
		// must run before it, and all three use the store while it is open.
		MessageStore dataBase = new MessageStore(this);
		dataBase.open();
		loadMessages(dataBase, userDataId);
		loadChatUser(dataBase, userDataId);
		bindTravelHeader();
		dataBase.close();
		setupSendButton();
		setupInput();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppApplication.clearActiveChatUser();
		this.unregisterReceiver(updateReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppApplication.setActiveChatUser(chatUser.getId());
		IntentFilter intentFilter = new IntentFilter("MessageActivityUpdate");
		// API 33 added export flags for receivers, and RECEIVER_NOT_EXPORTED keeps broadcasts from
		// other apps out.
		if (Build.VERSION.SDK_INT >= 33) {
			this.registerReceiver(updateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(updateReceiver, intentFilter);
		}

		MessageStore dataBase = new MessageStore(this);
		dataBase.open();
		// Opening the chat counts its messages as seen, so the conversation list shows no badge
		// for this user afterwards.
		dataBase.updateUnseenCount(chatUser.getId(), 0);
		dataBase.close();
	}

}
