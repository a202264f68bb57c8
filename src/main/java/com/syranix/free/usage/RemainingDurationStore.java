/*
 * Keeps the remaining-day duration in memory and writes it to the Configuration table after each
 * deduction.
 */
package com.syranix.free.usage;

import android.content.ContentValues;

import com.syranix.free.database.PathDao;

/**
 * Implements logic to store the remaining duration in the app.
 */
public class RemainingDurationStore {
	
	private PathDao database;
	
	private long remainingDayDuration;
	
	private void saveConfigValue(String key, long value) {
		ContentValues values = new ContentValues();
		values.put(key, value);
		// With a null where clause, update changes this column in every Configuration row.
		database.getDatabase().update("Configuration", values, null, null);
	}
	
	public void deductDuration(long toDeduct) {		
		// No lower bound is applied, so deducting more than remains makes the stored value
		// negative.
		remainingDayDuration -= toDeduct;
		saveConfigValue("RemainingDayDuration", remainingDayDuration);
	}

}
