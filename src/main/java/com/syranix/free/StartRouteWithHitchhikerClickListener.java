/*
 * On click, replaces the pedestrian distance-status panel with the start-route-with-hitchhiker
 * panel, then asks the current route, through the bound route service, to stop its pedestrian
 * activity, passing this activity in.
 */
package com.syranix.free;

import android.view.View;

class StartRouteWithHitchhikerClickListener implements View.OnClickListener {
  final PathRunnerActivity activity;

  StartRouteWithHitchhikerClickListener(PathRunnerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View view) {
    activity.findViewById(R.id.pedestrian_path_runner_activity_distance_status_LinearLayout).setVisibility(View.GONE);
    activity.findViewById(R.id.pedestrian_start_route_with_hitchhikerLinearLayout).setVisibility(View.VISIBLE);

    activity.routeService.getRoute().stopPedestrianActivity(activity);
  }
}
