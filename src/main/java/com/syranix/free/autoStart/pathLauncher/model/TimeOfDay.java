/*
 * Holds an hour and a minute, with ordering checks, display formatting, JSON under the keys Hour
 * and Minute, and a conversion to milliseconds since midnight.
 */
package com.syranix.free.autoStart.pathLauncher.model;

import android.content.Context;

import com.syranix.free.R;
import com.syranix.free.util.JsonUtils;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeOfDay {

	private int hour;
	private int minute;
	
	public TimeOfDay(int hour, int minute) {
		super();
		this.hour = hour;
		this.minute = minute;
	}
	
	public TimeOfDay(JSONObject obj)
	{
		hour = JsonUtils.optInt(obj, "Hour");
		minute = JsonUtils.optInt(obj, "Minute");
	}
	
	public int getHour() {
		return hour;
	}
	
	/**
	 * Minutes are zero-padded to two digits but hours are not, so 9:05 becomes 9, then the
	 * hour_format_unit string, then 05.
	 */
	public String formatTime(Context context){
		DecimalFormat formatter = new DecimalFormat();
		formatter.setMinimumIntegerDigits(2);
		String minuteS = formatter.format(this.minute);
		
		return ""+this.hour+context.getResources().getString(R.string.hour_format_unit)+minuteS; 
	}
	
	public void setHour(int hour) {
		this.hour = hour;
	}
	
	/**
	 * Strictly later: equal times return false, whereas isNotBefore returns true for them.
	 */
	public boolean isAfter(TimeOfDay time)
	{
		if(this.hour != time.hour)
			return this.hour > time.hour;
		else
			return this.minute > time.minute;
	}
	
	public int getMinute() {
		return minute;
	}

	public boolean isNotBefore(TimeOfDay time)
	{
		if(this.hour != time.hour)
			return this.hour > time.hour;
		else
			return this.minute >= time.minute;
	}
	
	public void setMinute(int minute) {
		this.minute = minute;
	}

	public JSONObject toJson() throws JSONException
	{
		JSONObject obj = new JSONObject();
		obj.put("Hour", hour);
		obj.put("Minute", minute);
		
		return obj;
	}

	/**
	 * Computed in int before widening to long. 1:30 gives (1800 + 3600) × 1000 = 5,400,000, and
	 * 23:59 gives 86,340,000, well within range.
	 */
	public long toMillis() {
		return ((this.minute * 60) + (this.hour * 3600)) * 1000;
	}
}
