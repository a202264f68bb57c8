// Stand-in for Google Play services' GooglePlayServicesClient.ConnectionCallbacks (location).
package com.google.android.gms.common;

import android.os.Bundle;

public interface c {
	/** onConnected */
	void a(Bundle connectionHint);

	/** onDisconnected */
	void a();
}
