/*
 * Describes when a trip happens: either PUNCTUAL with a single date, or repeating on a set of
 * weekday numbers 1 to 7, with a time in both cases. Two JSON shapes exist. The JSONObject
 * constructor and toJson use the mode name and DAY_OF_WEEK_n flags, while parse and serialize use
 * the mode ordinal with DaysSize and Day_n keys; Parcels form a third path. computeDelaySeconds
 * and daysUntil measure how far the schedule lies from an AutoStartSchedule, and compareSchedules
 * orders schedules by mode, then by days or date.
 */
package com.syranix.free.classic.model;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.syranix.free.R;
import com.syranix.free.autoStart.activity.AutoStartSchedule;
import com.syranix.free.autoStart.pathLauncher.model.RepeatType;
import com.syranix.free.autoStart.pathLauncher.model.TimeMode;
import com.syranix.free.util.JsonUtils;
import com.syranix.free.util.json.reader.ObjectReader;
import com.syranix.free.util.json.writer.NestedWriter;
import com.syranix.free.util.json.writer.ObjectWriter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelSchedule implements Parcelable, Comparable
{
	private RepeatType planificationMode;
	private Long date;
	private Set days;
	private Long time;

	/**
	 * Punctual schedule: days starts empty, so formatDays returns an empty string for it.
	 */
	public TravelSchedule(long date, long time) {
		this.planificationMode = RepeatType.PUNCTUAL;
		this.date = Long.valueOf(date);
		this.days = new HashSet();
		this.time = Long.valueOf(time);
	}
	
	
	//Réception
	public TravelSchedule(JSONObject jsonData) {
		// The mode is read by name here, unlike parse, which reads it by ordinal. Flags
		// DAY_OF_WEEK_1 to DAY_OF_WEEK_7 become the integers 1 to 7 in a sorted set.
		this.planificationMode = RepeatType.valueOf(JsonUtils.optString(jsonData, "PlanificationMode"));
		this.time = JsonUtils.optLong(jsonData, "Time");
		this.date = JsonUtils.optLong(jsonData, "Date");
		this.days = new TreeSet();
		for (int i = 1; i < 8; i++) {
			if (JsonUtils.optBoolean(jsonData, "DAY_OF_WEEK_" + i)) {
				this.days.add(Integer.valueOf(i));
			}
		}	
	}
	
	//Envoi
	public TravelSchedule(Set days, long time) {
		this.planificationMode = RepeatType.WEEKLY;
		this.date = Long.valueOf(0L);
		this.days = days;
		this.time = Long.valueOf(time);
	}

	public static TravelSchedule parse(ObjectReader jsonReader, String field) {
		ObjectReader schedule = jsonReader.getObject(field);
		if (schedule == null) {
			return null;
		} 
		
		long time = schedule.getLong("Time").longValue();
		// PlanificationMode holds the enum ordinal that serialize writes.
		RepeatType repeatType = RepeatType.values()[schedule.getInteger("PlanificationMode").intValue()];
		// Any mode other than PUNCTUAL is rebuilt with the weekly constructor, so it comes back as
		// WEEKLY with date 0.
		if (!repeatType.equals(RepeatType.PUNCTUAL)) {
			int nbrOfDays = schedule.getInteger("DaysSize").intValue();
			Set selectedDays = new TreeSet();
			for (int i = 0; i < nbrOfDays; i++) {
				// Days are read from Day_0 up to Day_(DaysSize-1), the keys that serialize writes.
				selectedDays.add(schedule.getInteger("Day_" + i));
			}
			return new TravelSchedule(selectedDays, time);
			
		}
		return new TravelSchedule(schedule.getLong("Date").longValue(), time);
	}

	/**
	 * Returns a new sorted set of the Integer elements of s1 that are also in s2, leaving both
	 * inputs unchanged; for example, {1,3,5} and {3,4,5} give {3,5}.
	 */
	public static Set intersect(Set s1, Set s2) {
		Set s = new TreeSet();
		Iterator i = s1.iterator();
		while (i.hasNext()) {
			Integer tmp = (Integer)i.next();
			if (s2.contains(tmp)) {
				s.add(tmp);
			}
		}
		return s;
	}

	/**
	 * Returns the seconds between this schedule's time and the auto-start window. In FIXED_HOUR
	 * mode, or when the time falls before the window start, it is the distance to the start.
	 * Inside the window it is 0, and after the window it is the distance to the end. For example,
	 * a start of 28,800,000 ms and a time of 27,000,000 ms give 1800. Integer division drops
	 * fractional seconds before the conversion to float.
	 */
	public float computeDelaySeconds(AutoStartSchedule autoStart) {
		long launchingTime = autoStart.getStartTime().toMillis();
		float delay;
		if ((autoStart.getScheduleMode().equals(TimeMode.FIXED_HOUR)) || (this.time.longValue() < launchingTime)) {
			delay = Math.abs(launchingTime - this.time.longValue()) / 1000L;
		} else {
			long endOfLaunchingPeriod = autoStart.getEndTime().toMillis();
			if (this.time.longValue() <= endOfLaunchingPeriod) {
				delay = 0.0F;
			} else
				delay = Math.abs(endOfLaunchingPeriod - this.time.longValue()) / 1000L;
		}
		return delay;
	}

	/**
	 * Returns a day distance chosen by the pair of modes. When both are PUNCTUAL, it compares the
	 * two dates. When both are WEEKLY, it finds the smallest wrapped gap between weekday numbers.
	 * Otherwise, the weekly side's days are turned into next-occurrence times and compared with
	 * the other side's date.
	 */
	public int daysUntil(Context context, AutoStartSchedule autoStart) {
		int result;
		if ((!this.planificationMode.equals(RepeatType.PUNCTUAL)) || (!autoStart.getRepeatType().equals(RepeatType.PUNCTUAL)))
			if ((!this.planificationMode.equals(RepeatType.WEEKLY)) || (!autoStart.getRepeatType().equals(RepeatType.WEEKLY))) {
				Iterator i;
				Long timeTmpMin;
				Long currentTime;
				if (this.planificationMode.equals(RepeatType.WEEKLY)) {
					i = this.days.iterator();
					// 1000000 is the result when the day set being iterated is empty.
					timeTmpMin = Long.valueOf(1000000L);
					currentTime = Long.valueOf(autoStart.getDate().toMillis(context));
				} else {
					i = autoStart.getDayIds().iterator();
					timeTmpMin = Long.valueOf(1000000L);
					currentTime = this.date;
				}

				while (i.hasNext()) {
					Integer day = (Integer)i.next();
					Long timeTmp = com.syranix.free.autoStart.pathLauncher.model.LaunchDate.nextWeekdayMillis(context, day.intValue());
					// 86,400,000 ms is one day, and the division truncates the difference to whole
					// days.
					timeTmpMin = Long.valueOf(Math.min(timeTmpMin.longValue(), Math.abs((currentTime.longValue() - timeTmp.longValue()) / 86400000L)));
				}
				result = timeTmpMin.intValue();
			} else {
				// Starts at 8. For day numbers 1 to 7 the wrapped gap is at most 3, so 8 comes
				// back only when a day set is empty.
				int minDistance = 8;
				Iterator i = this.days.iterator();
				while (i.hasNext()) {
					Integer m = (Integer)i.next();
					Iterator i2 = autoStart.getDayIds().iterator();
					while (i2.hasNext()) {
						Integer n = (Integer)i2.next();
						// Testing m, m+7 and m-7 makes the gap wrap around the week; for example,
						// days 2 and 7 give min(5, 2, 12) = 2.
						minDistance = Math.min(minDistance, Math.abs(m.intValue() - n.intValue()));
						minDistance = Math.min(minDistance, Math.abs(m.intValue() + 7 - n.intValue()));
						minDistance = Math.min(minDistance, Math.abs(m.intValue() - 7 - n.intValue()));
					}
				}
				result = minDistance;
			}
		else
			result = Long.valueOf(Math.abs((autoStart.getDate().toMillis(context).longValue() - this.date.longValue()) / 86400000L)).intValue();
		return result;
	}

	public int compareSchedules(TravelSchedule ts) {
		// Modes are ordered by enum declaration order first; days or dates only break ties.
		int result = this.planificationMode.compareTo(ts.planificationMode);
		if (result == 0) {
			if (this.planificationMode.equals(RepeatType.WEEKLY)) {
				// Scans days 1 to 7. At the first day held by only one schedule, the one holding
				// it sorts first; for example, {2,4} against {2,5} gives -1 at day 4.
				for (int i = 1; i < 8; i++) {
					boolean del = this.days.contains(Integer.valueOf(i));
					boolean dri = ts.days.contains(Integer.valueOf(i));
					if (del) {
						if (!dri) {
							result = -1;
							return result;
						}
					} else if (dri) {
						result = 1;
						return result;
					}
				}
				result = 0;
			} else {
				result = this.date.compareTo(ts.date);
			}
		}
		return result;
	}

	public RepeatType getPlanificationMode() {
		return this.planificationMode;
	}

	public ObjectWriter serialize(NestedWriter writer, String field) {
		ObjectWriter jsonData = writer.putObject(field);
		
		// The mode is written by ordinal here to match parse, whereas toJson writes it by name.
		jsonData.putValue("PlanificationMode", Integer.valueOf(this.planificationMode.ordinal()));
		
		jsonData.putValue("Time", this.time);
		
		if (this.planificationMode.equals(RepeatType.PUNCTUAL)) {
			jsonData.putValue("Date", this.date);
		} else {
			// DaysSize tells parse how many Day_n keys follow. The keys are numbered in iteration
			// order, not by weekday value.
			jsonData.putValue("DaysSize", Integer.valueOf(this.days.size()));
			
			int count=0;
			Iterator i = this.days.iterator();
			while (i.hasNext()) {
				Integer day = (Integer)i.next();
				jsonData.putValue("Day_" + count, day);
				count++;
			}
		}
		
		return jsonData;
	}
	
	/**
	 * Joins the localized names for day numbers 1 (Sunday) to 7 (Saturday) with single spaces.
	 * Other values are skipped, and the trailing space is trimmed.
	 */
	public String formatDays(Resources res)
	{
		String daysOfWeek = "";
		Iterator i = this.days.iterator();
		while (i.hasNext()) {
			Integer day = (Integer)i.next();
			if (day.intValue() == 1) {
				daysOfWeek = daysOfWeek + res.getString(R.string.auto_start_days_of_weeks_Sunday) + " ";
			}
			else if (day.intValue() == 2) {
				daysOfWeek = daysOfWeek + res.getString(R.string.auto_start_days_of_weeks_Monday) + " ";
			}
			else if (day.intValue() == 3) {
				daysOfWeek = daysOfWeek + res.getString(R.string.auto_start_days_of_weeks_Tuesday) + " ";
			}
			else if (day.intValue() == 4) {
				daysOfWeek = daysOfWeek + res.getString(R.string.auto_start_days_of_weeks_Wednesday) + " ";
			}
			else if (day.intValue() == 5) {
				daysOfWeek = daysOfWeek + res.getString(R.string.auto_start_days_of_weeks_Thursday) + " ";
			}
			else if (day.intValue() == 6) {
				daysOfWeek = daysOfWeek + res.getString(R.string.auto_start_days_of_weeks_Friday) + " ";
			}
			else if (day.intValue() == 7) {
				daysOfWeek = daysOfWeek + res.getString(R.string.auto_start_days_of_weeks_Saturday) + " ";
			}
		}
		daysOfWeek = daysOfWeek.trim();
		return daysOfWeek;
	}
	
	public void setTime(long time)
	{
		this.time = time;
	}

	/**
	 * Writes the shape the JSONObject constructor reads: the mode by name, Time, Date, and a true
	 * or false flag for each of DAY_OF_WEEK_1 to DAY_OF_WEEK_7.
	 */
	public void toJson(JSONObject jsonData) throws JSONException {
		jsonData.put("PlanificationMode", this.planificationMode.toString());
		jsonData.put("Time", this.time);
		jsonData.put("Date", this.date);
		for (int i = 1; i < 8; i++) {
			jsonData.put("DAY_OF_WEEK_" + i, this.days.contains(Integer.valueOf(i)));
		}
	}
	
	public long getDate()
	{
		return date.longValue();
	}
	
	public void setDate(long date)
	{
		this.date = Long.valueOf(date);
	}
	
	public Set getDays() {
		return this.days;
	}

	/**
	 * Delegates to compareSchedules. The argument must be a TravelSchedule, or the cast throws
	 * ClassCastException.
	 */
	@Override
	public int compareTo(Object some) {
		return compareSchedules((TravelSchedule)some);
	}

	public long getTime() {
		return time.longValue();
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	// Parcelable
	public TravelSchedule(Parcel in) {
		
		// Reads in the order writeToParcel writes: mode ordinal, time, date, day count, then each
		// day.
		this.planificationMode = RepeatType.values()[in.readInt()];
		this.time = in.readLong();
		this.date = in.readLong();
		int nbOfDays = in.readInt();
		this.days = new TreeSet();
		for (int i = 0; i < nbOfDays; i++) {
			this.days.add(in.readInt());
		}
	}
	
	public static final Parcelable.Creator CREATOR = new TravelScheduleCreator();
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeInt(this.planificationMode.ordinal());
		dest.writeLong(this.time);
		dest.writeLong(this.date);
		// The count comes before the days so that the Parcel constructor knows how many ints to
		// read.
		dest.writeInt(this.days.size());
		Iterator i = this.days.iterator();
		while (i.hasNext()) {
			Integer day = (Integer)i.next();
			dest.writeInt(day.intValue());
		}
	}
}
