/*
 * Handles a tap on a list row: a search result is first saved to LocationStore, then the point
 * either starts vehicle selection with the stored parameters (dynamic mode) or is handed back to
 * the caller.
 */
package com.syranix.free.favorisActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.syranix.free.customActivity.DriverProfil;
import com.syranix.free.database.PointName;
import com.syranix.free.dynamicParameters.DynamicParamPrefs;
import com.syranix.free.hitchhiker.car.HitchhikerConfiguration;
import com.syranix.free.locationdb.LocationStore;
import com.syranix.free.waitingActivity.SelectVehicleActivity;

class FavorisItemClickListener implements AdapterView.OnItemClickListener {
    final FavorisActivity activity;

    FavorisItemClickListener(FavorisActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        PointName pn = activity.adapter.getPointName(position);
        // Only search-result rows are saved; favourite rows already come from LocationStore.
        if(position < activity.adapter.searchResults.size()){
            LocationStore.savePoint(activity.getApplicationContext(), pn);
        }
        if(activity.dynamicMode) {
            // This branch keeps the activity open and forwards the point with the hitchhiker
            // configuration and driver profile from DynamicParamPrefs and the activity's vehicle.
            Intent intent = new Intent(activity, SelectVehicleActivity.class);
            intent.putExtra("DynamicRidesharingLaunch", true);
            intent.putExtra("PointName", pn);
            intent.putExtra("SaveConfigAsDefault", true);
            HitchhikerConfiguration hc = DynamicParamPrefs.loadHitchhikerConfig(activity);
            DriverProfil dp = DynamicParamPrefs.loadDriverProfile(activity);
            intent.putExtra("HitchhikerConfiguration", hc);
            intent.putExtra("DriverProfil", dp);
            intent.putExtra("Vehicle", activity.vehicle);
            activity.startActivity(intent);
        }
        else {
            Intent intent = new Intent();
            intent.putExtra("Location", pn);
            // checking if this item is the "My Location" item
            intent.putExtra("IsMyLocation", activity.showMyLocation && position == activity.adapter.searchResults.size());
            activity.setResult(Activity.RESULT_OK, intent);
            // setResult comes before finish so the caller receives RESULT_OK with the chosen
            // point.
            activity.finish();
        }
    }
}
