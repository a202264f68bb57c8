/*
 * Click handler for the co-travelers tab button: calls selectTab only when another tab is showing,
 * so repeated clicks do nothing.
 */
package com.syranix.free.networkUsers;

import android.view.View;

class TravelersTabClickListener implements View.OnClickListener{
    final NetworkUsersActivity activity;
    TravelersTabClickListener(NetworkUsersActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if(!activity.tab.equals(NetworkUsersTab.TRAVELERS)){
            activity.selectTab(NetworkUsersTab.TRAVELERS);
        }
    }
}
