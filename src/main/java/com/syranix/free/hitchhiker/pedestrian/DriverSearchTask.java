/*
 * Polls for a driver every 15 seconds using the pedestrian's last location. When a driver is found
 * it stops the search, shows the notification and opens DriverActivity with both positions, the
 * driver and the destination as extras.
 */
package com.syranix.free.hitchhiker.pedestrian;

import android.content.Intent;

class DriverSearchTask implements Runnable{
	final PedestrianManager manager;
	
	DriverSearchTask(PedestrianManager manager){
		this.manager=manager;
	}
	
	@Override
	public void run() {

		manager.session.beginChecking(15L);
		
	// request driver
		DriverResponse response = manager.requestService.updateWithLocation(manager.lastLocation);

		manager.session.markChecked();
		if(response!=null&&response.getState()== DriverResponseType.UPDATE){
			System.out.println("Driver Found!!!");
			// shutdown lets this run finish but schedules no further runs.
			manager.searchExecutor.shutdown();
			manager.session.finishCheck(false);
			manager.showDriverNotification();
			Intent driverActivityIntent = new Intent(manager.context, DriverActivity.class);
			driverActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// Degrees become integer microdegrees, truncated: a latitude of 48.1371549 gives
			// 48137154. manager.lastLocation must already be set by onLocationReceived before a
			// driver is found.
			driverActivityIntent.putExtra("CurrentPosition_lat", (int) (manager.lastLocation.getLatitude() * 1E6));
			driverActivityIntent.putExtra("CurrentPosition_lon", (int) (manager.lastLocation.getLongitude() * 1E6));
			driverActivityIntent.putExtra("Driver", response.getDriver());
			driverActivityIntent.putExtra("DestinationLat", manager.requestService.getDestination().getLatitudeE6());
			driverActivityIntent.putExtra("DestinationLon", manager.requestService.getDestination().getLongitudeE6());
			manager.application.startActivity(driverActivityIntent);
		}
	}

	 
}
