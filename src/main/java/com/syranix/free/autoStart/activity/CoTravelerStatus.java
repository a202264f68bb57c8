/*
 * Pairs a schedule with its list of co-travelers and reports whether any of them is accepted, or
 * not yet accepted. A traveler counts as accepted only when both the driver status and the
 * pedestrian status are ACCEPT or ACCEPT_CHANGE_RIDE. Both queries can be true for the same list.
 */
package com.syranix.free.autoStart.activity;

import com.syranix.free.classic.model.ExtendedCoTraveler;
import com.syranix.free.classic.model.status.ResponseStatus;

import java.util.Iterator;
import java.util.List;

public class CoTravelerStatus {

	public AutoStartSchedule ride;
	/**
	 * Raw list whose elements are cast to ExtendedCoTraveler when read.
	 */
	public List travelers;

	public CoTravelerStatus(AutoStartSchedule ride, List travelers) {
		this.ride = ride;
		this.travelers = travelers;
	}

	/**
	 * Returns true at the first traveler whose driver or pedestrian side is neither ACCEPT nor
	 * ACCEPT_CHANGE_RIDE; a null or empty list gives false. For example, driver ACCEPT with the
	 * pedestrian still pending makes this true.
	 */
	public boolean hasUnacceptedTraveler() {
		if(travelers == null || travelers.isEmpty()){
			return false;
		}
		Iterator travelerIterator = travelers.iterator();
		while(travelerIterator.hasNext()) {
			ExtendedCoTraveler traveler = (ExtendedCoTraveler) travelerIterator.next();
			if((traveler.getRideStatus().getDriverStatus().equals(ResponseStatus.ACCEPT) || traveler.getRideStatus().getDriverStatus().equals(ResponseStatus.ACCEPT_CHANGE_RIDE))
					&& (traveler.getRideStatus().getPedestrianStatus().equals(ResponseStatus.ACCEPT) || traveler.getRideStatus().getPedestrianStatus().equals(ResponseStatus.ACCEPT_CHANGE_RIDE))) {
				continue;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true at the first traveler accepted on both sides; a null or empty list gives false.
	 */
	public boolean hasAcceptedTraveler() {
		if(travelers == null || travelers.isEmpty()){
			return false;
		}
		Iterator travelerIterator = travelers.iterator();
		while(travelerIterator.hasNext()){
			ExtendedCoTraveler traveler = (ExtendedCoTraveler) travelerIterator.next();
			if((traveler.getRideStatus().getDriverStatus().equals(ResponseStatus.ACCEPT) || traveler.getRideStatus().getDriverStatus().equals(ResponseStatus.ACCEPT_CHANGE_RIDE))
					&& (traveler.getRideStatus().getPedestrianStatus().equals(ResponseStatus.ACCEPT) || traveler.getRideStatus().getPedestrianStatus().equals(ResponseStatus.ACCEPT_CHANGE_RIDE))) {
				return true;
			}
		}
		return false;
	}

}
