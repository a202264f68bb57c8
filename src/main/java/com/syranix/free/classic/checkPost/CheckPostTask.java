/*
 * Runs the periodic co-traveler check off the main thread. It reads every auto-start schedule, and
 * for each one with a punctual time it loads co-travelers through a client built from the
 * schedule's launch state and searches rides. When sameCoTravelers reports a change, it syncs the
 * lists and posts a notification keyed by that launch state.
 */
package com.syranix.free.classic.checkPost;

import android.content.Context;
import android.os.AsyncTask;

import com.syranix.free.autoStart.activity.AutoStartDatabaseMgr;
import com.syranix.free.autoStart.activity.AutoStartSchedule;
import com.syranix.free.classic.RidePlanClient;
import com.syranix.free.database.TransportMode;

import java.util.List;

/**
 * Background task 
 * 
 */
 class CheckPostTask extends AsyncTask<Void,Void,Void> {
	private final Context context;
	
	CheckPostTask(Context context){
		this.context=context;		
	}

	
	@Override
	protected Void doInBackground(Void... params) {		
				
		try{

			AutoStartDatabaseMgr dbMgr = new AutoStartDatabaseMgr(context);
			dbMgr.open();			
			List<AutoStartSchedule> autoStarts = dbMgr.getAll();

			// The database is closed before the per-schedule network work, so the loop runs on the
			// list already held in memory.
			dbMgr.close();
			for(AutoStartSchedule autoStart:autoStarts){
			if(autoStart.hasPunctualTime()){
			
				// Each schedule has its own catch, so one failing schedule does not stop the rest.
				try{
					RidePlanClient client = new RidePlanClient(context,autoStart.getLaunchState());
					List oldCoTrav = client.loadCoTravelers();
					List newCoTrav = client.loadCoTravelers();
					List searchedCoTrav = client.searchRides(newCoTrav);
					// The list holds the other side: a driver's co-travelers are pedestrians, a rider's are drivers.
					TransportMode listKind = autoStart.getKind().equals(TransportMode.Car) ? TransportMode.Pedestrian : TransportMode.Car;
					if(!CheckPostNotificationService.sameCoTravelers(oldCoTrav, searchedCoTrav,listKind)){
						client.syncCoTravelers(newCoTrav, searchedCoTrav);
						CheckPostNotificationService.showNotification(context,autoStart.getLaunchState());
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		// This sits outside both catches, so the next check is scheduled even when loading or
		// checking fails.
		CheckPostNotificationService.scheduleCheck(context);
		
			
		return null;
	}
	
	
	
	
	
}
