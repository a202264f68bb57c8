/*
 * Launches MapActivity from DriverActivity, passing the drop-off from the driver and copying
 * DestinationLat and DestinationLon from DriverActivity's own launch extras, where an absent key
 * yields 0.
 */
package com.syranix.free.hitchhiker.pedestrian;

import android.content.Intent;
import android.view.View;

class MapButtonListener implements View.OnClickListener{
	
	final DriverActivity activity;
	
	MapButtonListener(final DriverActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(final View v) {
		final Intent intent = new Intent(activity, MapActivity.class);
		intent.putExtra("DropOffLat",activity.driver.getDropOffPosition().getLatitudeE6());
		intent.putExtra("DropOffLon", activity.driver.getDropOffPosition().getLongitudeE6());
		intent.putExtra("DestinationLat", activity.getIntent().getExtras().getInt("DestinationLat"));
		intent.putExtra("DestinationLon", activity.getIntent().getExtras().getInt("DestinationLon"));
		activity.startActivity(intent);
	}

}
