package com.syranix.free;

import android.content.Intent;
import android.view.View;

import com.syranix.free.favorisActivity.FavorisActivity;

/**
 * 
 * Allow to launch the favoris activity.
 *
 */
class OpenFavorisListener implements View.OnClickListener {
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
	OpenFavorisListener(TopActivity topActivity) {
    	this.topActivity = topActivity;
    }

	/**
	 * Same pattern as the other launchers: application context for the intent, activity for the
	 * launch, so it stays in the current task.
	 */
	@Override
	public void onClick(View v) {
        // Launch the favoris activity
        Intent intent = new Intent(topActivity.getApplicationContext(), FavorisActivity.class);
        topActivity.startActivity(intent);		
	}

}
