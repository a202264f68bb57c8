package com.syranix.free.util;

import android.content.DialogInterface;

/** Ferme la boîte de dialogue lorsque l'utilisateur clique sur le bouton. */
class DismissClickListener implements DialogInterface.OnClickListener {

	/**
	 * Dismisses the dialog whichever button was clicked.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
