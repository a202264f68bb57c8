/*
 * Represents a calendar date as a year, a zero-based month (as Calendar.MONTH gives it) and a day
 * of month. It converts to and from Calendar, Parcel and JSON. The Calendar-based methods build a
 * Calendar for the app's configured locale and set the stored date on it. Any millisecond value
 * therefore keeps the current time of day rather than midnight.
 */
package com.syranix.free.autoStart.pathLauncher.model;

import android.content.Context;
import android.os.Parcel;

import com.syranix.free.util.JsonUtils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchDate {

	int year;
	int month;
	int day;
	
	public LaunchDate(int year, int month, int day){
		
		this.year = year;
		this.month = month;
		this.day = day;
	}
	
	public LaunchDate(Parcel in){
		this.year = in.readInt();
		this.month = in.readInt();
		this.day = in.readInt();
	}
	
	/**
	 * Returns the next occurrence of weekday wd at the current time of day. Setting DAY_OF_WEEK
	 * moves within the locale's current week, so a result in the past is pushed one week on. For
	 * example, on a Wednesday, asking for Monday gives this week's Monday, which is before now, so
	 * the result becomes next Monday. Asking for today's weekday yields today, because end is read
	 * just after now and is not before it.
	 */
	public static Long nextWeekdayMillis(Context context, Integer wd){
		
        Calendar now = Calendar.getInstance(context.getResources().getConfiguration().locale);
        Calendar end = Calendar.getInstance(context.getResources().getConfiguration().locale);
        end.set(Calendar.DAY_OF_WEEK, wd);

        if (end.before(now)) {
            end.add(Calendar.WEEK_OF_YEAR, 1);
        }
		return end.getTimeInMillis();
	}

	public static LaunchDate today(Context context){

        Calendar cal = Calendar.getInstance(context.getResources().getConfiguration().locale);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		
		return new LaunchDate(year, month, day);
	}
	
	public int getYear() {
		return year;
	}
	
	/**
	 * The text follows the JVM default locale while the Calendar uses the configuration locale.
	 * Only the date part is formatted, so the carried-over time of day does not show.
	 */
	public String formatDate(Context context){
		
		DateFormat df = DateFormat.getDateInstance();

		Calendar cal = Calendar.getInstance(context.getResources().getConfiguration().locale);
		
		cal.set(this.year, this.month, this.day);
		
		Date date = new Date(cal.getTimeInMillis());
		
		return df.format(date);
		
	}

	public void setYear(int year) {
		this.year = year;
	}
	
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(this.year);
		out.writeInt(this.month);
		out.writeInt(this.day);
	}

	public boolean isSameDate(LaunchDate ld){
		return (this.year == ld.year && this.month == ld.month && this.day == ld.day);
	}
	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}
	
	/**
	 * cal.set leaves the hour, minute and second at their current values, so the result is the
	 * stored date at the current clock time.
	 */
	public Long toMillis(Context context){
        Calendar cal = Calendar.getInstance(context.getResources().getConfiguration().locale);
		cal.set(this.year, this.month, this.day);
		return cal.getTimeInMillis();
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}
	
	/**
	 * Uses the default Calendar, not the configuration locale that the other methods pass.
	 */
	public boolean isToday(){
		
        Calendar cal = Calendar.getInstance();

        int tyear = cal.get(Calendar.YEAR);
        int tmonth = cal.get(Calendar.MONTH);
        int tday = cal.get(Calendar.DAY_OF_MONTH);

		return (this.year == tyear && this.month == tmonth && this.day == tday);
	}
	
	/**
	 * Returns 1 for Sunday through 7 for Saturday, the same range as the weekDay stored in
	 * DayAutoLauncherData.
	 */
	public Integer getDayOfWeek(Context context){
        Calendar cal = Calendar.getInstance(context.getResources().getConfiguration().locale);
		cal.set(this.year, this.month, this.day);
		return cal.get(Calendar.DAY_OF_WEEK);
	}
	
    /**
     * The keys mirror toJson, so the output of toJson reads back through here.
     */
    public LaunchDate(JSONObject obj)
    {

        year = JsonUtils.optInt(obj,"Year");
        month = JsonUtils.optInt(obj,"MonthOfYear");
        day = JsonUtils.optInt(obj,"DayOfMonth");
    }

    public JSONObject toJson() throws JSONException
    {
        JSONObject obj = new JSONObject();
        obj.put("Year", year);
        obj.put("MonthOfYear", month);
        obj.put("DayOfMonth", day);
        return obj;
    }
	
}
