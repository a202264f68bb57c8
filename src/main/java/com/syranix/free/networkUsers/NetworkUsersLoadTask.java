/*
 * Fetches the user, co-traveler and ride lists with one JSON POST and puts them into the
 * activity's lists and adapters. doInBackground hands off to loadUsers, which builds the request
 * from activity.currentUser, parses the response into a NetworkUsersResult and falls back to empty
 * lists on failure. onPostExecute then passes that result to applyResults on the UI thread.
 * applyResults fills activity.travelers with co-travelers first, replaces activity.rides, and
 * starts paged avatar loading for both lists.
 */
package com.syranix.free.networkUsers;

import android.os.AsyncTask;
import android.util.Log;

import com.syranix.free.R;
import com.syranix.free.cotravelers.model.UserAndStatProfil;
import com.syranix.free.util.CountryCodeResolver;
import com.syranix.free.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

class NetworkUsersLoadTask extends AsyncTask<Void, Void, NetworkUsersResult> {

    final NetworkUsersActivity activity;

    NetworkUsersLoadTask(NetworkUsersActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Any exception from building the request, posting it or parsing Users lands in the outer
     * catch. That catch resets every list to empty and usersCount to null, discarding anything
     * parsed before it.
     */
    protected NetworkUsersResult loadUsers(Void... params)
    {
        NetworkUsersResult result = new NetworkUsersResult(activity);
        Log.e("NetworkUsersActivity","execute url begin");
        try
        {

            JSONObject json = new JSONObject();

            json.put("AppIdentifier", "APP_IDENTIFIER_PLACEHOLDER");
            json.put("Country", CountryCodeResolver.getCountryCode(activity.currentUser, activity.getResources()));

            // Co-travelers are requested only when the user, their profile and their id are all
            // present; otherwise the request carries no user fields.
            boolean getCoTravelers = true;

            if (activity.currentUser != null && activity.currentUser.getProfile() != null)
            {
                if (activity.currentUser.getId() != null)
                {
                    json.put("UserId", activity.currentUser.getId());
                    json.put("ValidatedId", activity.currentUser.getProfile().getValidatedId());
                    json.put("ProviderId", activity.currentUser.getProfile().getProviderId());
                }
                else
                {
                    getCoTravelers = false;
                }
            }
            else
            {
                getCoTravelers = false;
            }

            json.put("GetCoTravelers", getCoTravelers);
            json.put("GetRides", true);

            // The request body always carries AppIdentifier, Country and GetRides, whatever the
            // user state.
            JSONObject response = JsonUtils.postJson("https://api.example/v1/user/GetAllUsers", json);

            Log.e("NetworkUsersActivity","execute url end");

            if (response != null)
            {
                result.usersCount = JsonUtils.optLong(response, "UsersCount");
                result.profiles = UserAndStatProfil.listFromJson(
                        JsonUtils.optJsonArray(response, "Users"), activity.getResources());

                // Parse failures in CoTravelers or Rides are caught separately, so one bad section
                // yields an empty list without losing the users.
                if (getCoTravelers)
                {
                    try
                    {
                        result.coTravelers = UserAndStatProfil.listFromJson(
                                JsonUtils.optJsonArray(response, "CoTravelers"), activity.getResources());
                    }
                    catch (Exception e)
                    {
                        result.coTravelers = new ArrayList<UserAndStatProfil>();
                    }
                }
                else
                {
                    result.coTravelers = new ArrayList<UserAndStatProfil>();
                }

                try
                {
                    result.rides = RideEntry.parseRides(
                            JsonUtils.optJsonArray(response, "Rides"), activity);
                }
                catch (Exception e)
                {
                    result.rides = new ArrayList<RideEntry>();
                }
            }
            else
            {
                // A null response gives the same empty state as a thrown exception.
                result.profiles = new ArrayList<UserAndStatProfil>();
                result.coTravelers = new ArrayList<UserAndStatProfil>();
                result.rides = new ArrayList<RideEntry>();
                result.usersCount = null;
            }
        }
        catch (Exception e)
        {
            result.profiles = new ArrayList<UserAndStatProfil>();
            result.coTravelers = new ArrayList<UserAndStatProfil>();
            result.rides = new ArrayList<RideEntry>();
            result.usersCount = null;
        }

        return result;
    }

    /**
     * Runs on the UI thread. The lists are applied only when all three are non-null, but the
     * refresh item is shown in every case.
     */
    protected void applyResults(NetworkUsersResult result)
    {
        if (result != null)
        {
            if (result.coTravelers != null && result.profiles != null && result.rides != null)
            {
                activity.travelers.clear();
                // The count equals the size of the leading co-traveler block. With 2 co-travelers
                // and 5 other profiles, positions 0–1 are co-travelers and 2–6 are the rest.
                activity.travelersAdapter.setVotableCount(result.coTravelers.size());
                activity.travelers.addAll(result.profiles);
                // At this point the list holds only result.profiles, so co-travelers do not pass
                // through sortByRelevance.
                activity.sortByRelevance(activity.travelers, new IdentityProfilMapper(this));
                // co-travelers are listed before the other users
                activity.travelers.addAll(0, result.coTravelers);

                activity.loadNextPage(activity.travelers, activity.travelersAdapter,
                        activity.travelersAdapter.getItems(), activity.profileLoader, activity.travelersPaging,
                        new ProfilBindCallback(this));

                activity.rides.clear();
                activity.rides.addAll(result.rides);
                activity.ridesAdapter.notifyDataSetChanged();

                // Rides are sorted by the profile of each ride's user, which RideProfilMapper
                // pulls out.
                activity.sortByRelevance(activity.rides, new RideProfilMapper(this));

                activity.loadNextPage(activity.rides, activity.ridesAdapter, activity.ridesAdapter.getRides(),
                        activity.profileLoader, activity.ridesPaging, new RideProfilBindCallback(this));
            }
        }

        activity.menu.findItem(R.id.menu_co_travelers_refresh).setVisible(true);
        activity.c(false);
    }

    @Override
    protected NetworkUsersResult doInBackground(Void... args) {
        return loadUsers(args);
    }

    @Override
    protected void onPostExecute(NetworkUsersResult result) {
        applyResults(result);
    }
}
