/*
 * Relays any broadcast it receives as a new broadcast with the action RunningRouteClose and no
 * extras.
 */
package com.syranix.free.waitingActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RunningRouteCloseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.sendBroadcast(new Intent("RunningRouteClose"));
    }
}
