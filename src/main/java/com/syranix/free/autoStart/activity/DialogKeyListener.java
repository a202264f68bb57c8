/*
 * Dialog key handler that reports the Back key release as handled, dismissing the dialog first
 * when dismissOnBack is set. Any other key, and the Back press itself, returns false and is left
 * to default handling.
 */
package com.syranix.free.autoStart.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {
    private final boolean dismissOnBack;

    DialogKeyListener(boolean dismissOnBack) {
        this.dismissOnBack = dismissOnBack;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean success = false;
        // Only ACTION_UP matches, so one Back tap is handled once rather than on both press and
        // release.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (dismissOnBack) {
                dialog.dismiss();
            }
            success = true;
        }
        return success;
    }
}
