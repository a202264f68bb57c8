/*
 * Completion callback that, when onComplete fires, has the route service's initializer save the
 * route using the activity captured at construction, so saving can happen whenever completion
 * arrives.
 */
package com.syranix.free;

import android.app.Activity;

import com.syranix.free.waitingActivity.CompletionCallback;

class RouteServiceActivityCallback implements CompletionCallback {
  final RouteService service;
  private final Activity activity;

  RouteServiceActivityCallback(RouteService service, final Activity activity) {
    this.service = service;
    this.activity = activity;
  }

  @Override
  public void onComplete() {
    service.initializer.saveRoute(activity);
  }
}
