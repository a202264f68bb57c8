/*
 * Receives the outcome of confirmUnregister after a row's switch was turned off, and finishes the
 * change. On SUCCESS it logs the unposted ride and disables the schedule through
 * applyEnableChange. FAIL also shows an error toast, and every other result only redraws the list.
 */
package com.syranix.free.autoStart.activity;

import android.widget.Toast;

import com.syranix.free.R;
import com.syranix.free.analytics.LoggerProvider;

class EnableResultListener implements ResultListener {
    final  EnableSwitchListener enableListener;
    private final AutoStartSchedule path;
    private final int position;
    private final Switch switchButton;

    EnableResultListener(final EnableSwitchListener enableListener,
                         final AutoStartSchedule path, final int position,
                         final Switch switchButton) {
        this.enableListener = enableListener;
        this.path = path;
        this.position = position;
        this.switchButton=switchButton;

    }
    @Override
    public void onResult(final TaskResult result) {
        if (result.equals(TaskResult.SUCCESS)) {
            LoggerProvider.getInstance().logUnpostRide(enableListener.adapter.activity);
            // position is the row the switch belonged to; applyEnableChange uses it to drop a
            // punctual schedule from the list.
            enableListener.adapter.applyEnableChange(path, false,position);
        } else if (result.equals(TaskResult.FAIL)) {
            // The row is redrawn, so the switch shows the schedule's stored (enabled) state again.
            enableListener.adapter.notifyDataSetChanged();
            Toast.makeText(
                    enableListener.adapter.activity
                            .getApplicationContext(),
                    R.string.unregister_ride_posted_fail,
                    Toast.LENGTH_LONG).show();

        } else {
            // ABORT: the row is redrawn, so the switch shows the schedule's stored state again.
            enableListener.adapter.notifyDataSetChanged();
        }
    }
}
