package com.syranix.free.networkUsers;

import android.widget.AbsListView;

class CoTravelersScrollListener implements AbsListView.OnScrollListener {
  final NetworkUsersActivity activity;
  CoTravelersScrollListener(NetworkUsersActivity activity){
    this.activity = activity;
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem,
                       int visibleItemCount, int totalItemCount) {
    // Fires once the last visible row is within five of the end. Example: 30 items with 10
    // visible triggers from firstVisibleItem 15 onward.
    if (firstVisibleItem + visibleItemCount >= totalItemCount - 5
        && totalItemCount != 0 && !activity.travelersPaging.loading) {
      // Set before loading so that later scroll events skip until loadNextPage clears it.
      activity.travelersPaging.loading = true;
      activity.loadNextPage(activity.travelers, activity.travelersAdapter, activity.travelersAdapter.getItems(),
          activity.profileLoader, activity.travelersPaging, new CoTravelersLoadCallback(this));

    }
  }
}
