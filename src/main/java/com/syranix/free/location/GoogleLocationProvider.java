/*
 * Wraps a Google Play services location client. The constructor builds the request with fixed
 * values and then the client, giving this object for both of the client's listener arguments.
 * startUpdates calls client.b(); the a(Bundle) callback then passes the stored request and
 * callback to client.a.
 */
package com.syranix.free.location;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.location.LocationRequest;

public class GoogleLocationProvider implements com.google.android.gms.common.c, com.google.android.gms.common.d {
    final com.google.android.gms.location.f callback;
    final com.google.android.gms.location.e client;
    final LocationRequest request;

    public GoogleLocationProvider(Context context, com.google.android.gms.location.f locationCallbackBridge) {
        this.callback = locationCallbackBridge;
        this.request = LocationRequest.a();
        this.request.a(100);
        this.request.a(1000L);
        this.request.b(1000L);
        this.request.a(10.0f);
        // Created last, after every call configuring the request has run.
        this.client = new com.google.android.gms.location.e(context, this, this);
    }

    @Override
    public void a(Bundle bundle) {
        Log.d("GoogleLocationProvider", "requestLocationUpdates : connected");
        this.client.a(this.request, this.callback);
        Log.d("GoogleLocationProvider", "requestLocationUpdates : requestLocationUpdates end");
    }

    @Override
    public void a() {
    }

    @Override
    public void a(com.google.android.gms.common.a_2 result) {
    }

    public void startUpdates() {
        // Exceptions are only logged, so a failure here does not stop LocationHub.start.
        try {
            this.client.b();
        } catch (Exception e) {
            Log.e("GoogleLocationProvider", "requestLocationUpdates : " + e);
        }
    }

    public void stopUpdates() {
        try {
            // client.a(callback) runs only when client.d() returns true, while client.c() runs
            // either way.
            if (this.client.d()) {
                this.client.a(this.callback);
            }
            this.client.c();
        } catch (Exception e) {
            Log.e("GoogleLocationProvider", "removeLocationUpdates : " + e);
        }
    }
}
