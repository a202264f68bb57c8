/*
 * Posted to the UI thread once a certificate has been fetched and saved. It shows the success text
 * and hides the wrong-identification text and the waiting panel that ConnectClickListener opened.
 */
package com.syranix.free.customActivity;

import android.view.View;

import com.syranix.free.R;

class ShowIdentifiedRunnable implements Runnable {
    final CertificateCheckRunnable task;

    ShowIdentifiedRunnable(CertificateCheckRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.activity.findViewById(R.id.certified_profil_identifiedTextView).setVisibility(View.VISIBLE);
        task.listener.activity.findViewById(R.id.certified_profil_wrong_identificationTextView).setVisibility(View.GONE);
        task.listener.activity.findViewById(R.id.certified_profilwaitingAnswerLinearLayout).setVisibility(View.GONE);
    }
}
