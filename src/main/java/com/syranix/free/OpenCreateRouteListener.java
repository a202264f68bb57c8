package com.syranix.free;

import android.content.Intent;
import android.view.View;

import com.syranix.free.autoStart.activity.CreateNewRouteActivity;

/**
 * 
 * Allow to create a new route.
 *
 */
class OpenCreateRouteListener implements View.OnClickListener {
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
	OpenCreateRouteListener(TopActivity topActivity) {
    	this.topActivity = topActivity;
    }

	/**
	 * A plain launch with no extras and no result; the create-route screen does not report back to
	 * TopActivity.
	 */
	@Override
	public void onClick(View v) {
        // Launch the Create route activity
        Intent intent = new Intent(topActivity.getApplicationContext(), CreateNewRouteActivity.class);
        topActivity.startActivity(intent);		
	}

}
