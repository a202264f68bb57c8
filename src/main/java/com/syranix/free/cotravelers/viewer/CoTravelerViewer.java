/*
 * Shows one co-traveler's profile, built from the UserAndStatProfil parcelable passed in the
 * launching intent under "UserInfo". onCreate inflates the layout and then fills the header
 * through a RatingViewHolder. It next sets up the rating panel and finally the social-profile
 * link. Each step looks its views up in the inflated layout, so setContentView must run first. The
 * rating panel hands submission to RateSubmitClickListener, and the link row hands clicks to
 * ProfileLinkClickListener.
 */
package com.syranix.free.cotravelers.viewer;

import android.os.Bundle;
import android.support.v7.a.f;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syranix.free.R;
import com.syranix.free.cotravelers.RatingViewHolder;
import com.syranix.free.cotravelers.model.UserAndStatProfil;
import com.syranix.free.cotravelers.model.UserRelation;
import com.syranix.free.cotravelers.model.UserStats;
import com.syranix.free.signup.UserProfil;
import com.syranix.free.signup.signUp.SocialProvider;

public class CoTravelerViewer extends f {

    /**
     * Hides the join-user row unless the profile's provider id resolves to a SocialProvider that
     * has a profile URL and the nested profile carries a validated id. ProfileLinkClickListener
     * needs both to build the link. The provider is looked up with the device locale, and its icon
     * and name label the row.
     */
    private void setupJoinUser(UserAndStatProfil userInfo)
    {
        View joinUserLayout = findViewById(R.id.co_traveler_viewer_join_user_LinearLayout);
        SocialProvider socialProvider = SocialProvider.fromName(userInfo.getProfile().getProfile().getProviderId(),getResources().getConfiguration().locale);
        if (socialProvider==null || !(socialProvider.hasProfileUrl()) || (userInfo.getProfile().getProfile().getValidatedId()==null))
        {
            joinUserLayout.setVisibility(View.GONE);
        }
        else
        {
            TextView textView = (TextView) findViewById(R.id.co_traveler_viewer_join_user_TextView);
            textView.setCompoundDrawablesWithIntrinsicBounds(socialProvider.getIconResId(), 0, 0, 0);
            textView.setText(socialProvider.getName());
            joinUserLayout.setVisibility(View.VISIBLE);
            joinUserLayout.setOnClickListener(new ProfileLinkClickListener(this, socialProvider, userInfo));
        }
    }


    /**
     * When canVote is false, the whole rating block is hidden. Otherwise the locally stored
     * relations are checked first: a relation for this user that already has a rating freezes the
     * bar at that value, hides the submit button, switches the title and returns early. With no
     * such relation the bar is editable, starts at 5 stars, and the button submits through
     * RateSubmitClickListener.
     */
    private void setupRating(final UserAndStatProfil user, boolean canVote)
    {
        if (canVote) {
            final UserProfil userprofil = UserProfil.load(this);
            UserStats stats = UserStats.load(this);
            final RatingBar ratingBar = (RatingBar) findViewById(R.id.co_traveler_viewer_rate_rating_bar);
            final Button button = (Button) findViewById(R.id.co_traveler_viewer_rate_submit_button);
            final TextView title = (TextView) findViewById(R.id.co_traveler_viewer_rate_title_TextView);

            // An existing rating for this user is shown read-only
            for (UserRelation uRelation : stats.getRelations()) {
                if ((uRelation.getUserId() == user.getProfile().getId()) && (uRelation.getRating()!=null)) {
                    ratingBar.setIsIndicator(true);
                    ratingBar.setRating(uRelation.getRating());
                    button.setVisibility(View.GONE);
                    title.setText(getResources().getString(R.string.co_traveler_viewer_activity_rate_title_rated));
                    return;
                }
            }
            ratingBar.setIsIndicator(false);
            title.setText(R.string.co_traveler_viewer_activity_rate);
            ratingBar.setRating(5.0f);
            button.setVisibility(View.VISIBLE);

            button.setOnClickListener(new RateSubmitClickListener(this,ratingBar,button,user,title,userprofil));
        } else {
            findViewById(R.id.co_traveler_viewer_rate_title_LinearLayout).setVisibility(View.GONE);
        }

    }

    /**
     * Points a fresh RatingViewHolder at this screen's header views and lets its bind method fill
     * them from the user. RateSubmitClickListener and SubmitRatingTask later rewrite the same
     * rating bar and count views by id.
     */
    private void bindUserInfo(UserAndStatProfil user)
    {
        RatingViewHolder dumb = new RatingViewHolder();
        dumb.avatar = (ImageView)findViewById(R.id.co_traveler_user_viewer_user_picture_ImageView);
        dumb.nameView = (TextView)findViewById(R.id.co_traveler_user_viewer_user_name_TextView);
        dumb.ratingBar = (RatingBar)findViewById(R.id.co_traveler_user_viewer_rating_RatingBar);
        dumb.ratingCountView = (TextView)findViewById(R.id.co_traveler_user_viewer_rating_nbr_user_TextView);
        dumb.ridesCountView = (TextView)findViewById(R.id.co_traveler_user_viewer_rides_nbr_TextView);
        dumb.bind(getResources(), user);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.co_traveler_viewer);


        Button button = (Button) findViewById(R.id.co_traveler_viewer_rate_submit_button);
        // The submit label is upper-cased with the configuration locale rather than the JVM
        // default, so case mapping follows the user's language.
        button.setText(getResources().getString(R.string.co_traveler_viewer_activity_submit).toUpperCase(getResources().getConfiguration().locale));

        // getExtras() must be non-null and hold a UserAndStatProfil under "UserInfo"; all three
        // setup calls below dereference it.
        UserAndStatProfil userInfo = (UserAndStatProfil)(getIntent().getExtras().getParcelable("UserInfo"));

        bindUserInfo(userInfo);
        // CanVote defaults to true when the intent omits it.
        setupRating(userInfo,getIntent().getExtras().getBoolean("CanVote",true));
        setupJoinUser(userInfo);
	}
}
