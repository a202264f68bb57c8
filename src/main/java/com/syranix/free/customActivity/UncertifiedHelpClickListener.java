/*
 * Explains the uncertified state. A tap on the activity's title layout shows an alert dialog with
 * the help string and a neutral exit button added by MapHelper.setNeutralExitButton.
 */
package com.syranix.free.customActivity;

import android.app.AlertDialog;
import android.view.View;

import com.syranix.free.R;
import com.syranix.free.util.MapHelper;

class UncertifiedHelpClickListener implements View.OnClickListener {
    final CertificateActivity activity;

    UncertifiedHelpClickListener(CertificateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String message = activity.getResources().getString(R.string.certified_profil_uncertified_help);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        MapHelper.setNeutralExitButton(builder, activity.getResources());
        builder.show();
    }
}
