/*
 * Keeps the path runner's pause/resume menu item in step with the static PathRunnerActivity.paused
 * flag. togglePause stops or restarts the route, flips the flag, updates the item's title and
 * icon, and asks for the options menu to be rebuilt; refreshPauseItem only reapplies the current
 * flag to a freshly built menu.
 */
package com.syranix.free;

import android.view.Menu;
import android.view.MenuItem;

class PauseResumeMenuHandler {
  final PathRunnerActivity activity;

  PauseResumeMenuHandler(PathRunnerActivity activity) {
    this.activity = activity;
  }

  void refreshPauseItem(final Menu menu) {
    final MenuItem item = menu.findItem(R.id.menu_path_runner_Pause_Resume);
    setPauseItemState(item);
  }

  private void setPauseItemState(final MenuItem item) {
    // The item always offers the opposite of the current state: not paused shows the pause action,
    // paused shows the resume action.
    if (!PathRunnerActivity.paused) {
      item.setTitle(R.string.pause_running_activity);
      item.setIcon(R.drawable.ic_media_pause);
    } else {
      item.setTitle(R.string.resume_running_activity);
      item.setIcon(R.drawable.ic_media_play);
    }
  }

  public void togglePause(final MenuItem item) {
    if (!PathRunnerActivity.paused) {
      activity.routeService.getRoute().stop(activity);

      PathRunnerActivity.paused = true;
   } else {
      activity.routeService.getRoute().restart();

      PathRunnerActivity.paused = false;
    }

    setPauseItemState(item);
    // Invalidating makes Android rebuild the menu, so the new state also reaches the rebuilt item.
    android.support.v4.app.ActivityCompat.invalidateOptionsMenu(activity);
  }
}
