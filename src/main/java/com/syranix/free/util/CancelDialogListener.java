package com.syranix.free.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** Ferme une boîte de dialogue lorsque l'on veut l'abandonner. */
class CancelDialogListener implements View.OnClickListener{
	private final AlertDialog dialog;
	private final Context context;
	
	/**
	 * The context is needed only to reach the input method service.
	 */
	CancelDialogListener(AlertDialog dialog, Context context){
		this.dialog = dialog;
		this.context = context;
	}
	
	/** Ferme le clavier que l'utilisateur utilise pour modifier les données de l'itinéraire. */
	private void hideKeyboard(){
		View view = dialog.getCurrentFocus();
		//On vérifie que c'est un EditText qui a le focus
		if((view != null) && (view instanceof EditText)){
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Closes without saving anything; the keyboard is hidden first, while the dialog still has
	 * focus.
	 */
	@Override
	public void onClick(View v) {
		hideKeyboard();
		dialog.dismiss();
	}
	
}
