/*
 * Starts one certificate check. It shows the waiting panel, hides both result texts, and reads the
 * username and password fields. It then hands them to a CertificateCheckRunnable on a freshly
 * created executor.
 */
package com.syranix.free.customActivity;

import android.view.View;
import android.widget.EditText;

import com.syranix.free.R;

import java.util.concurrent.ScheduledThreadPoolExecutor;

class ConnectClickListener implements View.OnClickListener {
    final CertificateActivity activity;

    ConnectClickListener(CertificateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.findViewById(R.id.certified_profilwaitingAnswerLinearLayout).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.certified_profil_identifiedTextView).setVisibility(View.GONE);
        activity.findViewById(R.id.certified_profil_wrong_identificationTextView).setVisibility(View.GONE);
        EditText usernameEditText =(EditText) activity.findViewById(R.id.certified_profil_username_editText);
        String username = usernameEditText.getText().toString();
        long userNumber = 0;
        // An empty username becomes 0; any text that is not a long makes parseLong throw
        // NumberFormatException here on the UI thread.
        if(!username.isEmpty()) {
            userNumber = Long.parseLong(username);
        }
        EditText passwordEditText =(EditText) activity.findViewById(R.id.certified_profil_password_editText);
        String password = passwordEditText.getText().toString();
        // shutdownNow drops any earlier check that has not started and interrupts one that is
        // running, before the new executor takes this attempt.
        activity.executor.shutdownNow();
        activity.executor=new ScheduledThreadPoolExecutor(1);
        activity.executor.execute(new CertificateCheckRunnable(this,userNumber,password));
    }
}
