/*
 * Opens a co-traveler's social profile. On click it asks the SocialProvider to build a URL from
 * the nested profile's validated id, then starts a VIEW intent for it from the viewer screen.
 * CoTravelerViewer attaches this listener only after checking that the provider has a profile URL
 * and that the validated id is non-null.
 */
package com.syranix.free.cotravelers.viewer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.syranix.free.cotravelers.model.UserAndStatProfil;
import com.syranix.free.signup.signUp.SocialProvider;

class ProfileLinkClickListener implements View.OnClickListener {
   private final SocialProvider identity;
   private final UserAndStatProfil profile;
   final CoTravelerViewer viewer;

   ProfileLinkClickListener(CoTravelerViewer viewer, SocialProvider identity, UserAndStatProfil profil) {
     this.viewer = viewer;
      this.identity = identity;
      this.profile = profil;
   }

   @Override
   public void onClick(View view) {
      String validatedIdentity = this.identity.buildProfileUrl(this.profile.getProfile().getProfile().getValidatedId());
      Intent visitProfile = new Intent("android.intent.action.VIEW", Uri.parse(validatedIdentity));
      viewer.startActivity(visitProfile);
   }
}
