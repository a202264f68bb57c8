/*
 * Holds one auto-start travel schedule: a time slot given by start and end TimeOfDay values, a
 * repeat type, a launch date and a map from Calendar day-of-week constants to alarm request ids.
 * Weekly schedules register one alarm per mapped day through DayAutoLauncherData and
 * AutoLauncherScheduler, while other repeat types use the single requestCode together with the
 * date. cancelAll and cancelAlarms undo alarms by building broadcast PendingIntents for
 * PathStarter with those ids. New ids come from the "IdCounter" value in the "AutoStart"
 * preferences, which the second constructor and registerDayId read, advance and write back.
 * isDueNow and isPending compare the schedule against the current clock.
 */
package com.syranix.free.autoStart.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.syranix.free.R;
import com.syranix.free.autoStart.pathLauncher.PathStarter;
import com.syranix.free.autoStart.pathLauncher.model.AutoLauncherScheduler;
import com.syranix.free.autoStart.pathLauncher.model.DayAutoLauncherData;
import com.syranix.free.autoStart.pathLauncher.model.LaunchDate;
import com.syranix.free.autoStart.pathLauncher.model.RepeatType;
import com.syranix.free.autoStart.pathLauncher.model.TimeMode;
import com.syranix.free.autoStart.pathLauncher.model.TimeOfDay;
import com.syranix.free.classic.model.TravelSchedule;
import com.syranix.free.customActivity.DriverProfil;
import com.syranix.free.database.TransportMode;
import com.syranix.free.hitchhiker.car.HitchhikerConfiguration;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

@SuppressLint("UseSparseArrays")
public class AutoStartSchedule {

	private boolean active;

	private long startMillis;
	
	private long endMillis;

	/**
	 * Index into TransportMode.values() read by getKind; the first constructor caps it at 1.
	 */
	private int typeIndex;

	/**
	 * Keys are Calendar day-of-week constants and values are alarm request ids; the TreeMap keeps
	 * keys in ascending order, which sets the order of describeDays and of scheduling.
	 */
	private TreeMap dayIdMap;

	private TimeOfDay startTime, endTime;

	private RepeatType repeatType;

	private TimeMode scheduleMode; 

	private LaunchDate date;
	
	private int launchState;

	/**
	 * -1 means no punctual time, as tested by hasPunctualTime.
	 */
	private long punctualTime;

	/**
	 * Alarm id used by scheduleAlarms for non-weekly schedules and always cancelled by cancelAll.
	 */
	private int requestCode;

	private boolean repeating, scheduled;
	
	private HitchhikerConfiguration hitchhikerConfiguration;
	private DriverProfil driverProfil;

	/**
	 * Punctual schedules become a TravelSchedule from the launch date's millis, and every other
	 * repeat type passes the mapped day keys; both use startTime.toMillis().
	 */
	public TravelSchedule toTravelSchedule(Context context) {
		long startDate = startTime.toMillis();
		if (repeatType.equals(RepeatType.PUNCTUAL))
			return new TravelSchedule(date.toMillis(context), startDate);
		else
			return new TravelSchedule(dayIdMap.keySet(), startDate);
	}

	/**
	 * Rebuilds a schedule from flat stored values: each int flag is true when greater than 0, and
	 * day1 to day7 are the ids for Sunday through Saturday, where a value of 0 or less leaves that
	 * day out of the map.
	 */
	public AutoStartSchedule(int launchState, long startMillis, long endMillis, int active, int type,
			TimeOfDay startTime, TimeOfDay endTime, RepeatType repeatType,
			TimeMode scheduleMode, LaunchDate date,
			int requestCode, int day1, int day2, int day3,
			int day4, int day5, int day6, int day7, int enable,
			long minimumDistanceGain, float minimumRelativeGain, int alwaysGotBackSafe,
			double averageRating, int maxDetourDistance, int numberOfFeedbacks,
			long punctualTime, int repeating, int acceptFeedback) {
		this.launchState = launchState;
		this.repeating = repeating > 0;
		this.startMillis = startMillis;
		this.endMillis = endMillis;
		this.active = active > 0;
		// Values above 1 collapse to 1, so a type of 3 gives typeIndex 1.
		this.typeIndex = Math.min(type, 1);
		this.startTime = startTime;
		this.endTime = endTime;
		this.repeatType = repeatType;
		this.scheduleMode = scheduleMode; 
		this.date = date;
		this.scheduled = enable > 0;

		this.requestCode = requestCode;
		this.punctualTime = punctualTime;
		
		hitchhikerConfiguration = new HitchhikerConfiguration(minimumDistanceGain,
				minimumRelativeGain, maxDetourDistance);
		driverProfil = new DriverProfil(alwaysGotBackSafe, averageRating,
				numberOfFeedbacks, acceptFeedback > 0);
		
		dayIdMap = new TreeMap();

		if (day1 > 0)
			dayIdMap.put(Calendar.SUNDAY, day1);
		if (day2 > 0)
			dayIdMap.put(Calendar.MONDAY, day2);
		if (day3 > 0)
			dayIdMap.put(Calendar.TUESDAY, day3);
		if (day4 > 0)
			dayIdMap.put(Calendar.WEDNESDAY, day4);
		if (day5 > 0)
			dayIdMap.put(Calendar.THURSDAY, day5);
		if (day6 > 0)
			dayIdMap.put(Calendar.FRIDAY, day6);
		if (day7 > 0)
			dayIdMap.put(Calendar.SATURDAY, day7);
	}

	/**
	 * Creates a fresh weekly SLOT schedule for Monday to Friday, dated today, with no punctual
	 * time and launch state 0.
	 */
	public AutoStartSchedule(long startMillis, long endMillis, Context context,
			HitchhikerConfiguration hitchhikerConfiguration, DriverProfil driverProfil, boolean active, int typeIndex) { 
		this.launchState = 0;

		this.repeating = false;

		this.startMillis = startMillis;
		this.endMillis = endMillis;
		this.active = active;
		this.typeIndex = typeIndex;
		this.hitchhikerConfiguration = hitchhikerConfiguration;
		this.driverProfil = driverProfil;

		repeatType = RepeatType.WEEKLY;

		scheduleMode = TimeMode.SLOT;

		date = LaunchDate.today(context);

		punctualTime = -1;

		dayIdMap = new TreeMap();

		SharedPreferences prefs = context.getSharedPreferences(
				"AutoStart", 0);
		// Six ids are taken in a row: with IdCounter 1, Monday to Friday get 1 to 5, requestCode
		// gets 6 and 7 is stored for the next allocation.
		int counter = prefs.getInt("IdCounter", 1);
		dayIdMap.put(Calendar.MONDAY, counter++);
		dayIdMap.put(Calendar.TUESDAY, counter++);
		dayIdMap.put(Calendar.WEDNESDAY, counter++);
		dayIdMap.put(Calendar.THURSDAY, counter++);
		dayIdMap.put(Calendar.FRIDAY, counter++);
		requestCode = counter++;

		// Store for next alarm
		SharedPreferences.Editor prefsEditor = prefs.edit();
		// The advanced counter is written back and committed so the next allocation starts after
		// the ids used here.
		prefsEditor.putInt("IdCounter", counter);

		// Apply changes
		prefsEditor.commit();
		scheduled = true;

		Calendar calendar = Calendar.getInstance();
		// Adding an hour rolls past midnight, and minutes are dropped: at 14:40 the slot becomes
		// 15:00 to 15:30, at 23:40 it becomes 00:00 to 00:30.
		calendar.add(Calendar.HOUR_OF_DAY, 1);

		startTime = new TimeOfDay(calendar.get(Calendar.HOUR_OF_DAY), 0);
		endTime = new TimeOfDay(calendar.get(Calendar.HOUR_OF_DAY), 30);
	}

	// //////////////////////////////////////////////////////////////////////
	// CANCEL ALARMS
	public static void cancelAlarms(Context context, TreeMap scheduledAlarms) {

		// Each map value serves as the request code of a broadcast PendingIntent for PathStarter
		// that is passed to AlarmManager.cancel; the keys are only logged.
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, PathStarter.class);
		PendingIntent alarmIntent;

		for (Iterator iterator = scheduledAlarms.entrySet().iterator(); iterator.hasNext(); )
		{
			Map.Entry e = (Map.Entry) iterator.next();
			Log.i("AutoLauncherData", "Unregister day : "+e.getKey()+" | id : "+e.getValue());
			alarmIntent = PendingIntent.getBroadcast(context, (Integer) e.getValue(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			alarmManager.cancel(alarmIntent);
		}
	}
 

	public HitchhikerConfiguration getHitchhikerConfiguration() {
		return hitchhikerConfiguration;
	}
	
	/**
	 * Joins localized day names in ascending key order with single spaces and trims the result, so
	 * an empty map gives an empty string. The loop's update clause appends the string chosen by
	 * the switch in the body, so each entry adds its name after its switch runs; an unknown key
	 * shows Sunday's label.
	 */
	public String describeDays(Resources resources) {
		
		String daysText = "";
		int day;
		for (Iterator iterator = dayIdMap.entrySet().iterator(); iterator.hasNext(); daysText = (new StringBuilder(
				String.valueOf(daysText))).append(resources.getString(day)).append(" ").toString()) {
			switch ((Integer) ((java.util.Map.Entry) iterator.next()).getKey()) {
			case Calendar.SUNDAY:
				day = R.string.auto_start_days_of_weeks_Sunday;
				break;
			case Calendar.MONDAY:
				day = R.string.auto_start_days_of_weeks_Monday;
				break;
			case Calendar.TUESDAY:
				day = R.string.auto_start_days_of_weeks_Tuesday;
				break;
			case Calendar.WEDNESDAY:
				day = R.string.auto_start_days_of_weeks_Wednesday;
				break;
			case Calendar.THURSDAY:
				day = R.string.auto_start_days_of_weeks_Thursday;
				break;
			case Calendar.FRIDAY:
				day = R.string.auto_start_days_of_weeks_Friday;
				break;
			case Calendar.SATURDAY:
				day = R.string.auto_start_days_of_weeks_Saturday;
				break;
			default:
				day = R.string.auto_start_days_of_weeks_Sunday;
				break;
			}
		}
	 
		daysText = daysText.trim();
		return daysText;
	}

	public void setLaunchState(int launchState) {
		this.launchState = launchState;
	}

	// //////////////////////////////////////////////////////////////////////
	// REGISTER A DAY ID AND USE UPDATED COUNTER
	public void registerDayId(int dayOfWeek, Context context) {

		// The day gets the current counter value as its id, replacing any id it already had, and
		// counter plus one is stored: with IdCounter 7 the day gets 7 and 8 is saved.
		SharedPreferences prefs = context.getSharedPreferences(
				"AutoStart", 0);
		int counter = prefs.getInt("IdCounter", 1);
		dayIdMap.put(dayOfWeek, counter++);

		// Store for next alarm
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putInt("IdCounter", counter);

		// Apply changes
		prefsEditor.commit();

	}

	// //////////////////////////////////////////////////////////////////////
	// CANCEL ALARMS
	public void cancelAll(Context context) {
		// Per-day ids are cancelled first, then requestCode, so both weekly and single-date alarms
		// are covered.
		cancelAlarms(context, dayIdMap);

 
		// Get Alarm manager
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, PathStarter.class);

		PendingIntent alarmIntent = PendingIntent.getBroadcast(context,
				requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// Cancel the alarm
		alarmManager.cancel(alarmIntent);

	}

	// //////////////////////////////////////////////////////////////////////
	// SCHEDULE ALARMS
	public void scheduleAlarms(Context context, boolean alarmIsActive) {

		// Set the alarms
		if (repeatType.equals(RepeatType.WEEKLY)) {
			// One DayAutoLauncherData is built per mapped day, carrying that day's id and its
			// day-of-week key.
			for (Iterator iterator = dayIdMap.entrySet().iterator(); iterator
					.hasNext();) {

				Map.Entry entry = (Map.Entry) iterator.next();
				DayAutoLauncherData alarmData = new DayAutoLauncherData(launchState, ((Integer) entry.getValue()).intValue(),(Integer) entry.getKey(), this, context);
				AutoLauncherScheduler alarmScheduler = new AutoLauncherScheduler(alarmData);
				alarmScheduler.schedule(context, true, alarmIsActive);
			}
		} else {
			// Non-weekly schedules register a single alarm keyed by requestCode and the launch
			// date.
			DayAutoLauncherData alarmData = new DayAutoLauncherData(launchState, requestCode, date, this);
			AutoLauncherScheduler alarmScheduler = new AutoLauncherScheduler(alarmData);
			alarmScheduler.schedule(context, true, alarmIsActive);

		}

	}

	public void setRepeatType(RepeatType repeatType) {
		this.repeatType = repeatType; 
	}

	public void setScheduleMode(TimeMode scheduleMode) {
		this.scheduleMode = scheduleMode; 
	}

	/**
	 * putAll overwrites any entries in toFill that have the same day keys.
	 */
	public void fillDayIds(TreeMap toFill) {
		toFill.putAll(dayIdMap);

	}

	public void setActive(boolean active) {
		this.active = active;

	}

	public DriverProfil getDriverProfil() {
		return driverProfil;
	}

	public void setScheduled(boolean scheduled) {
		this.scheduled = scheduled;

	}

	public boolean containsDay(int day) {
		return dayIdMap.containsKey(day);
	}

	public TimeOfDay getStartTime() {
		return startTime;
	}

	public void setRepeating(boolean repeating) {
		this.repeating = repeating;

	}

	public void removeDay(int day) {
		dayIdMap.remove(day);

	}

	public TimeOfDay getEndTime() {
		return endTime;
	}

	/**
	 * Returns 0 for a day that has no entry in the map.
	 */
	public int getDayId(int day) {
		Object value = dayIdMap.get(day);
		return value != null ? (Integer) value : 0;
	}

	public int getLaunchState() {
		return launchState;
	}

	public boolean isActive() {
		return active;
	}

	public long getStartMillis() {
		return startMillis;
	}

	public long getEndMillis() {
		return endMillis;
	}

	public int getTypeIndex() {
		return typeIndex;
	}

	public boolean isScheduled() {
		return scheduled;
	}

	public boolean hasAnyDay() {
		return !dayIdMap.isEmpty();
	}

	/**
	 * Only SLOT mode can be due. Weekly schedules need today's DAY_OF_WEEK in the map and other
	 * types need date.isToday(); the current hour and minute must then be at or after start and
	 * before end, so a 08:00 to 08:30 slot is due at 08:00 and 08:29 but not at 08:30.
	 */
	public boolean isDueNow() {
		boolean isDue = false;
		if (scheduleMode.equals(TimeMode.SLOT)) {

			Calendar  calendar = Calendar.getInstance();
			calendar.setFirstDayOfWeek(Calendar.SUNDAY);
			boolean isWeekDay = false;
			if (repeatType.equals(RepeatType.WEEKLY))
				isWeekDay = dayIdMap.containsKey(calendar.get(Calendar.DAY_OF_WEEK));
			else
				isWeekDay = date.isToday();
			
			if(isWeekDay)
			{
				TimeOfDay currentTime = new TimeOfDay(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
				isDue = currentTime.isNotBefore(startTime) && endTime.isAfter(currentTime);
			}

		}
		 
		return isDue;
	}

	public RepeatType getRepeatType() {
		return repeatType;
	}

	public LaunchDate getDate() {
		return date;
	}

	public TimeMode getScheduleMode() {
		return scheduleMode;
	}

	/**
	 * Builds the launch date at startTime in FIXED_HOUR mode or endTime otherwise and reports
	 * whether that moment is still ahead of now; set() leaves seconds and milliseconds at the
	 * current values.
	 */
	public boolean isPending() {
		TimeOfDay time = (scheduleMode.equals(TimeMode.FIXED_HOUR) ? startTime : endTime);
		
		Calendar calendar = Calendar.getInstance();
		Calendar schedule = Calendar.getInstance();
		schedule.set(date.getYear(), date.getMonth(), date.getDay(),
				time.getHour(), time.getMinute());
		
		return schedule.after(calendar);
	}

	public int getRequestCode() {
		return requestCode;
	}

	/**
	 * A typeIndex outside the enum's range throws ArrayIndexOutOfBoundsException.
	 */
	public TransportMode getKind() {
		return TransportMode.values()[typeIndex];
	}

	/**
	 * The second constructor sets -1, so schedules it creates report false.
	 */
	public boolean hasPunctualTime() {
		return punctualTime != -1;
	}

	public Long getPunctualTime() {
		return punctualTime;
	}

	/**
	 * TreeMap.keySet is a live view, so removing a key through it also removes that day's entry
	 * from the schedule.
	 */
	public Set getDayIds() {
		return dayIdMap.keySet();
	}

	public boolean isRepeating() {
		return repeating;
	}
}
