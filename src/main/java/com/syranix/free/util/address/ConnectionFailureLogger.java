/*
 * Logs "onConnectionFailed" under the SafeGeocode tag when a is called, and passes nothing on.
 */
package com.syranix.free.util.address;

import android.util.Log;

import com.google.android.gms.common.a_2;
import com.google.android.gms.common.d;

class ConnectionFailureLogger implements d {

    @Override
    public void a(a_2 arg0) {
      Log.e("SafeGeocode", "onConnectionFailed");
    }

  }
