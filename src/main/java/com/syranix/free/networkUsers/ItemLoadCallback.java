package com.syranix.free.networkUsers;

import android.content.res.Resources;

import com.syranix.free.signup.image.ImageLoader;

/**
 * Callback ex?cut? apr?s chargement des d?tails d'un ?lement de la
 * liste.
 */
public interface ItemLoadCallback {
  /**
   * Charger les donn?es/l'image de l'?l?ment appel'.
   *
   * @param item
   *          El?ment de la liste.
   * @param resources
   *          Ressources de l'application.
   * @param profileLoader
   *          Chargeur d'avatars.
   */
  public void loadItem(Object item, Resources resources, ImageLoader profileLoader);
}
