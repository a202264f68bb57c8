/*
 * Click handler shared by the home screen's user-guide button and row; it starts UserGuideActivity
 * with no extras, unlike the menu path, which adds HideCheckBox.
 */
package com.syranix.free;

import android.content.Intent;
import android.view.View;

import com.syranix.free.userGuide.UserGuideActivity;

class UserGuideClickListener implements View.OnClickListener {
  final TopActivity activity;

  UserGuideClickListener(TopActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View view) {
    final Intent topActivityIntent = new Intent(activity.getApplicationContext(), UserGuideActivity.class);
    activity.startActivity(topActivityIntent);
  }
}
