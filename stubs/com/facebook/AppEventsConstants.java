// Stand-in for the Facebook SDK's AppEventsConstants (analytics): the event and parameter names
// the app logs.
package com.facebook;

public class AppEventsConstants {
	public static final String EVENT_NAME_RATED = "fb_mobile_rate";
	public static final String EVENT_NAME_UNLOCKED_ACHIEVEMENT = "fb_mobile_achievement_unlocked";
	public static final String EVENT_NAME_VIEWED_CONTENT = "fb_mobile_content_view";
	public static final String EVENT_NAME_SEARCHED = "fb_mobile_search";
	public static final String EVENT_NAME_COMPLETED_REGISTRATION = "fb_mobile_complete_registration";
	public static final String EVENT_PARAM_DESCRIPTION = "fb_description";
	public static final String EVENT_PARAM_CONTENT_TYPE = "fb_content_type";
}
