/*
 * Binder handed to bound clients; getService returns the RouteService it was built with, so
 * callers can call the service directly.
 */
package com.syranix.free;

import android.os.Binder;

public class RouteServiceBinder extends Binder {
  final RouteService service;

  public RouteServiceBinder(RouteService service) {
    this.service = service;
  }

  public RouteService getService() {
    return service;
  }
}
