/*
 * Posted to the UI thread by ReverseGeocodeTask when a lookup ends, it writes the address text
 * into the task's view and swaps the progress view for it.
 */
package com.syranix.free.util;

import android.view.View;

/** Met à jour le texte de l'adresse. */
class AddressTextUpdater implements Runnable {
	final ReverseGeocodeTask task;
	private final String address;
	
	AddressTextUpdater(ReverseGeocodeTask task, String address){
		this.task = task;
		this.address = address;
	}
	
	@Override
	public void run(){
		task.addressView.setText(address);
        task.progressView.setVisibility(View.GONE);
        task.addressView.setVisibility(View.VISIBLE);
	}
}
