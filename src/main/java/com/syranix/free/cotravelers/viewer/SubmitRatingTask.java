/*
 * Posts a rating for a co-traveler off the UI thread and brings local state in line with the
 * outcome. doInBackground sends a JSON body with the rater id, rated id and rating. On a non-null
 * reply it records the rating in the stored relations, adds it to the matching entry of the saved
 * co-traveler list, and sets the viewer's result to 100 with the rated id and rating.
 * onPostExecute logs the rating and, on failure, undoes the header changes made by
 * RateSubmitClickListener and re-enables the rating controls.
 */
package com.syranix.free.cotravelers.viewer;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syranix.free.R;
import com.syranix.free.analytics.LoggerProvider;
import com.syranix.free.cotravelers.helper.CoTravelersLoader;
import com.syranix.free.cotravelers.model.UserAndStatProfil;
import com.syranix.free.cotravelers.model.UserStats;
import com.syranix.free.signup.UserProfil;
import com.syranix.free.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

class SubmitRatingTask extends AsyncTask {
   private final Button submitButton;
   private final float rating;
   private final RatingBar ratingBar;
   private final TextView titleView;
   private final UserAndStatProfil profile;
   private final UserProfil userProfil;
   final RateSubmitClickListener listener;

   SubmitRatingTask(RateSubmitClickListener listener, UserProfil userprofil, UserAndStatProfil user, float rating, RatingBar ratingBar, Button button, TextView textView) {
       this.listener = listener;
      this.userProfil = userprofil;
      this.profile = user;
      this.rating = rating;
      this.ratingBar = ratingBar;
      this.submitButton = button;
      this.titleView = textView;
   }

   /**
    * publish becomes true as soon as a non-null reply arrives, so an exception thrown by the local
    * updates after that still returns true. An exception while building or posting the JSON
    * returns false and is only printed.
    */
   protected Boolean submitRating(Void... params) {
       boolean publish = false;

           try {
               JSONObject json = new JSONObject();
               json.put("AppIdentifier", "YOUR_APP_IDENTIFIER");
               json.put("UserId", this.userProfil.getId());
               json.put("RatedUserId", this.profile.getProfile().getId());
               json.put("Rating", this.rating);
               System.err.println("UserId " + this.userProfil.getId());
               System.err.println("RatedUserId " + this.profile.getProfile().getId());
               System.err.println("Rating " + this.rating);
               JSONObject result = JsonUtils.postJson("https://api.rides.example/v1/user/SubmitRating", json);
               if (result != null) {
                   publish = true;
                   // Stores the rating against this user in the relations that
                   // CoTravelerViewer.setupRating reads, so reopening the viewer shows the bar
                   // read-only.
                   UserStats.updateRelationRating(listener.viewer, this.profile.getProfile().getId(), this.rating);
                   ArrayList<UserAndStatProfil> coTravelers = CoTravelersLoader.load(listener.viewer);
                   // Only the first co-traveler whose id equals the rated id is updated, and the
                   // list is saved right after; with no match nothing is saved.
                   for(UserAndStatProfil item : coTravelers) {
                       if(item.getProfile().getId().equals(profile.getProfile().getId())) {
                           item.getStats().addRating(this.rating);
                           CoTravelersLoader.save(listener.viewer, coTravelers);
                           break;
                       }

                   }
                   Intent intent = new Intent();
                   intent.putExtra("Id", this.profile.getProfile().getId());
                   intent.putExtra("Rating", this.rating);
                   // Result code 100 with the Id and Rating extras reports the new vote to the
                   // screen that started the viewer.
                   listener.viewer.setResult(100,intent);
                   publish = true;

               }
           } catch (Exception e) {
               e.printStackTrace();
           }

       return publish;
   }

   /**
    * Runs on the UI thread. On failure it puts back the average and vote count held in the
    * profile's stats, makes the bar editable, shows the submit button again, resets the title and
    * shows a long toast. The rating is logged whether or not it succeeded.
    */
   protected void onRatingSubmitted(Boolean result) {
       LoggerProvider.getInstance().logRating(listener.viewer, this.rating);
       if(!result.booleanValue()) {
           RatingBar reviewRatingBar = (RatingBar) listener.viewer.findViewById(R.id.co_traveler_user_viewer_rating_RatingBar);
           reviewRatingBar.setRating(this.profile.getStats().getRating());
           TextView votesCountView = (TextView) listener.viewer.findViewById(R.id.co_traveler_user_viewer_rating_nbr_user_TextView);
           votesCountView.setText(String.valueOf(this.profile.getStats().getUsersVotesNbr()));
           this.ratingBar.setIsIndicator(false);
           this.submitButton.setVisibility(View.VISIBLE);
           this.titleView.setText(listener.viewer.getResources().getString(R.string.co_traveler_viewer_activity_rate));
           Toast.makeText(listener.viewer, R.string.co_traveler_viewer_activity_rate_failled, Toast.LENGTH_LONG).show();
       }

   }

   @Override
   protected Object doInBackground(Object... varArgs) {
      // The raw AsyncTask signature forwards here. execute is called with an empty Void array, so
      // the cast to Void[] holds.
      return this.submitRating((Void[])varArgs);
   }

   @Override
   protected void onPostExecute(Object result) {
      this.onRatingSubmitted((Boolean)result);
   }
}
