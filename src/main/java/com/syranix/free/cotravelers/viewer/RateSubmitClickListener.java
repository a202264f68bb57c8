/*
 * Applies a submitted rating optimistically. On click it hides the submit button, recomputes the
 * header average and vote count as if the vote were accepted, and marks the title as rated. It
 * then starts SubmitRatingTask to post the rating, and that task restores the header and controls
 * if posting fails.
 */
package com.syranix.free.cotravelers.viewer;

import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syranix.free.R;
import com.syranix.free.cotravelers.model.UserAndStatProfil;
import com.syranix.free.cotravelers.model.UserStats;
import com.syranix.free.signup.UserProfil;

class RateSubmitClickListener implements View.OnClickListener {
   private final Button submitButton;
   private final RatingBar ratingBar;
   private final TextView titleView;
   private final UserAndStatProfil profile;
   private final UserProfil userProfil;
   final CoTravelerViewer viewer;

   RateSubmitClickListener(CoTravelerViewer viewer, RatingBar ratingBar, Button button, UserAndStatProfil user, TextView textView, UserProfil userprofil) {
       this.viewer = viewer;
      this.ratingBar = ratingBar;
      this.submitButton = button;
      this.profile = user;
      this.titleView = textView;
      this.userProfil = userprofil;
   }

   @Override
   public void onClick(View view) {
      float rating = this.ratingBar.getRating();
      this.submitButton.setVisibility(View.GONE);
      UserStats stats = this.profile.getStats();
      // Running average from the stats carried in the profile. With an average of 4.0 over 3 votes
      // and a new rating of 5, the result is (4.0*3+5)/4 = 4.25 and the count becomes 4. With zero
      // prior votes the average is simply the new rating.
      float average = (stats.getRating() * stats.getUsersVotesNbr() + rating) / (float)(stats.getUsersVotesNbr() + 1);
      int votesNbr = stats.getUsersVotesNbr() + 1;
      RatingBar reviewRatingBar = (RatingBar)this.viewer.findViewById(R.id.co_traveler_user_viewer_rating_RatingBar);
      reviewRatingBar.setRating(average);
      reviewRatingBar.setIsIndicator(true);
      TextView votesCountView = (TextView)this.viewer.findViewById(R.id.co_traveler_user_viewer_rating_nbr_user_TextView);
      votesCountView.setText(String.valueOf(votesNbr));
      this.titleView.setText(this.viewer.getResources().getString(R.string.co_traveler_viewer_activity_rate_title_rated));
      new SubmitRatingTask(this, this.userProfil, this.profile, rating, this.ratingBar, this.submitButton, this.titleView).execute(new Void[0]);
   }
}
