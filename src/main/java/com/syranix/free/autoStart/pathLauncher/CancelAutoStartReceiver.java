/*
 * Stops ProximityLocationService when the broadcast arrives. stopService has no effect when the
 * service is not running, so repeated broadcasts change nothing.
 */
package com.syranix.free.autoStart.pathLauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syranix.free.autoStart.pathLauncher.customProximityMgr2.ProximityLocationService;

public class CancelAutoStartReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		Intent i = new Intent(context, ProximityLocationService.class);

		context.stopService(i);
	}
}
