package com.syranix.free.networkUsers;

import android.widget.AbsListView;

class RidesScrollListener implements AbsListView.OnScrollListener {
  final NetworkUsersActivity activity;
  RidesScrollListener(NetworkUsersActivity activity){
    this.activity = activity;
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem,
      int visibleItemCount, int totalItemCount) {
    // Loads the next page once the last visible row is within five of the
    // end. Example: 30 items with 10 visible triggers from firstVisibleItem 15.
    if (firstVisibleItem + visibleItemCount >= totalItemCount - 5
        && totalItemCount != 0 && !activity.ridesPaging.loading) {
      // Blocks repeat requests until loadNextPage clears the flag.
      activity.ridesPaging.loading = true;
      activity.loadNextPage(activity.rides, activity.ridesAdapter, activity.ridesAdapter.getRides(),
          activity.profileLoader, activity.ridesPaging, new RidesLoadCallback(this));

    }
  }
}
