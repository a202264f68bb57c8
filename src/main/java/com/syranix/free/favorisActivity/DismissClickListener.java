/*
 * Negative-button handler of the new-path dialog; it only closes the dialog and starts nothing.
 */
package com.syranix.free.favorisActivity;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final FavorisActivity activity;

    DismissClickListener(FavorisActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
