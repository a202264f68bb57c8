/*
 * Tears down a running path: marks the run paused, shows the closing panel, shuts down the
 * activity's executors and usage timer, resets the favorites action and writes two preference
 * flags. It then checks whether the route reached its target; a finished route outside taxi mode
 * is saved through the route service, while every other case just stops the service or finishes
 * the activity.
 */
package com.syranix.free;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.syranix.free.favorisActivity.FavorisAction;
import com.syranix.free.favorisActivity.FavorisActivity;
import com.syranix.free.image.route.PathRunner;

class RouteStopHandler {
  final PathRunnerActivity activity;

  RouteStopHandler(PathRunnerActivity activity) {
    this.activity = activity;
  }


  public void stopRoute(final boolean isStopOnly) {
    boolean finished = false;

    // This static flag is the one PauseResumeMenuHandler reads, so its menu item offers resume
    // after a stop.
    PathRunnerActivity.paused = true;

    activity.ignoreBack = true;

    activity.updateRunningViews();

    activity.findViewById(R.id.path_runner_activity_waiting_close_LinearLayout).setVisibility(View.VISIBLE);

    activity.findViewById(R.id.waiting_to_start).setVisibility(View.GONE);
    activity.findViewById(R.id.waiting_first_location).setVisibility(View.GONE);

    // Each executor and the timer is null-checked because any of them may not have been created
    // yet.
    if (activity.tripExecutor != null) {
      activity.tripExecutor.shutdown();
    }
    if (activity.usageTimer != null) {
      activity.usageTimer.stop();
    }

    if (activity.startExecutor != null) {
      activity.startExecutor.shutdown();
    }
    if (activity.updateExecutor != null) {
      activity.updateExecutor.shutdown();
    }

    FavorisActivity.activityAction = FavorisAction.NONE;

    // Both flags are written as true and committed synchronously before the route outcome is
    // decided.
    if (activity.preferences != null) {
      final SharedPreferences.Editor editor = activity.preferences.edit();
      editor.putBoolean("DisplayCheckVersion", true);
      editor.putBoolean("ShowAlertInfo", true);
      editor.commit();
    }

    final Bundle extras = activity.getIntent().getExtras();
    // Requires the launch intent to carry extras; a missing TaxiMode key reads as false.
    final boolean isTaxiTuto = extras.getBoolean("TaxiMode");
    // finished stays false when there is no service or no route, so those cases take the plain
    // stop branch below.
    if (activity.routeService != null) {
      final PathRunner pathProgressData = activity.routeService.getRoute();
      if (pathProgressData != null) {
        finished = pathProgressData.hasReachedTarget();
      }
    }
    final boolean runFinished = finished;
    // Example: target reached with TaxiMode false takes the save branch; target reached in taxi
    // mode, or not reached at all, takes the stop branch.
    if (runFinished && !isTaxiTuto) {
      // CREATE_NEW overrides the NONE written above, on this path only.
      FavorisActivity.activityAction = FavorisAction.CREATE_NEW;

      activity.updateRunningViews();

      final android.support.v7.a.a_2 bar = activity.f();
      if (bar != null) {
        bar.c();
      }
      // With no bound service the route cannot be saved, so the app-level service is stopped and
      // the screen closed instead.
      if (activity.routeService != null) {
        activity.routeService.stopAndSave(activity);
      } else {
        final Application application = activity.getApplication();
        if (application != null) {
          final AppApplication appApplication = (AppApplication) application;
          appApplication.stopRouteService();
        }
        activity.finish();
      }
    } else {
      // Unfinished or taxi-mode path: stop without saving, or just close the screen if no service
      // is bound.
      if (activity.routeService != null) {
        activity.routeService.stop(activity);
      } else {
        activity.finish();
      }
    }
  }
}
