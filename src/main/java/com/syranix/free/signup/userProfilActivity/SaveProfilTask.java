/*
 * Sends the edited profile to the server off the UI thread. doInBackground copies the form values
 * into the activity's profile, gets the picture URL and posts the JSON. onPostExecute then either
 * saves the reply and moves on to PhoneEmailActivity, or brings back the validate button and shows
 * a failure message. The task reads localProfil, intentProfil and birthDate from the activity when
 * it runs.
 */
package com.syranix.free.signup.userProfilActivity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.syranix.free.R;
import com.syranix.free.classic.chat.helper.GcmRegistration;
import com.syranix.free.cotravelers.model.UserAndStatProfil;
import com.syranix.free.signup.UserProfil;
import com.syranix.free.util.JsonUtils;

import org.brickred.socialauth.Profile;
import org.brickred.socialauth.util.BirthDate;
import org.json.JSONObject;

class   SaveProfilTask extends AsyncTask {

    final UserProfilActivity activity;

    /**
     * Text of the phone-number field, which becomes the profile's phone number through
     * setPhoneNumber.
     */
    private final String accessToken;

    private final String firstName;

    private final String lastName;

    private final String location;

    private final String email;

    private final String gender;

    private final View validateView;

    private final View inProgressView;

    private final View  failView;

    SaveProfilTask( final  UserProfilActivity userProfilActivity ,  final String accessToken , final String firstName , final String lastName , final String location , final String email , final String gender
    , final View inProgressView , final View validateView , final View failView  ){
        activity = userProfilActivity;
        this.accessToken = accessToken;
        this.firstName = firstName;
        this.lastName = lastName;
        this.location = location;
        this.email = email;
        this.gender = gender;
        this.validateView = validateView;
        this.inProgressView = inProgressView;
        this.failView = failView;
    }

    /**
     * Returns the server's JSON reply. It returns null when neither localProfil nor intentProfil
     * is set, and also when any step throws (upload, registration id, JSON or post), because the
     * catch swallows the exception. showRegisterResult treats null as failure.
     */
    protected JSONObject registerUser( final Void... params   )  {
        try{
            JSONObject resultJsonObject=null;
            final UserProfil userProfil;
            // localProfil wins over intentProfil when both are set.
            if( activity.localProfil != null  ){
                userProfil = activity.localProfil;
            } else if( activity.intentProfil != null   ){
                userProfil = activity.intentProfil;
            } else {
                userProfil = null;
            }
            if( userProfil != null ){
                // Called here rather than on the UI thread because, when a new picture was chosen,
                // getProfilImageUrl uploads it over the network.
                final String imageUrl = activity.getProfilImageUrl();
                userProfil.setPhoneNumber(accessToken);
                final Profile profile = userProfil.getProfile();
                profile.setFirstName(firstName);
                profile.setLastName( lastName );
                profile.setLocation(location);
                profile.setFullName(new StringBuilder(firstName).append(" ").append(lastName).toString());
                profile.setEmail(email);
                profile.setProfileImageURL( imageUrl );
                if( activity.birthDate != null ) {
                    final BirthDate date = new BirthDate();
                    date.setYear(activity.birthDate.getYear());
                    // LaunchDate months are zero-based, as DatePicker gives them, while BirthDate
                    // is one-based. A picked March (2) is sent as 3.
                    date.setMonth(activity.birthDate.getMonth() + 1);
                    date.setDay(activity.birthDate.getDay());
                    profile.setDob(date);
                }
                // Uses the profile's own country, or the device locale's country when the profile
                // has none.
                profile.setCountry(activity.getCountry2(userProfil));
                profile.setGender( gender );
                final JSONObject parameters = new JSONObject();
                parameters.put("AppIdentifier", "YOUR_APP_IDENTIFIER");
                final JSONObject profileJson =userProfil.toJson();
                // The registration id is attached inside the profile JSON as ChatId.
                final String registrationId = GcmRegistration.getOrFetchRegistrationId(activity);
                profileJson.put("ChatId", registrationId);
                parameters.put("UserProfil", profileJson);
                parameters.put("EraseExistingProfil", true);
                final String url = "https://api.example/v1/user/RegisterUser";
                resultJsonObject = JsonUtils.postJson(url, parameters);
            }
            return resultJsonObject;
        }
        catch(final Exception e ){
            return null;
        }
    }

    protected void showRegisterResult( final JSONObject resultJsonObject ) {
        final TextView textView = (TextView)activity.findViewById(R.id.profil_user_activity_2_fail_TextView);
        inProgressView.setVisibility(View.GONE);
        // Success needs a non-null reply with a non-null UserProfil entry. Any other reply,
        // including one without that entry, takes the failure branch.
        if( resultJsonObject != null && resultJsonObject.isNull("UserProfil") == false){
            UserAndStatProfil.saveFromJson(resultJsonObject, activity );
            activity.startPhoneEmailActivity( email , firstName , lastName );
        } else {
            // Shows the validate button again, since submitProfil hid it, so the user can retry.
            validateView.setVisibility(View.VISIBLE);
            failView.setVisibility(View.VISIBLE);
            textView.setText( activity.getResources().getString( R.string.fail_to_save_data ) );
        }
    }

    @Override
    protected Object doInBackground(final Object... params) {
        return registerUser( (Void[] ) params);
    }

    @Override
    protected void onPostExecute(final Object result) {
        showRegisterResult( (JSONObject)  result );
    }

}
