/*
 * On click, hides the pedestrian distance-status panel and tells the current route, reached
 * through the activity's bound route service, to stop its pedestrian part.
 */
package com.syranix.free;

import android.view.View;

class DistanceStatusClickListener implements View.OnClickListener {
  final PathRunnerActivity activity;

  DistanceStatusClickListener(PathRunnerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View view) {
    final View linearLayout = activity.findViewById(R.id.pedestrian_path_runner_activity_distance_status_LinearLayout);
    linearLayout.setVisibility(View.GONE);

    activity.routeService.getRoute().stopPedestrian();
  }
}
