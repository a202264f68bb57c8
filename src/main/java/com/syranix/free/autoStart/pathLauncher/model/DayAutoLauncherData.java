/*
 * Holds one auto-start launch entry. It copies times, flags, the driver profile and the
 * configuration from an AutoStartSchedule, and fixes the timing either to a weekday (weekly) or to
 * a calendar date (punctual). It is Parcelable: DayAutoLauncherCreator calls the Parcel
 * constructor, which must read fields in exactly the order writeToParcel writes them, since one
 * mismatch shifts every later value.
 */
package com.syranix.free.autoStart.pathLauncher.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.syranix.free.autoStart.activity.AutoStartSchedule;
import com.syranix.free.customActivity.DriverProfil;
import com.syranix.free.hitchhiker.car.HitchhikerConfiguration;

public class DayAutoLauncherData implements Parcelable{
	
	private int weekDay; //de 1 a 7 , dimanche à samedi
	private TimeOfDay startTime;
	private TimeOfDay endTime;
	private int launcherId;
	private int position;
	private HitchhikerConfiguration configuration;
	private DriverProfil driverProfile;
	private boolean enabled;
	private long fromMillis;
	private long toMillis;
	private int alarmType;
	private RepeatType repeatType;
	private LaunchDate date;
	private TimeMode timeMode;
		
	/**
	 * Punctual entry: weekDay is set to 0, outside the weekday range, because the date alone fixes
	 * the launch.
	 */
	public DayAutoLauncherData(int position, int id, LaunchDate date, AutoStartSchedule sArray){
		
		this.launcherId = id;
		this.position = position;
		this.weekDay = 0;
		this.date = date;
		this.repeatType = RepeatType.PUNCTUAL;
		this.timeMode = sArray.getScheduleMode();
		this.startTime = sArray.getStartTime();
		this.endTime = sArray.getEndTime();
		this.fromMillis = sArray.getStartMillis();
		this.toMillis = sArray.getEndMillis();
		this.enabled = sArray.isActive();
		this.alarmType = sArray.getTypeIndex();
		this.driverProfile = sArray.getDriverProfil();
		this.configuration = sArray.getHitchhikerConfiguration();
	}
	
	/**
	 * Weekly entry: date is set to today so that writeToParcel, which dereferences it, has a
	 * value. A null weekDay Integer throws when it is unboxed.
	 */
	public DayAutoLauncherData(int position, int id, Integer weekDay, AutoStartSchedule sArray, Context context){
		
		this.launcherId = id;
		this.position = position;
		this.weekDay = weekDay;
		this.date = LaunchDate.today(context);
		this.repeatType = RepeatType.WEEKLY;
		this.timeMode = sArray.getScheduleMode();
		this.startTime = sArray.getStartTime();
		this.endTime = sArray.getEndTime();
		this.fromMillis = sArray.getStartMillis();
		this.toMillis = sArray.getEndMillis();
		this.enabled = sArray.isActive();
		this.alarmType = sArray.getTypeIndex();
		this.driverProfile = sArray.getDriverProfil();
		this.configuration = sArray.getHitchhikerConfiguration();
	}
	
    /**
     * Android rebuilds Parcelables through a static field named CREATOR, so this name must stay.
     */
    public static final Parcelable.Creator CREATOR = new DayAutoLauncherCreator();
    
    public DayAutoLauncherData(Parcel in){
    	
    		this.launcherId = in.readInt();
    		this.position = in.readInt();
    		this.weekDay = in.readInt();
    		// Enums are written as their toString text, which for these constants is their name,
    		// so valueOf restores them. An unknown string throws IllegalArgumentException.
    		this.repeatType = RepeatType.valueOf(in.readString());
    		this.timeMode = TimeMode.valueOf(in.readString());
    		// The date, driver profile and configuration each read their own fields from the same
    		// Parcel, consuming them in place at this point in the sequence.
    		this.date = new LaunchDate(in);
    		int hour = in.readInt();
    		int minutes = in.readInt();
    		this.startTime = new TimeOfDay(hour,minutes);
    		hour = in.readInt();
    		minutes = in.readInt();
    		this.endTime = new TimeOfDay(hour,minutes);
    		this.fromMillis = in.readLong();
    		this.toMillis = in.readLong();
    		// The boolean is stored as 1 or 0, and any positive int reads back as true.
    		this.enabled = in.readInt()>0;
    		this.alarmType = in.readInt();
    		this.driverProfile = new DriverProfil(in);
    		this.configuration = new HitchhikerConfiguration(in);
	}
    
	public HitchhikerConfiguration getConfiguration() {
		return configuration;
	}

	public DriverProfil getDriverProfile() {
		return driverProfile;
	}
	
	public int getWeekDay() {
		return weekDay;
	}

	public TimeOfDay getStartTime() {
		return startTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public TimeOfDay getEndTime() {
		return endTime;
	}

	public int getLauncherId() {
		return launcherId;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public long getFromMillis() {
		return fromMillis;
	}

	public long getToMillis() {
		return toMillis;
	}

	public int getAlarmType() {
		return alarmType;
	}

	public RepeatType getRepeatType() {
		return repeatType;
	}

	public LaunchDate getDate() {
		return date;
	}

	public TimeMode getTimeMode() {
		return timeMode;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * The write order is the wire format and must stay in step with the Parcel constructor. A null
	 * date, time, enum, profile or configuration throws here.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(this.launcherId);
		out.writeInt(this.position);
		out.writeInt(this.weekDay);
		out.writeString(this.repeatType.toString());
		out.writeString(this.timeMode.toString());
		this.date.writeToParcel(out, flags);
		out.writeInt(this.startTime.getHour());
		out.writeInt(this.startTime.getMinute());
		out.writeInt(this.endTime.getHour());
		out.writeInt(this.endTime.getMinute());
		out.writeLong(this.fromMillis);
		out.writeLong(this.toMillis);
		if(this.enabled)
			out.writeInt(1);
		else
			out.writeInt(0);
		out.writeInt(this.alarmType);
		this.driverProfile.writeToParcel(out, flags);
		this.configuration.writeToParcel(out, flags);
		
	}

}
