/*
 * Shows two paged lists, co-travelers and rides, in tabs. onCreate loads the current user, sets up
 * each list with its adapter and scroll listener, and hooks the tab and share buttons. It then
 * calls refresh, which empties both adapters, resets paging and starts NetworkUsersLoadTask. Near
 * the end of a list, its scroll listener calls loadNextPage, which appends up to fifteen more
 * entries from the full list to the adapter and starts ProfilListLoadTask with an item callback.
 * sortByRelevance groups co-travelers by closeness to the user, with profiles that have a picture
 * first in each group.
 */
package com.syranix.free.networkUsers;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.syranix.free.R;
import com.syranix.free.cotravelers.CoTravelersAdapter;
import com.syranix.free.cotravelers.model.UserAndStatProfil;
import com.syranix.free.signup.UserProfil;
import com.syranix.free.signup.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NetworkUsersActivity extends android.support.v7.a.f {

  /**
   * Taille d'une page d'affichage.
   */
  private static int pageSize = 15;
  /**
   * Utilisateur connect?.
   */
  UserProfil currentUser;

  /**
   * Chargeur des images de profil.
   */
  ImageLoader profileLoader;

  /**
   * Onglet affich? / cliqu? par l'utilisateur.
   */
  NetworkUsersTab tab = NetworkUsersTab.TRAVELERS;

  /**
   * Etat de la liste des co-voyageurs
   */
  PagingState travelersPaging = new PagingState();

  /**
   * Etat de la liste des trajets
   */
  PagingState ridesPaging = new PagingState();

  /**
   * Menu de la l'activit?
   */
  Menu menu;

  /**
   * Liste des co-voyageurs
   */
  List travelers;
  /**
   * Liste d'affichage des co-voyageurs.
   */
  private ListView travelersList;
  /**
   * Adaptateur entre les donn?es des co-voyageurs et l'affichage.
   */
  CoTravelersAdapter travelersAdapter;

  /*
   * TRAJETS
   */

  /**
   * Liste des trajets
   */
  List<RideEntry> rides;
  /**
   * Liste d'affichage.
   */
  private ListView ridesList;
  /**
   * Adaptateur entre les données des trajets et l'affichage.
   */
  UserListAdapter ridesAdapter;

  /**
   * Shows one tab's content view and hides the other, colouring the chosen tab button blue and the
   * other dark grey; any tab value other than TRAVELERS selects the rides layout.
   */
  void selectTab(NetworkUsersTab tab){
    this.tab = tab;
    int selectedColor = Color.parseColor("#14ABEA");
    int deselectedColor = Color.rgb(68, 68, 68);
    if(tab.equals(NetworkUsersTab.TRAVELERS)){
      findViewById(R.id.network_users_activity_tab_users).setVisibility(View.VISIBLE);
      findViewById(R.id.network_users_activity_tab_rides).setVisibility(View.GONE);
      findViewById(R.id.network_users_activity_tab_cotravelers_ImageView).setBackgroundColor(selectedColor);
      findViewById(R.id.network_users_activity_tab_rides_ImageView).setBackgroundColor(deselectedColor);
    }else{
      findViewById(R.id.network_users_activity_tab_users).setVisibility(View.GONE);
      findViewById(R.id.network_users_activity_tab_rides).setVisibility(View.VISIBLE);
      findViewById(R.id.network_users_activity_tab_cotravelers_ImageView).setBackgroundColor(deselectedColor);
      findViewById(R.id.network_users_activity_tab_rides_ImageView).setBackgroundColor(selectedColor);
    }
  }

  /**
   * Appends the next page of items to displayed, where state.page is the index in items of the
   * first entry not yet shown. Example with 40 items: successive calls copy 0–14, 15–29, then
   * 30–39, leaving page at 15, 30 and 40. Synchronized on the activity so page updates from the
   * two lists don't interleave.
   */
  final synchronized void loadNextPage(List items, BaseAdapter adapter, List displayed,
      ImageLoader profileLoader, PagingState state, ItemLoadCallback callback){
    // No items: just clear loading so a later scroll can try again.
    if(items==null || items.isEmpty()){
      state.loading=false;
    } else {
      // Clipping to items.size() keeps the last page short instead of running past the end.
      int endIndex = Math.min(state.page + pageSize, items.size()); // calcul
      // l'indice
      // de
      // fin
      List itemsToDisplay = new ArrayList<Object>(items.subList(
          state.page, endIndex));

      // gestion des tailles des données
      displayed.addAll(itemsToDisplay);
      // The adapter is refreshed right after the append because displayed is the adapter's own
      // list.
      adapter.notifyDataSetChanged();

      // Loading is cleared only while unseen entries remain; once all are shown it stays true, and
      // both scroll listeners skip any call while it is true.
      if(displayed.size()<items.size()){
        state.loading = false;
      }
      // The background task gets only this slice and the callback.
      new ProfilListLoadTask(this, itemsToDisplay, callback, profileLoader,
          adapter).execute(new Void[0]);
      // page moves to endIndex so the next call starts after this slice.
      state.page=endIndex;

    }
  }




  /* *********************************************************************
   * UTILITAIRES
   * ********************************************************************* */

  /**
   * Trie les profils de co-voyageurs selon leur proximit? avec l'utilisateur
   * (m?me ville > m?me pays > m?me langue).
   *
   * @param travelers
   *          Liste à trier.
   */
  void sortByRelevance(List travelers, ProfileExtractor extractor) {

    if(currentUser!=null){ // les résultats diffèrent selon qu'on est connecté ou non
      // Each profile joins the first group it matches: same location, else same country, else same
      // language, else the rest; comparisons ignore case and skip fields null on either side.
      List<Object> sameTown = new ArrayList<Object>();
      List<Object> sameCountry = new ArrayList<Object>();
      List<Object> sameLanguage = new ArrayList<Object>();
      List<Object> rest = new ArrayList<Object>();

      for (Object item : travelers) {
        UserAndStatProfil userAndStat=extractor.extractProfile(item);

        if (currentUser.getProfile().getLocation() != null
            && userAndStat.getProfile().getProfile().getLocation() != null
            && currentUser
            .getProfile()
            .getLocation()
            .equalsIgnoreCase(
                userAndStat.getProfile().getProfile()
                    .getLocation()
            )) {
          sameTown.add(item);

        }else if (currentUser.getProfile().getCountry() != null
            && userAndStat.getProfile()
            .getProfile().getCountry() != null
            && currentUser
            .getProfile()
            .getCountry()
            .equalsIgnoreCase(
                userAndStat.getProfile().getProfile()
                    .getCountry())) { // compare les pays
          sameCountry.add(item);

        } else if (currentUser.getProfile().getLanguage() != null
            && userAndStat.getProfile()
            .getProfile()
            .getLanguage() != null
            && currentUser
            .getProfile()
            .getLanguage()
            .equalsIgnoreCase(
                userAndStat.getProfile().getProfile()
                    .getLanguage())) { // compare les langues
          sameLanguage.add(item);

        } else {
          rest.add(item);
        }

      }

      // The list is rebuilt in place, so anyone holding it sees the new order; within each group
      // profiles with a picture come first.
      travelers.clear();
      travelers.addAll(sortImagesFirst(sameTown, extractor));
      travelers.addAll(sortImagesFirst(sameCountry, extractor));
      travelers.addAll(sortImagesFirst(sameLanguage, extractor));
      travelers.addAll(sortImagesFirst(rest, extractor));
    }else{ // uniquement le pays
      // Without a signed-in user, only the device locale's country is compared.
      String country = this.getResources().getConfiguration().locale
          .getCountry(); // Recherche du pays de l'utilisateur
      // A null or empty locale country leaves the list in its original order.
      if ((country != null) && (!country.isEmpty())){

        List<Object> sameCountry = new ArrayList<Object>();
        List<Object> rest = new ArrayList<Object>();

        for (Object item : travelers) {

          UserAndStatProfil userAndStat=extractor.extractProfile(item);


          if ((userAndStat.getProfile().getProfile().getCountry() != null)
              && (country.equalsIgnoreCase(userAndStat.getProfile()
              .getProfile().getCountry()))) {
            sameCountry.add(item);

          } else {
            rest.add(item);
          }
        }
        travelers.clear();
        travelers.addAll(sortImagesFirst(sameCountry, extractor));
        travelers.addAll(sortImagesFirst(rest,extractor));
      }
    }
  }

  /**
   * Fait passer en t?te de liste les profils avec image.
   *
   * @param travelers Liste à trier
   * @return Liste tri?e avec les avatar en premier.
   */
  private List sortImagesFirst(List travelers, ProfileExtractor extractor) {
    // Splits into profiles with a non-null image URL and the rest, each keeping its input order,
    // then refills the given list in place and returns that same list.
    List<Object> withImages = new ArrayList<Object>(); // profils avec image
    List<Object> withoutImages = new ArrayList<Object>(); // profils sans image

    for (Object item : travelers) {
      UserAndStatProfil userAndStat=extractor.extractProfile(item);
      if (userAndStat.getProfile().getProfile().getProfileImageURL() != null)
        withImages.add(item);
      else
        withoutImages.add(item);
    }
    travelers.clear();
    travelers.addAll(withImages);
    travelers.addAll(withoutImages);
    return travelers;
  }

  /**
   * travelers is the full list loadNextPage pages from; the adapter's item list holds the rows
   * shown so far.
   */
  private void initTravelers(){
    travelers=new ArrayList<Object>();
    travelersList = (ListView) findViewById(R.id.network_users_activity_listView);
    travelersAdapter = new CoTravelersAdapter(this, null);
    travelersList.setAdapter(travelersAdapter);
    travelersList.setOnScrollListener(new CoTravelersScrollListener(this));
  }

  /**
   * Same layout for rides: rides is the full list, and the adapter's rides list is what has been
   * shown.
   */
  private void initRides(){
    rides=new ArrayList<RideEntry>();
    ridesList = (ListView) findViewById(R.id.network_users_activity_rides_listView);
    ridesAdapter = new UserListAdapter(this);
    ridesList.setAdapter(ridesAdapter);
    ridesList.setOnScrollListener(new RidesScrollListener(this));
  }

  private void initTabs(){
    findViewById(R.id.network_users_activity_tab_cotravelers_ImageView).setOnClickListener(new TravelersTabClickListener(this));
    findViewById(R.id.network_users_activity_tab_rides_ImageView).setOnClickListener(new RidesTabClickListener(this));

  }

  private void initShare(){
    findViewById(R.id.network_users_activity_share_LinearLayout).setOnClickListener(new ShareClickListener(this));
  }

  /**
   * Vide les listes et relance le chargement des co-voyageurs et des trajets.
   */
  private synchronized void refresh() {
    c(true);

    travelersAdapter.clearItems();
    travelersAdapter.notifyDataSetChanged();
    // The full travelers and rides lists are not cleared here; resetting page makes the next
    // loadNextPage start from their first entry.
    travelersPaging.page=0;

    ridesAdapter.clear();
    ridesAdapter.notifyDataSetChanged();
    ridesPaging.page=0;

    new NetworkUsersLoadTask(this).execute(); // lance la demande et l'affichage des trajets / des profils
  }

  /* *********************************************************************
   * ACTIVIT? ANDROID
   * ********************************************************************* */

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    a(5);

    setContentView(R.layout.network_users_activity);
    b(true);

    // Chargeur d'images
    profileLoader = new ImageLoader(this);

    // Recherche initiale
    travelersPaging.loading = false;


    // If this is null, sortByRelevance falls back to the locale country.
    currentUser = UserProfil.load(this); // récupère le profil de l'utilisateur

    // Lists, adapters and listeners must exist before refresh, which clears both adapters.
    initTravelers();

    initRides();

    initTabs();

    initShare();

    refresh();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.cotraveler_menu, menu);
    // Kept so the menu can be reached outside these callbacks.
    this.menu = menu;
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    switch (item.getItemId()) {
      case R.id.menu_co_travelers_refresh:
        // Hides the refresh entry before reloading.
        item.setVisible(false);

        refresh();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Both entries are hidden every time the menu is prepared, whatever visibility was set before.
    menu.findItem(R.id.menu_co_travelers_clear_data).setVisible(false);
    menu.findItem(R.id.menu_co_travelers_refresh).setVisible(false);
    return true;
  }
}
