// Stand-in for Google Play services' SupportMapFragment (maps). A map is a renderer: this fragment
// shows a plain view and hands out a map (c) that keeps what the app puts on it.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private c map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(getActivity());
	}

	/** The map of this fragment (getMap). */
	public c b() {
		if (map == null) {
			map = new c(getActivity());
		}
		return map;
	}

	@Override
	public void onDestroy() {
		// the my-location layer stops following the device with the map
		if (map != null) {
			map.b(false);
		}
		super.onDestroy();
	}
}
