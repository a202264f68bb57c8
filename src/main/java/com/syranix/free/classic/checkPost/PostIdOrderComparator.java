package com.syranix.free.classic.checkPost;

import com.syranix.free.classic.model.ExtendedCoTraveler;

import java.util.Comparator;

/**
 * Comparator which allows to sort the list of Extended cotraveleres obtained 
 * by pedestrian post ids
 * 
 */
 class PostIdOrderComparator implements Comparator{

	public int compare(Object arg0, Object arg1) {
		// Both arguments must be ExtendedCoTraveler, or the cast throws ClassCastException.
		return compareByPostId((ExtendedCoTraveler)arg0, (ExtendedCoTraveler)arg1);
	}	
	
	public int compareByPostId(ExtendedCoTraveler et1,ExtendedCoTraveler et2){
		
		// Sorts by pedestrian post id ascending. A null post id throws NullPointerException.
		return et1.getPedestrianPostId().compareTo(et2.getPedestrianPostId());
	}

}
