/*
 * On click, swaps the car screen from the confirm-answer panel to the start-route-with-hitchhiker
 * panel, then resumes the car activity of the route held by the activity's bound route service.
 */
package com.syranix.free;

import android.view.View;

class ConfirmHitchhikerClickListener implements View.OnClickListener {
  final PathRunnerActivity activity;

  ConfirmHitchhikerClickListener(PathRunnerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View view) {
    activity.findViewById(R.id.car_confirmHitchhikerAnswerLinearLayout).setVisibility(View.GONE);
    activity.findViewById(R.id.car_start_route_with_hitchhikerLinearLayout).setVisibility(View.VISIBLE);
    activity.routeService.getRoute().resumeCarActivity(activity);
  }
}
