/*
 * Click handler for the rides tab button: switches to the rides tab only when it is not already
 * selected.
 */
package com.syranix.free.networkUsers;

import android.view.View;

class RidesTabClickListener implements View.OnClickListener{
  final NetworkUsersActivity activity;
  RidesTabClickListener(NetworkUsersActivity activity){
    this.activity = activity;
  }
  @Override
  public void onClick(View v) {
    if(!activity.tab.equals(NetworkUsersTab.RIDE)){
      activity.selectTab(NetworkUsersTab.RIDE);
    }
  }
}
