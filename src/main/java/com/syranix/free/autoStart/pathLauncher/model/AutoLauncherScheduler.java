package com.syranix.free.autoStart.pathLauncher.model;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syranix.free.autoStart.pathLauncher.PathStarter;

import java.util.Calendar;

public class AutoLauncherScheduler {

	private DayAutoLauncherData launcherData;

	public AutoLauncherScheduler(DayAutoLauncherData data) {

		this.launcherData = data;
	}

	/**
	 * Sets a one-shot RTC_WAKEUP alarm that broadcasts this entry to PathStarter.
	 */
	public void schedule(Context context, boolean weekly, boolean alarmIsActive) {

		int indexOnWeek = -1;

		// Sundey first day of the week !
		Calendar now = Calendar.getInstance();


		if (launcherData.getRepeatType().equals(RepeatType.WEEKLY)) {

			int nextWeekDay = launcherData.getWeekDay();

			now.setFirstDayOfWeek(Calendar.SUNDAY);

			TimeOfDay currentTime = new TimeOfDay(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));

			int currentWeekDay = now.get(Calendar.DAY_OF_WEEK);

			// The same weekday fires today only when the alarm is active, or when weekly and the start is still
			// ahead. Otherwise the offset is days to the next match: Tuesday (3) to Monday (2)
			// gives 2 + 7 - 3 = 6, and the same day gives 7.
			if (currentWeekDay == nextWeekDay && (alarmIsActive || weekly && launcherData.getStartTime().isAfter(currentTime)))
				indexOnWeek = 0;
			else if (nextWeekDay > currentWeekDay)
				indexOnWeek = nextWeekDay - currentWeekDay;
			else
				indexOnWeek = nextWeekDay + (7 - currentWeekDay); // 7 days a week...

			now.add(Calendar.DAY_OF_YEAR, indexOnWeek);
			now.set(Calendar.HOUR_OF_DAY, launcherData.getStartTime().getHour());
			now.set(Calendar.MINUTE, launcherData.getStartTime().getMinute());
			now.set(Calendar.SECOND, 0);

		} else {
			LaunchDate ld = launcherData.getDate();
			TimeOfDay tm = launcherData.getStartTime();
			now.set(ld.getYear(), ld.getMonth(), ld.getDay(), tm.getHour(), tm.getMinute());
		}
		Intent intent = new Intent(context, PathStarter.class);

		intent.putExtra("AutoLauncherData", launcherData);

		Log.d("AutoPathLauncher", "Id : " + launcherData.getLauncherId());

		// The request code is the launcher id, so rescheduling that id replaces its earlier
		// pending alarm.
		PendingIntent aPendingIntent = PendingIntent
				.getBroadcast(context, launcherData.getLauncherId(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Minutes until the alarm, used for logging only.
		long duration = ((now.getTimeInMillis() - System.currentTimeMillis()) / 1000) / 60;
		Log.i("AutoPathLauncher", "Duration = " + duration);
		am.set(AlarmManager.RTC_WAKEUP, now.getTimeInMillis(), aPendingIntent);
	}

}
