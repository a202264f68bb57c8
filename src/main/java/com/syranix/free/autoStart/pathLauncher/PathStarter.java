/*
 * Alarm receiver for one DayAutoLauncherData, parcelled under "AutoLauncherData". In SLOT mode,
 * before the slot's end it starts ProximityLocationService with the milliseconds left until that
 * end. After the end it only runs the punctual clean-up. Any other mode opens PathRunnerActivity
 * at once and then runs the clean-up. WEEKLY entries are rescheduled afterwards through
 * AutoLauncherScheduler. The handled state of ProximityListener is reset on every broadcast.
 */
package com.syranix.free.autoStart.pathLauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syranix.free.PathRunnerActivity;
import com.syranix.free.autoStart.activity.AutoStartDatabaseMgr;
import com.syranix.free.autoStart.pathLauncher.androidProximityMgr.ProximityListener;
import com.syranix.free.autoStart.pathLauncher.customProximityMgr2.ProximityLocationService;
import com.syranix.free.autoStart.pathLauncher.model.AutoLauncherScheduler;
import com.syranix.free.autoStart.pathLauncher.model.DayAutoLauncherData;
import com.syranix.free.autoStart.pathLauncher.model.RepeatType;
import com.syranix.free.autoStart.pathLauncher.model.TimeMode;
import com.syranix.free.autoStart.pathLauncher.model.TimeOfDay;
import com.syranix.free.classic.RidePlanClient;

import java.util.Calendar;

public class PathStarter extends BroadcastReceiver
{
	/**
	 * Copies the launcher data into the extras PathRunnerActivity reads, including the whole
	 * driver profile. NEW_TASK is required because the start comes from a receiver.
	 */
	private void startPath(Context context, DayAutoLauncherData dayAlarm)
	{
		Intent i = new Intent(context, PathRunnerActivity.class);
		i.putExtra("AutoStart", true);
		i.putExtra("RefPath", true);
		i.putExtra("ReversePath", dayAlarm.isEnabled());
		i.putExtra("PathMgrId", dayAlarm.getFromMillis());
		i.putExtra("PathId", dayAlarm.getToMillis());
		i.putExtra("Vehicle", dayAlarm.getAlarmType());
		i.putExtra("TaxiMode", dayAlarm.getDriverProfile().isAvailable());
		i.putExtra("HitchhikerConfiguration",
				dayAlarm.getConfiguration());
		i.putExtra("DriverProfil", dayAlarm.getDriverProfile());

		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Log.i("PathStarter", "onProximityLocationFind - send startActivity");
		context.startActivity(i);
	}

	private void launchPunctual(Context context,
			DayAutoLauncherData dayautolauncherdata)
	{
		// Only PUNCTUAL entries change. If the RidePlanClient for this position has no active ride
		// the row is deleted; otherwise it is kept and marked as launched.
		if (dayautolauncherdata.getRepeatType().equals(RepeatType.PUNCTUAL))
		{
			RidePlanClient ridePlanClient = new RidePlanClient(context,
					dayautolauncherdata.getPosition());

			if (!ridePlanClient.hasActiveRide())
			{
				AutoStartDatabaseMgr db = new AutoStartDatabaseMgr(context);
				db.open();
				db.deleteById(dayautolauncherdata.getPosition());
				db.close();
			} else
			{
				AutoStartDatabaseMgr db = new AutoStartDatabaseMgr(context);
				db.open();
				db.updateHasBeenLaunched(dayautolauncherdata.getPosition(),
						true);
				db.close();
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.d("PathStarter", "PathStarter - onReceive - Start");

		// Precondition: the intent carries this parcelable, because every branch below
		// dereferences dayAlarm.
		final DayAutoLauncherData dayAlarm = (DayAutoLauncherData) intent
				.getExtras().getParcelable("AutoLauncherData");

		Calendar calendar = Calendar.getInstance();

		// Only hours and minutes are kept, so 08:30:59 compares as 08:30.
		final TimeOfDay dateTime = new TimeOfDay(
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE));

		ProximityListener.resetHandled();

		final TimeMode timeMode = dayAlarm.getTimeMode();

		if (timeMode.equals(TimeMode.SLOT))
		{
			// Example: with an end of 09:00, a time of 09:15 counts as after, so only the clean-up
			// runs, while at 08:40 the service is started.
			if (dateTime.isAfter(dayAlarm.getEndTime()))
			{
				Log.d("PathStarter", "PathStarter - is After");
				launchPunctual(context, dayAlarm);
			} else
			{
				Log.d("PathStarter", "PathStarter - is belong");
				calendar.set(Calendar.HOUR_OF_DAY, dayAlarm.getEndTime().getHour());
				calendar.set(Calendar.MINUTE, dayAlarm.getEndTime().getMinute());
				calendar.set(Calendar.SECOND, 0);
				// Example: an end of 09:00:00 and a current time of 08:40:30 give about 1,170,000
				// ms.
				final long timeToStop = calendar.getTimeInMillis()
						- Calendar.getInstance().getTimeInMillis();
				Intent service = new Intent(context,
						ProximityLocationService.class);
				service.putExtra("TimeToStop", timeToStop);
				service.putExtra("AutoLauncherData", dayAlarm);
				context.startService(service);
			}
		} else
		{
			// The path starts before the clean-up deletes or marks the entry.
			startPath(context, dayAlarm);
			launchPunctual(context, dayAlarm);
		}

		// This runs after either branch, so WEEKLY entries are rescheduled whether or not a path
		// was launched.
		if (dayAlarm.getRepeatType().equals(RepeatType.WEEKLY))
		{
			Log.d("PathStarter", "PathStarter - schedule");
			final AutoLauncherScheduler driverAutoStartScheduler = new AutoLauncherScheduler(
					dayAlarm);

			driverAutoStartScheduler.schedule(context, false,false);
		}

		Log.d("PathStarter", "PathStarter - end");
	}
}
