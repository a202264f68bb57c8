package com.syranix.free;

import android.content.Intent;
import android.view.View;

import com.syranix.free.cotravelers.CoTravelersActivity;

/**
 * 
 * Allow to launch the co travelers activity
 *
 */
class OpenCoTravelersListener implements View.OnClickListener {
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
    OpenCoTravelersListener(TopActivity topActivity) {
    	this.topActivity = topActivity;
    }

	/**
	 * The intent carries no extras, so the co-travelers screen has to work without any data from
	 * the top screen.
	 */
	@Override
	public void onClick(View v) {
        // Launch the co travelers activity
        Intent intent = new Intent(topActivity.getApplicationContext(), CoTravelersActivity.class);
        topActivity.startActivity(intent);		
	}

}
