// Stand-in for Google Play services' MapsInitializer (maps): a map that draws nothing has nothing
// to set up.
package com.google.android.gms.maps;

import android.content.Context;

public class m {
	/** initialize */
	public static void a(Context context) {
	}
}
