/*
 * Handles the save button of the rename dialog. It reads and trims both name fields, shows the
 * error view when either is empty, and otherwise writes the new names to the database only if at
 * least one differs from the original. After a write it notifies the ResultCallback, then hides
 * the keyboard and closes the dialog.
 */
package com.syranix.free.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.syranix.free.database.PathDao;

/** Renomme un parcours dans la base si le départ ou la destination ont été modifiés. */
class SaveRouteClickListener implements View.OnClickListener{
	private final EditText departureEdit;
	private final EditText destinationEdit;
	private final String originalDeparture;
	private final String originalDestination;
	private final PathDao database;
	private final Context context;
	private final long routeId;
	private final ResultCallback listener;
	private final AlertDialog dialog;
	private final View errorView;
	
	SaveRouteClickListener(EditText departureEdit,
			EditText destinationEdit,
			String originalDeparture,
			String originalDestination,
			PathDao database,
			Context context,
			long routeId,
			ResultCallback listener,
			AlertDialog alertDialog,
			View errorView){
		this.departureEdit = departureEdit;
		this.destinationEdit = destinationEdit;
		this.originalDeparture = originalDeparture;
		this.originalDestination = originalDestination;
		this.database = database;
		this.context = context;
		this.routeId = routeId;
		this.listener = listener;
		this.dialog = alertDialog;
		this.errorView = errorView;
	}
	
	private void hideKeyboard(){
		View view = dialog.getCurrentFocus();
		if((view != null) && (view instanceof EditText)){
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	public void onClick(View v){
        String departure = departureEdit.getText().toString().trim();
        String destination = destinationEdit.getText().toString().trim();

        // An empty field, or one holding only spaces, shows the error view and returns early, so
        // the dialog stays open for correction.
        if(departure.equals("") || destination.equals("")){
            errorView.setVisibility(View.VISIBLE);
            return;
        }
        
        //Si l'utilisateur a modifié au moins l'un des champs
        if(!departure.equals(originalDeparture) || !destination.equals(originalDestination)){
        	PathDao updateDb;
        	
        	// With no PathDao supplied, a fresh one is built from the context.
        	if(database == null){
        		updateDb = new PathDao(context);
        	}else{
        		updateDb = database;
        	}
        	// The database is opened just for this update and closed right after it, whether it
        	// was supplied or built here.
        	updateDb.openDatabase();
        	updateDb.updatePathMgr(routeId, departure, destination);
        	updateDb.close();
        	
        	// The callback runs only after a real change has been saved; when nothing changed, the
        	// dialog just closes.
        	listener.onResult(routeId, departure, destination);
        }
        
        // The keyboard is hidden before dismissing, while the focused EditText still has a window
        // token to pass to the input method manager.
        hideKeyboard();
        dialog.dismiss();
	}
}
