/*
 * Service connection for the hitchhiker car-ride activity: once the route service is bound, it
 * unwraps the binder and stores the service in the activity's routeService field, where the rest
 * of that screen reads it.
 */
package com.syranix.free;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

class HitchhikerServiceConnection implements ServiceConnection {
  final CarRideHitchhikerActivity activity;

  HitchhikerServiceConnection(final CarRideHitchhikerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onServiceConnected(final ComponentName name, final IBinder binder) {
    Log.d("PathRunnerActivity", "setWaitingFinePosition begging");
    // The cast holds only while the bound service hands back a RouteServiceBinder; any other
    // binder type throws ClassCastException here.
    activity.routeService = ((RouteServiceBinder) binder).getService();
  }

  /**
   * A disconnect leaves the stored routeService reference untouched.
   */
  @Override
  public void onServiceDisconnected(final ComponentName name) {
  }
}
