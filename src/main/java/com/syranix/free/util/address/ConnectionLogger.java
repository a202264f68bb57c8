/*
 * Only logs under the SafeGeocode tag: "onDisconnected" from a() and "onConnected1" from
 * a(Bundle), whose bundle is ignored.
 */
package com.syranix.free.util.address;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.c;

class ConnectionLogger implements c {
    @Override
    public void a() {
      Log.e("SafeGeocode", "onDisconnected");
    }
    @Override
    public void a(Bundle arg0) {
      Log.e("SafeGeocode", "onConnected1");
    }
  }
