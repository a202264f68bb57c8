/*
 * On click, hides the car screen's waiting, confirm and refuse answer panels and the
 * start-route-with-hitchhiker panel, then asks the current route to resume the car route. All four
 * panels are cleared first, so no hitchhiker prompt stays visible once the route resumes.
 */
package com.syranix.free;

import android.view.View;

class WaitingHitchhikerClickListener implements View.OnClickListener {
  final PathRunnerActivity activity;

  WaitingHitchhikerClickListener(PathRunnerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View view) {
    final View waitingHitchhikerAnswerView = activity.findViewById(R.id.car_waitingHitchhikerAnswerLinearLayout);
    final View confirmHitchhikerAnswerView = activity.findViewById(R.id.car_confirmHitchhikerAnswerLinearLayout);
    final View refuseHitchhikerAnswerView = activity.findViewById(R.id.car_refuseHitchhikerAnswerLinearLayout);
    waitingHitchhikerAnswerView.setVisibility(View.GONE);
    confirmHitchhikerAnswerView.setVisibility(View.GONE);
    refuseHitchhikerAnswerView.setVisibility(View.GONE);
    activity.findViewById(R.id.car_start_route_with_hitchhikerLinearLayout).setVisibility(View.GONE);

    activity.findViewById(R.id.car_start_route_with_hitchhikerLinearLayout).setVisibility(View.GONE);

    // Assumes routeService is already bound when the panel is clicked, as the other route click
    // listeners here do.
    activity.routeService.getRoute().resumeCarRoute();
  }
}
