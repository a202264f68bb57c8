/*
 * Item callback for the co-travelers list: loadItem casts each item to UserAndStatProfil and loads
 * its avatar.
 */
package com.syranix.free.networkUsers;

import com.syranix.free.cotravelers.model.UserAndStatProfil;
import com.syranix.free.signup.image.ImageLoader;

/**
 * Charge l'avatar d'un co-voyageur de la liste.
 */
class CoTravelersLoadCallback implements ItemLoadCallback {
  final CoTravelersScrollListener listener;
  CoTravelersLoadCallback(CoTravelersScrollListener listener){
    this.listener = listener;

  }

  /**
   * Uses the owning activity's resources and loader, reached through the scroll listener, not the
   * arguments passed in.
   */
  public void applyProfile(UserAndStatProfil item, android.content.res.Resources resources,ImageLoader profileLoader){
    item.loadAvatar(listener.activity.getResources(),listener.activity.profileLoader);
  }

  @Override
  public void loadItem(Object item, android.content.res.Resources resources,ImageLoader profileLoader){
    // An item of any other type throws ClassCastException here.
    applyProfile((UserAndStatProfil)item,resources,profileLoader);
  }
}
