/*
 * Holds the path runner's traffic-layer setting, read once at construction from the activity's
 * preferences under TrafficDisplay with false as default. toggleTrafficDisplay flips it, saves it,
 * applies it to the map controller when one exists and updates the menu icon; updateMenu reapplies
 * the icon to a rebuilt menu.
 */
package com.syranix.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.MenuItem;

class TrafficDisplayMenuHandler {
  final PathRunnerActivity activity;
  private boolean trafficDisplayOn;

  public TrafficDisplayMenuHandler(PathRunnerActivity activity, Context context) {
    this.activity = activity;
    // activity.preferences must already be set when the handler is built.
    trafficDisplayOn = activity.preferences.getBoolean("TrafficDisplay", false);
  }

  private void updateTrafficIcon(final MenuItem menuItem) {
    if (trafficDisplayOn) {
      menuItem.setIcon(R.drawable.btn_check_buttonless_on);
    } else {
      menuItem.setIcon(R.drawable.btn_check_buttonless_off);
    }
  }

  public void updateMenu(final Menu menu) {
    MenuItem item = menu.findItem(R.id.menu_path_runner_display_trafic);
    updateTrafficIcon(item);
  }

  public void toggleTrafficDisplay(final MenuItem item) {
    // Change traffic display status.
    trafficDisplayOn = !trafficDisplayOn;
    SharedPreferences.Editor editor = activity.preferences.edit();
    editor.putBoolean("TrafficDisplay", trafficDisplayOn);
    editor.commit();
    // With no map controller yet, the new value is still saved and shown on the icon.
    if (activity.mapController != null) {
      activity.mapController.setTrafficEnabled(trafficDisplayOn);
    }

    // Change the menu item icon.
    updateTrafficIcon(item);

    // Invalidating rebuilds the menu, where updateMenu sets the icon from the same saved flag.
    android.support.v4.app.ActivityCompat.invalidateOptionsMenu(activity);
  }
}
