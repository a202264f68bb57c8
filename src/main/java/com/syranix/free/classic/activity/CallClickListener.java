/*
 * Opens the phone dialer on the co-traveler's number once the user is signed in, and shows the
 * sign-up dialog otherwise. If starting the dialer throws, it shows a toast and hides the call
 * button.
 */
package com.syranix.free.classic.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.syranix.free.R;
import com.syranix.free.signup.UserProfil;

class CallClickListener implements View.OnClickListener {

	private final String phone;
	private final View view;
	
	final PlanRideSharingUserActivity activity;
	
	CallClickListener(PlanRideSharingUserActivity parent, String _phone, View _view) {
		activity = parent;
		phone = _phone;
		view = _view;
	}
	
	@Override
	public void onClick(View v) {
		Long userId = UserProfil.loadUserId(activity);
		if (userId == null)
			SignUpDialog.showSignUpDialog(activity);
		else {
			try {
				Intent i = new Intent(Intent.ACTION_DIAL);
				// The dialer only prefills the number; the call is placed by the user.
				i.setData(Uri.parse("tel:"+phone));
				activity.startActivity(i);
			} catch (Exception e) {
				Toast.makeText(activity, R.string.refuse, Toast.LENGTH_LONG).show();
				view.setVisibility(View.GONE);
			}
		}
	}
}
