/*
 * Alerts the driver to newly seen hitchhikers. notifyNewHitchhikers records hitchhikers not seen
 * before. At most once every two minutes it posts a notification and opens the details screen for
 * the pending hitchhiker with the largest DetourComparator value. pendingHitchhikers keeps every
 * hitchhiker recorded so far, so one first seen during the two-minute wait is not announced later
 * on its own.
 */
package com.syranix.free.hitchhiker.car;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.as;

import com.syranix.free.CarRideHitchhikerActivity;
import com.syranix.free.R;
import com.syranix.free.TopActivity;
import com.syranix.free.customActivity.DriverProfil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HitchhikerNotifier
{
	private Context context;
	private Application application;
	private DriverProfil driverProfil;
	/**
	 * Counts the notifications shown; once it reaches 2, nothing more is shown or recorded.
	 */
	private int notificationCount = 0;
	private long lastNotifyTime = 0l;
	private ArrayList<Hitchhiker> pendingHitchhikers = new ArrayList<Hitchhiker>();

	public HitchhikerNotifier(Application application, Context context, DriverProfil driverProfil)
	{
		this.context = context;
		this.application = application;
		this.driverProfil = driverProfil;
	}

	private void openBestHitchhiker()
	{
		if (!pendingHitchhikers.isEmpty())
		{
			// Chosen from all pending hitchhikers, not only the newest ones.
			Hitchhiker toShow = Collections.max(pendingHitchhikers, new DetourComparator());
			Intent detailsIntent = new Intent(context, CarRideHitchhikerActivity.class);
			detailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			detailsIntent.putExtra("Hitchhiker", toShow);
			detailsIntent.putExtra("DriverProfil", driverProfil);
			application.startActivity(detailsIntent);
		}
	}

	private void showNotification()
	{
		Uri selectedDefaultTone = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);

		if (selectedDefaultTone == null)
		{
			// Falls back to the app's bundled sound when no default notification tone is set.
			selectedDefaultTone = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification);
		}

		Intent intent = new Intent();
		intent.putExtra("Notification", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setAction(Intent.ACTION_MAIN);
		intent.setComponent(new ComponentName(context, TopActivity.class));

		// The intent brings TopActivity to the front with a Notification extra set to true.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

		Notification notification = new as(context).a(R.drawable.hitchhiker_white).a(context.getResources().getString(R.string.app_name)).b(context.getResources().getString(R.string.car_hicthhiker_notification_new_hitchhiker))
				.a(contentIntent).a(true).a();
		notification.sound = selectedDefaultTone;

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The id is taken after the counter was raised, so the two notifications use ids 2 and 3
		// and do not replace each other.
		notificationManager.notify(notificationCount + 1, notification);
	}

	public void notifyNewHitchhikers(List<Hitchhiker> hitchhikers)
	{
		if (notificationCount < 2)
		{
			List<Hitchhiker> toNotify = new ArrayList<Hitchhiker>(hitchhikers);
			// removeAll relies on Hitchhiker equality to drop ones already recorded.
			toNotify.removeAll(pendingHitchhikers);
			if (!toNotify.isEmpty())
			{
				pendingHitchhikers.addAll(toNotify);
				// 120000 ms is two minutes since the last notification; the first call passes
				// because lastNotifyTime starts at 0.
				if (System.currentTimeMillis() - lastNotifyTime > 120000l)
				{
					lastNotifyTime = System.currentTimeMillis();
					++notificationCount;
					showNotification();
					openBestHitchhiker();
				}
			}
		}
	}
}
