/*
 * Opens the system share chooser with a plain-text message built from app string resources.
 */
package com.syranix.free.networkUsers;

import android.content.Intent;
import android.view.View;

import com.syranix.free.R;

class ShareClickListener implements View.OnClickListener{

  final NetworkUsersActivity activity;
  ShareClickListener(NetworkUsersActivity activity){
    this.activity = activity;
  }
  @Override
  public void onClick(View v) {
    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
    sharingIntent.setType("text/plain");
    // The subject joins two app strings with a space; the body appends the share link to the share
    // message.
    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app) + " " + activity.getResources().getString(R.string.app_name));
    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,activity.getResources().getString(R.string.top_activity_share_message)+" share.example/app");
    // createChooser makes the user pick a target each time instead of using a remembered default.
    activity.startActivity(Intent.createChooser(sharingIntent, activity.getResources().getString(
        R.string.top_activity_share_message_title)));
  }
}
