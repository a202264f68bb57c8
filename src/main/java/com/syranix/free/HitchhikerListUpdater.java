package com.syranix.free;

import java.util.List;

/**
 * 
 * For non UI thread call of the list updating
 *
 */
class HitchhikerListUpdater implements Runnable {
	/**
	 * Navigation bar of the hitchhiker generation
	 */
	final HitchhikerAdapter adapter;
	
	/**
	 * New hitchhiker list
	 */
	private final List hitchhikers;

	/**
	 * Constructor
	 * 
	 * @param adapter Navigation bar of the hitchhiker generation
	 * @param hitchhikers New hitchhiker list
	 */
	HitchhikerListUpdater(HitchhikerAdapter adapter, List hitchhikers) {
		this.adapter = adapter;
		this.hitchhikers = hitchhikers;
	}

	@Override
	public void run() {
		// The list reference is swapped, not copied, so later changes the caller makes to that
		// list show up in the adapter.
		adapter.hitchhikers = this.hitchhikers;
		adapter.notifyDataSetChanged();
	}
}
