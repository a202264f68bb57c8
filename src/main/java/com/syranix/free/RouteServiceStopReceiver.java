/*
 * Broadcast receiver that, for any broadcast it receives, asks the application to stop the route
 * service. It ignores the intent's action and extras, and does nothing while the service has no
 * application attached.
 */
package com.syranix.free;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RouteServiceStopReceiver extends BroadcastReceiver {
  final RouteService service;

  RouteServiceStopReceiver(RouteService service) {
    this.service = service;
  }

  @Override
  public void onReceive(final Context context, final Intent intent) {
    final Application application = service.getApplication();
    if (application != null) {
      // The cast assumes the app's Application class is AppApplication.
      final AppApplication appApplication = (AppApplication) application;
      appApplication.stopRouteService();
    }
  }
}
