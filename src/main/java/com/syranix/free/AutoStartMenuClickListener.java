/*
 * Click handler that opens the auto-start manager screen; TopActivity attaches one instance to
 * both the ridesharing image button and the row around it.
 */
package com.syranix.free;

import android.content.Intent;
import android.view.View;

import com.syranix.free.autoStart.activity.AutoStartMgrActivity;

class AutoStartMenuClickListener implements View.OnClickListener {
  final TopActivity activity;

  AutoStartMenuClickListener(TopActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View view) {
    final Intent topActivityIntent = new Intent(activity.getApplicationContext(), AutoStartMgrActivity.class);
    activity.startActivity(topActivityIntent);
  }
}
