/*
 * Keeps the map markers for nearby users in step with each fetched list, keyed by user id so a
 * user keeps one marker across refreshes. refreshMarkers either clears everything or removes
 * markers for ids no longer listed, then moves existing markers and creates new ones, and finally
 * shows or hides the user-count line. All methods are synchronized on the instance, which guards
 * the marker map.
 */
package com.syranix.free.hitchhiker.nearby;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.syranix.free.R;
import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.map.MapController;
import com.syranix.free.map.Marker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NearbyUserMarkers {

    /**
     * Maps user id to the Marker placed for it; an entry and its marker on the map are removed
     * together.
     */
    private final HashMap markers = new HashMap();

    private synchronized void removeStaleMarkers(List users) {
    	List newUsersId = new ArrayList();
        for (NearbyUser user : (List<NearbyUser>) users) {
        	newUsersId.add(user.getUserId());
        }

        // Stale ids are the held keys minus the new ids: held {1,2,3} and new [2,4] remove the
        // markers of 1 and 3, and 4 is added afterwards by addOrUpdateMarkers.
        Set<Long> staleUserIds = new HashSet<Long>(this.markers.keySet());
        staleUserIds.removeAll(newUsersId);

        for (Long userId : staleUserIds) {
            Marker marker = (Marker) this.markers.get(userId);
            marker.remove();
            this.markers.remove(userId);
        }
    }
    
    private synchronized void addOrUpdateMarkers(List users, Activity activity, MapController mapController) {
        for (NearbyUser user : (List<NearbyUser>) users) {
        	
            Marker marker = (Marker) this.markers.get(user.getUserId());
            // An existing marker keeps its icon; only its position moves, and its title changes
            // only for certified users.
            if (marker != null) {
                marker.setPosition(user.getPosition());
                if(user.isCertified()) {
                	marker.setTitle(activity.getResources().getString(R.string.certified_profil_certified) + " : " + user.getCertificateName());
                }
            	
            } else {
            	int icon;
            	int defaultName;
            	
            	if(user.getType().equals(UserType.DRIVER)){
            		icon = R.drawable.car_no_same_direction;
            		defaultName = R.string.driver_activity_user_name_default; 
            	} else {
            		icon = R.drawable.user_no_same_direction;
            		defaultName = R.string.defaultUserName; 
            	}
            	
            	final Marker userMarker;
            	
            	// A labeled bitmap is drawn only when the user is certified and has a non-empty
            	// certificate name; otherwise the plain type icon is used.
            	if(user.isCertified() && user.getCertificateName()!= null && !user.getCertificateName().isEmpty()){	
            		String certificate = user.getCertificateName();
            		Bitmap labeledMarker = DisplayUtils.createLabeledMarker(activity.getResources().getString(R.string.certified_profil_certified), certificate, icon, activity);
            		userMarker = mapController.addMarker(user.getPosition(), labeledMarker, activity.getResources().getString(defaultName));
            	} else {
            		userMarker =  mapController.addMarker(user.getPosition(), icon, activity.getResources().getString(defaultName));
            	}
                this.markers.put(user.getUserId(), userMarker);
            }
        }
    }

    /**
     * Remove all the markers from the screen
     */
    synchronized public void clearMarkers(Activity activity) {
        for (Marker userMarkers : (Collection<Marker>) this.markers.values()) {
        	userMarkers.remove();
        }

        this.markers.clear();
        
        // A failure while hiding the count line ends the method after the markers are already
        // gone.
        try {
			View checkLayout = activity.findViewById(R.id.map_activity_user_nbr_LinearLayout);
			checkLayout.setVisibility(View.GONE);

        } catch(Exception e) {
            return;
        }
        
    }

    synchronized public void refreshMarkers(List users, Activity activity, MapController mapController, boolean reset) {
    	
    	if(reset){
    		clearMarkers(activity);
    	} else {
        	removeStaleMarkers(users);
    	}
        
        // An exception while adding markers ends the refresh silently, and markers added before it
        // stay on the map.
        try {
			addOrUpdateMarkers(users, activity, mapController);
			View checkLayout = activity.findViewById(R.id.map_activity_user_nbr_LinearLayout);
			TextView usersNumberTextView = (TextView) activity.findViewById(R.id.map_users_nbrTextView);

			if(usersNumberTextView != null && checkLayout!= null){
				// The count line appears only once 99 or more markers are held, and its text shows
				// the marker count plus one.
				if(markers.size()>=99){
					usersNumberTextView.setText((markers.size()+1) +" "+activity.getString(R.string.systemUsersNbr));
					checkLayout.setVisibility(View.VISIBLE);
				} else {
					checkLayout.setVisibility(View.GONE);
				}
			}

        } catch(Exception e) {
            return;
        }
    }
}
