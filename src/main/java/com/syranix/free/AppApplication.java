package com.syranix.free;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

/**
 * The application: starts and stops the route service so that a ride outlives its screen, counts
 * the started screens to tell whether the app is in the foreground, and remembers which chat is
 * on screen.
 */
public class AppApplication extends Application implements Application.ActivityLifecycleCallbacks {

	/**
	 * Chat user whose conversation is on screen, or null. Set on the UI thread, read by the
	 * message handler's worker thread.
	 */
	private static volatile Long activeChatUserId = null;

	/**
	 * Number of activities started and not yet stopped
	 */
	private volatile int startedActivities = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		registerActivityLifecycleCallbacks(this);
	}

	/**
	 * Starts the route service, so that it keeps running once the screen bound to it is gone.
	 */
	public void prepareRouteSession() {
		startService(routeServiceIntent());
	}

	/**
	 * Stops the route service; it ends once no screen is bound to it any more.
	 */
	public void stopRouteService() {
		stopService(routeServiceIntent());
	}

	private Intent routeServiceIntent() {
		return new Intent(this, RouteService.class);
	}

	/**
	 * @return true while a screen of the app is started
	 */
	public boolean isInForeground() {
		return startedActivities > 0;
	}

	public static void setActiveChatUser(Long chatUserId) {
		activeChatUserId = chatUserId;
	}

	public static void clearActiveChatUser() {
		activeChatUserId = null;
	}

	/**
	 * @return true when the chat with the given user is on screen
	 */
	public static boolean isMessageActivityOpen(Long chatUserId) {
		return (chatUserId != null) && chatUserId.equals(activeChatUserId);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		startedActivities++;
	}

	@Override
	public void onActivityStopped(Activity activity) {
		startedActivities--;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
