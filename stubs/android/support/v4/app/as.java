// Stand-in for the support library's NotificationCompat.Builder under its shortened name android.support.v4.app.as.
// It hands on to the framework's Notification.Builder; from API 26 on, notifications go to one default channel.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/** A notification builder; each setter returns the builder. */
public class as {
	/** The id of the channel every notification of the app goes to. */
	static final String CHANNEL_ID = "default";

	private final Notification.Builder builder;

	public as(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
	}

	/** setSmallIcon */
	public as a(int icon) {
		builder.setSmallIcon(icon);
		return this;
	}

	/** setContentTitle */
	public as a(CharSequence title) {
		builder.setContentTitle(title);
		return this;
	}

	/** setContentText */
	public as b(CharSequence text) {
		builder.setContentText(text);
		return this;
	}

	/** setContentIntent */
	public as a(PendingIntent intent) {
		builder.setContentIntent(intent);
		return this;
	}

	/** setWhen */
	public as a(long when) {
		builder.setWhen(when);
		return this;
	}

	/** setPriority */
	public as b(int priority) {
		builder.setPriority(priority);
		return this;
	}

	/** setAutoCancel */
	public as a(boolean autoCancel) {
		builder.setAutoCancel(autoCancel);
		return this;
	}

	/** addAction */
	public as a(int icon, CharSequence title, PendingIntent intent) {
		builder.addAction(icon, title, intent);
		return this;
	}

	/** build */
	public Notification a() {
		return builder.build();
	}
}
