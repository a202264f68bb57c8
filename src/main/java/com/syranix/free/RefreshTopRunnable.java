package com.syranix.free;

/**
 * For refreshing user data
 */
class RefreshTopRunnable implements Runnable {

	/**
	 * Parent activity
	 */
	final TopActivity topActivity;

	/**
	 * Unique constructor
	 * 
	 * @param topActivity Parent activity
	 */
	RefreshTopRunnable(TopActivity topActivity) {
		this.topActivity = topActivity;
	}

	/**
	 * Wraps refreshUserData as a Runnable so it can be handed to a thread or handler.
	 */
	@Override
	public void run() {
		// Refresh the user interface
		topActivity.refreshUserData();
	}
}
