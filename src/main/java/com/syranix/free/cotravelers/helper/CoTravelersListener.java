/*
 * Receives lists of co-traveler profiles from CoTravelersFetcher and CoTravelersLoader to display.
 */
package com.syranix.free.cotravelers.helper;

import com.syranix.free.cotravelers.model.UserAndStatProfil;

import java.util.List;

public interface CoTravelersListener {

	public abstract void showTravelers(List<UserAndStatProfil> data);

}
