/*
 * On click, asks the current route to destroy its pedestrian activity, passing the path runner
 * activity along; the listener itself changes no views.
 */
package com.syranix.free;

import android.view.View;

class RouteHitchhikerClickListener implements View.OnClickListener {
  final PathRunnerActivity activity;

  RouteHitchhikerClickListener(PathRunnerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View view) {
    activity.routeService.getRoute().destroyPedestrianActivity(activity);
  }
}
