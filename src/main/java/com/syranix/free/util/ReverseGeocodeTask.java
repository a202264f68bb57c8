/*
 * Resolves the address of a GeoPoint and shows it in a TextView. Execution runs the lookup in
 * doInBackground, then posts an AddressTextUpdater to the UI thread, which fills addressView and
 * hides progressView. Lookups try the platform Geocoder when one is present and fall back to
 * GoogleGeocoder when it is absent or throws an IOException. The static findAddress offers the
 * same lookup without any views. The class also hosts a static helper that opens a rename dialog,
 * whose save and cancel buttons are handled by SaveRouteClickListener and CancelDialogListener.
 */
package com.syranix.free.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syranix.free.R;
import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.database.PathDao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Une tâche asynchrone qui recherche l'adresse d'un point GPS et l'affiche. */
public class ReverseGeocodeTask extends AsyncTask<Void, Void, Void> {
    private GeoPoint point;
    /**
     * Package-private so that AddressTextUpdater can write the result and hide progressView from
     * the UI thread.
     */
    TextView addressView;
    View progressView;
    private Activity activity;

    public ReverseGeocodeTask(Activity activity, GeoPoint point, TextView addressView, View progressView) {

        this.point = point;
        this.addressView = addressView;
        this.progressView = progressView;
        this.activity = activity;
    }

    /**
     * Returns the first of up to three candidate addresses, or null when none is found.
     * Coordinates are converted back from E6: 48856613 / 1E6 gives 48.856613.
     */
    public static Address findAddress(GeoPoint point, Context baseContext) {
        Geocoder geocoder = new Geocoder(baseContext, baseContext.getResources().getConfiguration().locale);
        List<Address> addresses;
        try {
            // When no platform geocoder exists, the web service is queried directly instead.
            if (android.location.Geocoder.isPresent()) {
                addresses = geocoder.getFromLocation(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6,
                        3);
            } else  {
                addresses = GoogleGeocoder.geocodeLatLng(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6,
                        3,
                        baseContext.getResources().getConfiguration().locale) ;
            }
        } catch (IOException e) {
            // An IOException from the platform geocoder leads to one retry through the web
            // service; if that throws too, the result is an empty list.
            try {
                addresses = GoogleGeocoder.
                        geocodeLatLng(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6,
                                3,
                                baseContext.getResources().getConfiguration().locale);
            } catch (Exception e2) {
                addresses = new ArrayList<Address>();
            }
        }

        // A null or empty list both map to null, so callers only need a single null check.
        return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
    }

    /**
     * Runs on the background thread. It returns the formatted first address, or the localized
     * "address not found" message when the lookup gives nothing.
     */
    private String lookupAddressText() {
        Geocoder geocoder = new Geocoder(activity.getBaseContext(), activity.getResources().getConfiguration().locale);
        String addressText = activity.getResources().getString(R.string.address_not_found_error);
        List<Address> addresses;
        try {
            System.out.println("Position : " + point.toString());
            if (android.location.Geocoder.isPresent()) {
                addresses = geocoder.getFromLocation(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6,
                        3);
            } else {
                addresses = GoogleGeocoder.geocodeLatLng(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6,
                        3,
                        activity.getResources().getConfiguration().locale) ;
            }
        } catch (IOException e) {
            try {
                addresses = GoogleGeocoder.
                        geocodeLatLng(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6,
                                3,
                                activity.getResources().getConfiguration().locale);
            } catch (Exception e2) {
                addresses = new ArrayList<Address>();
            }
        }

        if (addresses != null && !addresses.isEmpty()) {
            // Only the first candidate is formatted; the other two are discarded.
            addressText = DisplayUtils.formatAddress(addresses.get(0));
            System.out.println("Address : " + addresses.get(0).toString());
        }
        return addressText;
    }
    
    /**
     * Affiche la boîte de dialogue "Renommer le parcours" et renomme l'itinéraire lorsqu'un nouveau nom est entré.
     */
    public static void showRenameDialog(Context context, PathDao database, long pathToUpdateId, String originalDeparture,
                                        String originalDestination, ResultCallback listener) {
    	
    	// Reuses the save-route dialog layout with a rename title. Both fields are prefilled with
    	// the current names, so SaveRouteClickListener can tell whether anything changed.
    	AlertDialog.Builder renameDialogBuilder = new AlertDialog.Builder(context);

        final LayoutInflater inflater = LayoutInflater.from(context);
        final View layout = inflater.inflate(R.layout.dialog_save_action, null);
        ((TextView)layout.findViewById(R.id.titleTextView)).setText(R.string.rename_route);

        
        final EditText departureEdit = (EditText) layout.findViewById(R.id.edtxtDeparture);
        departureEdit.setText(originalDeparture);
        final EditText destinationEdit = (EditText) layout.findViewById(R.id.edtxtDestination);
        destinationEdit.setText(originalDestination);
        final View errorView = layout.findViewById(R.id.new_path_invalid_alertdialogLinearLayout);
        

        // Hides the route-type radio buttons and the help texts, which have no purpose when only
        // the names are edited.
        layout.findViewById(R.id.save_path_radioButton_reference_route).setVisibility(View.GONE);
        layout.findViewById(R.id.save_path_radioButton_route_traveled).setVisibility(View.GONE);
        layout.findViewById(R.id.edtxtDestinationHelp).setVisibility(View.GONE);
        layout.findViewById(R.id.edtxtDepartureHelp).setVisibility(View.GONE);

        renameDialogBuilder.setView(layout);
        
        // The dialog is shown before the listeners are attached because both listeners need the
        // AlertDialog instance. The buttons are views inside the layout, not dialog buttons, so
        // the dialog only closes when a listener dismisses it.
        final AlertDialog alertDialog = renameDialogBuilder.show();
        
		layout.findViewById(R.id.dialog_save_positiveButton).setOnClickListener(
				new SaveRouteClickListener(departureEdit,
						destinationEdit,
						originalDeparture,
						originalDestination,
						database,
						context,
						pathToUpdateId,
						listener,
						alertDialog,
						errorView));

        
		// Cancel hides the keyboard and closes the dialog without touching the database.
		layout.findViewById(R.id.dialog_save_cancelButton).setOnClickListener(new CancelDialogListener(alertDialog, context));
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The lookup does network or geocoder work, which is why it runs here rather than on the
        // UI thread.
        final String addressText = lookupAddressText();
        // Views may only be changed on the UI thread, so the update is posted there rather than
        // done in place.
        activity.runOnUiThread(new AddressTextUpdater(this, addressText));
        return null;
    }
}
