package com.syranix.free.cotravelers.helper;

import java.util.List;

public interface CoTravelersListener {

	/**
	 * Receives a list of UserAndStatProfil. It may be called more than once for one load.
	 */
	public abstract void onLoaded(List data);

}
