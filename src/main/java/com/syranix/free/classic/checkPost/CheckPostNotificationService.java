package com.syranix.free.classic.checkPost;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.as;

import com.syranix.free.R;
import com.syranix.free.classic.activity.PlanRideSharingActivity;
import com.syranix.free.classic.model.ExtendedCoTraveler;
import com.syranix.free.classic.model.status.ResponseStatus;
import com.syranix.free.database.TransportMode;

import java.util.Collections;
import java.util.List;

/**
 * Scheduled Background check that periodically fetches posts which match the criterion of scheduled auto start
 * if the matches have changed, a notification is sent to the user
 * 
 */
public class CheckPostNotificationService extends BroadcastReceiver{

	
	@Override
	public void onReceive(Context context, Intent intent) {
		runCheckPosts(context);		
	}
	public static void runCheckPosts(Context context){
		CheckPostTask task = new CheckPostTask(context);
		task.execute();
	}
	
/***Helper Method***/
	
	/**
	 * Verify if two list of cotravelers are identical
	 * @param kind : Whether driver or pedestrian list
	 * @return true if those lists have same cotraveler, or if only the second list is missing
	 */
	 public static boolean sameCoTravelers(List coTrav1 , List coTrav2 , TransportMode kind){
		
			// Both lists null counts as equal. A null first list with a non-null second counts as
			// a change.
			if(coTrav1==null)
				return coTrav2==null;
			else{
				// A missing second list counts as no change, so the caller raises no notification
				// for it.
				if(coTrav2==null)
					return true;
				if(coTrav1.size()!=coTrav2.size())
					return false;
				// Both sorts reorder the caller's lists in place by pedestrian post id, so entries
				// with the same post id sit at the same index.
				Collections.sort(coTrav1,new PostIdComparator());
				Collections.sort(coTrav2,new PostIdOrderComparator());
				ExtendedCoTraveler coTraveler1,coTraveler2;
				ResponseStatus status1,status2;
				for(int i=0 ; i<coTrav1.size() ; i++){
					coTraveler1 = (ExtendedCoTraveler) coTrav1.get(i);
					coTraveler2= (ExtendedCoTraveler) coTrav2.get(i);
					if(!(coTraveler1.getPedestrianPostId().equals(coTraveler2.getPedestrianPostId())))
						return false;
					// Car compares the driver status; every other mode compares the pedestrian
					// status.
					if(kind.equals(TransportMode.Car)){
						status1=coTraveler1.getCoTraveler().getRideStatus().getDriverStatus();
						status2=coTraveler2.getCoTraveler().getRideStatus().getDriverStatus();
					}
					else{
						status1=coTraveler1.getCoTraveler().getRideStatus().getPedestrianStatus();
						status2=coTraveler2.getCoTraveler().getRideStatus().getPedestrianStatus();
					}
					if(!(status1.equals(status2)))
							return false;
					
				}
				return true;
			}
	}
	/**
	 * Schedules the next check in 4 hours
	 */
	public static void scheduleCheck(Context context){
			AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		    Intent intent = new Intent(context, CheckPostNotificationService.class);
		    // The fixed request code 156 with FLAG_CANCEL_CURRENT replaces any earlier alarm
		    // intent, so at most one check stays pending.
		    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 156, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		    // 4*60*60*1000 = 14,400,000 ms, which fits in int. RTC_WAKEUP wakes the device when
		    // the alarm fires.
		    alarmMgr.set(AlarmManager.RTC_WAKEUP, (4*60*60*1000)+System.currentTimeMillis(), pendingIntent);
	}
	
	static void showNotification(Context context,int autoStartId) {
		
		Intent intent = new Intent(context,PlanRideSharingActivity.class);
		intent.putExtra("AutostartId", autoStartId);
		// Using autoStartId as the request code gives each schedule its own PendingIntent.
		// FLAG_UPDATE_CURRENT refreshes the AutostartId extra of that schedule's PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, autoStartId, intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			
		as notificationBuilder = new as(context)
        .a(context.getResources().getString(R.string.app_name))
        .a(pendingIntent)
        .a(R.drawable.hitchhiker_white)
        .b(context.getResources().getString(R.string.cotraveler_service_contact))
        .a(true);
		Notification notif =notificationBuilder.a();
		NotificationManager notificationManager =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// With autoStartId as the notification id, a later alert for the same schedule replaces
		// the earlier one.
		notificationManager.notify(autoStartId, notif);


    
		
	}
	
}
