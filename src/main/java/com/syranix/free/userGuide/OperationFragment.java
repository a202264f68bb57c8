/*
 * Supplies the content of the first user guide tab: each time the tab host needs it, it inflates
 * the user_guide_operation_activity layout without attaching it to the container.
 */
package com.syranix.free.userGuide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syranix.free.R;

public class OperationFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.user_guide_operation_activity, container, false);
	}
}
