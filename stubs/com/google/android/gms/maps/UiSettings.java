// Stand-in for Google Play services' UiSettings (maps): keeps whether the map's gestures are on.
package com.google.android.gms.maps;

public final class UiSettings {
	public boolean allGesturesEnabled = true;

	/** setAllGesturesEnabled; marker clicks and drags stay on. */
	public void a(boolean enabled) {
		allGesturesEnabled = enabled;
	}
}
