/*
 * Item callback for the rides list: each item is cast to RideEntry and its user's avatar is
 * loaded.
 */
package com.syranix.free.networkUsers;

import com.syranix.free.signup.image.ImageLoader;

/**
 * Charge l'avatar de l'utilisateur d'un trajet de la liste.
 */
class RidesLoadCallback implements ItemLoadCallback {
  final RidesScrollListener listener;


  RidesLoadCallback(RidesScrollListener listener){
    this.listener = listener;
  }
  @Override
  public void loadItem(Object item, android.content.res.Resources resources,ImageLoader profileLoader){
    applyRide((RideEntry)item,resources,profileLoader);
  }
  public void applyRide(RideEntry item, android.content.res.Resources resources,ImageLoader profileLoader){
    // Uses the activity's resources and loader, reached through the scroll listener, rather than
    // the arguments.
    item.userProfil.loadAvatar(listener.activity.getResources(),listener.activity.profileLoader);
  }

}
