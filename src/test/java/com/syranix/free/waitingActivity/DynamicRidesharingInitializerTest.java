/*
 * Robolectric test that stopping a delayed car ride before it starts reports both ways at once:
 * the completion callback runs and a "StopDynamicRideSharing" broadcast is sent. The stop also
 * leaves the ride's main executor shut down.
 */
package com.syranix.free.waitingActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import com.syranix.free.AppTestRunner;
import com.syranix.free.customActivity.DriverProfil;
import com.syranix.free.database.PointName;
import com.syranix.free.database.TransportMode;
import com.syranix.free.hitchhiker.car.HitchhikerConfiguration;
import com.syranix.free.util.GeoPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class DynamicRidesharingInitializerTest {
    @Test
    public void stoppingADelayedTaxiRideBeforeItStartsCancelsTheStartAndBroadcastsTheStop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Index 0 is set by the broadcast, index 1 by the completion callback.
        final boolean[] stopped = {false, false};
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stopped[0] = true;
            }
        }, new IntentFilter("StopDynamicRideSharing"), Context.RECEIVER_NOT_EXPORTED);
        DynamicRidesharingInitializer ride = DynamicRidesharingInitializer.create(app, app, TransportMode.Car,
                new PointName(new GeoPoint(48856600, 2352200), "Paris", ""), 5, new HitchhikerConfiguration(400, 0.75f, 1),
                new DriverProfil(2000, 0.2, 3, true), false, null, null, false, false);
        ride.stop(null, new CompletionCallback() {
            @Override
            public void onComplete() {
                stopped[1] = true;
            }
        });
        // Waits at most 100 rounds of 100 ms, about 10 s; each round sleeps so background work can
        // progress, then idles the main looper so posted callbacks and broadcast delivery run, and
        // stops early once both flags are set.
        for (int i = 0; i < 100 && !(stopped[0] && stopped[1]); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(stopped[1]);
        assertTrue(stopped[0]);
        assertTrue(ride.mainExecutor.isShutdown());
    }
}
