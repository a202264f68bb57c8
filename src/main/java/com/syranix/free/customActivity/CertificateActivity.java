/*
 * Screen for linking a certified profile. Tapping the title shows help, and the connect button
 * starts a check on the single-thread executor. ConnectClickListener replaces that executor on
 * each attempt, and onDestroy interrupts any check still queued or running.
 */
package com.syranix.free.customActivity;

import android.os.Bundle;

import com.syranix.free.R;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public class CertificateActivity extends android.support.v7.a.f {

	ScheduledThreadPoolExecutor executor=new ScheduledThreadPoolExecutor(1);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.certifie_profil_activity);
		
		findViewById(R.id.certified_profil_activity_titleRelativeLayout).setOnClickListener(new UncertifiedHelpClickListener(this));
		findViewById(R.id.certified_profil_connextionButton).setOnClickListener(new ConnectClickListener(this));
		
		
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		executor.shutdownNow();
		
	}
	
}
