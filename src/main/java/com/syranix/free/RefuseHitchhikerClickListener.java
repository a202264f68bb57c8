/*
 * On click, hides the pedestrian distance-status, refuse-hitchhiker and start-with-hitchhiker
 * panels, then asks the current route to pause its pedestrian activity. All three panels are
 * hidden before the route call, whichever of them was showing.
 */
package com.syranix.free;

import android.view.View;

class RefuseHitchhikerClickListener implements View.OnClickListener {
  final PathRunnerActivity activity;

  RefuseHitchhikerClickListener(PathRunnerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View view) {
    final View linearLayout = activity.findViewById(R.id.pedestrian_path_runner_activity_distance_status_LinearLayout);
    linearLayout.setVisibility(View.GONE);
    activity.findViewById(R.id.pedestrian_path_runner_activity_refuseHitchhikerLinearLayout).setVisibility(View.GONE);
    activity.findViewById(R.id.pedestrian_start_route_with_hitchhikerLinearLayout).setVisibility(View.GONE);

    activity.routeService.getRoute().pausePedestrianActivity(activity);
  }
}
