/*
 * Static helpers that read and write a few values in the private "Configuration"
 * shared-preferences file. Each call opens that file from the given context, and every writer
 * calls commit, which saves synchronously before returning.
 */
package com.syranix.free.database;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigurationPrefs {
	public static final String CONFIGURATION_PREFERENCES = "Configuration";
	public static final String SORT_PATH_ORDER = "SortPathOrder";

	
	/**
	 * Returns 0 when no sort order has been stored yet.
	 */
	public static int getSortOrder(Context context){
		SharedPreferences configurationPrefs = context.getSharedPreferences(CONFIGURATION_PREFERENCES, Context.MODE_PRIVATE);
		int order = configurationPrefs.getInt(SORT_PATH_ORDER, 0);
		return order;
	}

	/**
	 * The key is literal here, so any reader of the current path id must use the same
	 * "CurrentNewPathId" string.
	 */
	public static void saveCurrentPathId(Context context, long pathId) {
		SharedPreferences prefs = context.getSharedPreferences(CONFIGURATION_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("CurrentNewPathId", pathId);
		editor.commit();
		
	}
	
	public static void saveAlertInfoShown(Context context, boolean isShown) {
		SharedPreferences prefs = context.getSharedPreferences(CONFIGURATION_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("ShowAlertInfo", isShown); 
		editor.commit();
	}
	
	public static boolean isAlwaysEnabled(Context context){
		return true;
	}

	/**
	 * Reads under the exact key "IsTraficShowed" and defaults to false when it is absent.
	 */
	public static boolean isTrafficShowed(Context context) {
		SharedPreferences prefs =  context.getSharedPreferences(CONFIGURATION_PREFERENCES, Context.MODE_PRIVATE);
		return prefs.getBoolean("IsTraficShowed", false);
	}

	/**
	 * Stores -1 through saveCurrentPathId, so the cleared value lives under the same key as a
	 * saved id.
	 */
	public static void clearCurrentPathId(Context context) {
		saveCurrentPathId(context, -1);
				
	}

	
}
