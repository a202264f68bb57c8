package com.syranix.free.networkUsers;

/**
 * Etat de pagination de la liste.
 */
public class PagingState {

  /**
   * Index du prochain élément à afficher.
   */
  public int page = 0;

  /**
   * Loading in progress
   */
  public boolean loading = false;
}
