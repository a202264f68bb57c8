/*
 * Opens turn-by-turn driving navigation to the selected hitchhiker's position through a
 * google.navigation intent. CarManager runs it either delayed on its navigation executor or
 * directly.
 */
package com.syranix.free.hitchhiker.car;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

class NavigationLauncher implements Runnable {
    final CarManager carManager;

    NavigationLauncher(CarManager carManager) {
        this.carManager = carManager;
    }

    @Override
    public void run() {
        // E6 integers are divided by one million; for example, latitudeE6 48500000 gives 48.5.
        double latitude = this.carManager.selectedHitchhiker.getPosition().getLatitudeE6() / 1000000.0d;
        double longitude = this.carManager.selectedHitchhiker.getPosition().getLongitudeE6() / 1000000.0d;
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("google.navigation:q=" + latitude + "," + longitude + "&mode=d"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A failure, such as no app handling the URI, is logged and otherwise ignored.
        try {
            this.carManager.application.startActivity(intent);
        } catch (Exception e) {
            Log.e("CarMgr", "startNavigation failled : " + e.toString());
        }
    }
}
