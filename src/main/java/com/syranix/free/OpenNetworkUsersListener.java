package com.syranix.free;

import android.content.Intent;
import android.view.View;

import com.syranix.free.networkUsers.NetworkUsersActivity;

/**
 * 
 * Allow to launch the network users activity
 *
 */
class OpenNetworkUsersListener implements View.OnClickListener {
    /**
     * 
     * Top activity
     *
     */      
	final TopActivity topActivity;

	/**
	 * For building
	 * 
	 * Top activity
	 */
    OpenNetworkUsersListener(TopActivity topActivity) {
    	this.topActivity = topActivity;
    }

	/**
	 * The intent uses the application context, but the launch goes through the activity, so the
	 * new screen opens in the current task.
	 */
	@Override
	public void onClick(View v) {
        // Launch the network users activity
        Intent intent = new Intent(topActivity.getApplicationContext(), NetworkUsersActivity.class);
        topActivity.startActivity(intent);		
	}

}
