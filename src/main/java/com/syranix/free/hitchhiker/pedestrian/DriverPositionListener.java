/*
 * Polls the driver's state with the pedestrian's last location while a driver is accepted. An
 * UPDATE refreshes the driver data; a REFUSE records the refusal, starts the 15-second driver
 * search at once and stops this polling.
 */
package com.syranix.free.hitchhiker.pedestrian;

import android.util.Log;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class DriverPositionListener implements Runnable {

	final PedestrianManager manager;
	
	DriverPositionListener(PedestrianManager manager){
		this.manager=manager;
	}

	@Override
	public synchronized void run() {
		Log.d("PositionDriverListener", "start");
		// The request runs before the manager lock is taken, so the manager's synchronized methods
		// are not held up while it runs; a null response changes nothing.
		DriverResponse driverResponse= this.manager.requestService.updateWithLocation(manager.lastLocation);
		
		synchronized(manager){
			if(driverResponse!=null){
				if(driverResponse.getState()==DriverResponseType.UPDATE){
					this.manager.controller.setDriver(driverResponse.getDriver());
				}else if(driverResponse.getState()==DriverResponseType.REFUSE){
					this.manager.controller.setDriverRefused();
					this.manager.session.scheduleNextCheck(0);
		
					this.manager.searchExecutor=new ScheduledThreadPoolExecutor(1);
					this.manager.searchExecutor.scheduleWithFixedDelay(new DriverSearchTask(manager), 0L, 15L, TimeUnit.SECONDS);
					// shutdown ends the periodic runs, but this run still completes.
					this.manager.positionExecutor.shutdown();
				}
			}
		}
		
		Log.d("PositionDriverListener", "end");
	}


}
