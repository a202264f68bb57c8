/*
 * Shows one list with geocoded search results above the saved favourite places, and lets the user
 * search, dictate, pick or delete an entry. Typed or spoken text goes through SearchClickListener
 * to a background SearchTask, and FavorisAdapter holds both lists behind the ListView. A tap
 * either launches SelectVehicleActivity in dynamic mode or returns the chosen point to the caller
 * and finishes. The helper listeners reach back into this activity's package-private fields, and
 * the static activityAction lets other screens tell it, on its next resume, to finish or to offer
 * a regular ride.
 */
package com.syranix.free.favorisActivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.syranix.free.R;
import com.syranix.free.database.TransportMode;
import com.syranix.free.dynamicParameters.DynamicParamPrefs;
import com.syranix.free.util.AddressAutoCompleteAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays the favourite locations and the address search results
 */
public class FavorisActivity extends android.support.v7.a.f {
    /**
     * Shared by every instance and written outside this class; onResume reads it to decide whether
     * to finish or to show the new-path dialog.
     */
    public static FavorisAction activityAction = FavorisAction.NONE;
    ListView destinationList;
    AutoCompleteTextView destinationField;
    FavorisAdapter adapter;
    AddressAutoCompleteAdapter suggestionAdapter;
    /**
     * True while a SearchTask runs; SearchClickListener ignores taps until
     * SearchTask.onPostExecute sets it back to false.
     */
    boolean searching;
    /**
     * When true a tapped entry launches vehicle selection, otherwise it is sent back as the
     * activity result.
     */
    boolean dynamicMode = true;
    boolean showMyLocation = false;
    boolean displayDestination = true;
    int vehicle;

    /**
     * Shared with SpeechClickListener so the recogniser's reply can be told apart from the
     * parameters screen, which uses request code 1000.
     */
    static int SPEECH_REQUEST_CODE = 16844;


    private void setupSpeechButton() {
        final View speechButton = this.findViewById(R.id.speakButton);
        List<ResolveInfo> activities = this.getPackageManager().queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        // The button is hidden when no installed activity answers ACTION_RECOGNIZE_SPEECH; the
        // listener is attached anyway and hides the button itself if launching still fails.
        if(activities.isEmpty()) {
            speechButton.setVisibility(View.GONE);
        }
        else {
            speechButton.setVisibility(View.VISIBLE);
        }
        speechButton.setOnClickListener(new SpeechClickListener(this, speechButton));
    }

    /**
     * Offers to schedule the route as a regular ride: "no" uses DismissClickListener, "yes" uses
     * AutoStartClickListener.
     */
    private void showNewPathDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // Setting Dialog Message
        alertDialog.setMessage(this.getResources().getString(R.string.auto_start_new_path1)
                + "\n\n" + this.getResources().getString(R.string.auto_start_new_path2));
        // Setting Dialog Title
        alertDialog.setTitle(R.string.top_activity_schedule_regular_ride);
        // Setting no Button
        alertDialog.setNegativeButton(this.getResources().getString(R.string.remove_path_alertdialog_no), new DismissClickListener(this));
        alertDialog.setPositiveButton(this.getResources().getString(R.string.remove_path_alertdialog_yes)+"...", new AutoStartClickListener(this));
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            // Request code 1000 is the one passed to DynamicParamPrefs.startForResult from the
            // options menu, so the returned parameters are stored here.
            if (requestCode == 1000) {
                DynamicParamPrefs.saveFromIntent(this, data);
            } else if(requestCode == SPEECH_REQUEST_CODE) {
                ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // Only the first phrase is used (SpeechClickListener asks for one); a search
                // starts at once, and null is passed because SearchClickListener.onClick never
                // reads its view.
                if(!results.isEmpty()) {
                    this.destinationField.setText(results.get(0));
                    new SearchClickListener(this).onClick(null);
                }
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(5);

        setContentView(R.layout.dynamic_ridesharing_select_destination);
        b(true);
        c(false);
        // Missing extras fall back to pedestrian, dynamic mode, no my-location entry and the
        // destination hint.
        this.vehicle = getIntent().getIntExtra("Vehicle", TransportMode.Pedestrian.ordinal());
        this.dynamicMode = getIntent().getBooleanExtra("isDynamic", true);
        this.showMyLocation = getIntent().getBooleanExtra("DisplayMyLocation", false);
        this.displayDestination = getIntent().getBooleanExtra("IsDisplayDestination", true);
        destinationList = (ListView)findViewById(R.id.destinationListView);
        adapter = new FavorisAdapter(this, dynamicMode, showMyLocation);
        adapter.loadFavorites();
        destinationList.setAdapter(adapter);
        destinationList.setOnItemClickListener(new FavorisItemClickListener(this));
        destinationList.setOnItemLongClickListener(new FavorisItemLongClickListener(this));

        suggestionAdapter = new AddressAutoCompleteAdapter(this, android.R.layout.simple_list_item_1);
        destinationField = (AutoCompleteTextView)findViewById(R.id.favoris_activity_destination_EditTextView);
        // With displayDestination false the field asks for a departure point instead of a
        // destination.
        if(displayDestination)
            destinationField.setHint(R.string.address_to_search);
        else
            destinationField.setHint(R.string.create_new_route_departure);

        destinationField.setAdapter(suggestionAdapter);
        destinationField.addTextChangedListener(new SearchTextWatcher(this));

        View searchButton = findViewById(R.id.favoris_activity_search_destination_ImageButton);
        searchButton.setOnClickListener(new SearchClickListener(this));
        searching = false;
        setupSpeechButton();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.favoris_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        switch (item.getItemId()) {
            case R.id.menu_favoris_param:
                DynamicParamPrefs.startForResult(1000, this);
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returns true without calling the superclass, so the menu is always shown.
        return true;
    }

    @Override
    public void onResume() {
        System.out.println("OnResume Favoris Activity : " + FavorisActivity.activityAction);
        if(FavorisAction.FINALIZE.equals(FavorisActivity.activityAction))
            //Finish when internal application exit
            this.finish();
        else if(FavorisAction.CREATE_NEW.equals(FavorisActivity.activityAction)) {
            this.showNewPathDialog();
            adapter.loadFavorites();
            runOnUiThread(new RefreshRunnable(this));
            //Reset static reference
            FavorisActivity.activityAction = FavorisAction.NONE;
        }
        super.onResume();
    }
}
