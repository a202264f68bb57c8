/*
 * On click, asks the current route, through the activity's bound route service, to resume its
 * pedestrian activity; no views are changed here.
 */
package com.syranix.free;

import android.view.View;

class RouteFinishClickListener implements View.OnClickListener {
  final PathRunnerActivity activity;

  RouteFinishClickListener(PathRunnerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View view) {
    activity.routeService.getRoute().resumePedestrianActivity(activity);
  }
}
