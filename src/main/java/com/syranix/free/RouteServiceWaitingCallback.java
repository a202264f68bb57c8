/*
 * Completion callback that, when onComplete fires, starts the route service's initializer; it
 * holds no other state.
 */
package com.syranix.free;

import com.syranix.free.waitingActivity.CompletionCallback;

class RouteServiceWaitingCallback implements CompletionCallback {
  final RouteService service;

  RouteServiceWaitingCallback(RouteService service) {
    this.service = service;
  }

  @Override
  public void onComplete() {
    service.initializer.start();
  }
}
