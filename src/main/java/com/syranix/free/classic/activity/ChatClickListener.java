/*
 * Opens the chat screen for a co-traveler once the user is signed in, and shows the sign-up dialog
 * otherwise. It finds or creates the local chat entry through the activity and passes that entry's
 * id to MessageActivity.
 */
package com.syranix.free.classic.activity;

import android.content.Intent;
import android.view.View;

import com.syranix.free.classic.chat.activity.MessageActivity;
import com.syranix.free.classic.chat.dataBase.ChatUser;
import com.syranix.free.signup.UserProfil;

class ChatClickListener implements View.OnClickListener {

	private final UserProfil profile;
	private final String email;
	
	final PlanRideSharingUserActivity activity;
	
	ChatClickListener(PlanRideSharingUserActivity parent, UserProfil _profil, String _email) {
		activity = parent;
		profile = _profil;
		email = _email;
	}
	
	@Override
	public void onClick(View v) {
		Long userId = UserProfil.loadUserId(activity);
		if (userId == null)
			SignUpDialog.showSignUpDialog(activity);
		else {
			// The profile id serves as the chat user id; the second string is the chat id the
			// activity passes in from the profile.
			ChatUser userData = activity.findOrCreateChat(profile.getId(), profile,email);
			Long dataId = userData.getId();
			Intent intent = new Intent(activity,
					MessageActivity.class);
			// MessageActivity receives only the local entry id under "UserDataId", not the
			// profile.
			intent.putExtra("UserDataId", dataId);
			activity.startActivity(intent);				
		}
	}
}
