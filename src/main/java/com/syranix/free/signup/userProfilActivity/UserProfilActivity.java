/*
 * Signup screen where the user reviews and edits a profile. onCreate fills the form from a
 * UserProfil passed in the intent or, failing that, from the one loaded locally. It then wires up
 * the birthday, picture and validate listeners. The activity holds state that the helper classes
 * share: BirthdayDateSetListener writes birthDate, onActivityResult sets pictureBitmap, and
 * SaveProfilTask reads localProfil and intentProfil. The validate button leads through
 * ValidateClickListener to submitProfil, which either skips the server when nothing changed or
 * runs SaveProfilTask. Both paths end in startPhoneEmailActivity, which finishes this screen.
 */
package com.syranix.free.signup.userProfilActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syranix.free.R;
import com.syranix.free.autoStart.pathLauncher.model.LaunchDate;
import com.syranix.free.signup.UserProfil;
import com.syranix.free.signup.image.ImageLoader;
import com.syranix.free.signup.image.PictureUploader;
import com.syranix.free.signup.payment.PhoneEmailActivity;
import com.syranix.free.signup.signUp.SocialProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.apache.http.entity.mime.content.ByteArrayBody;
import org.brickred.socialauth.Profile;
import org.brickred.socialauth.util.BirthDate;

 public class UserProfilActivity extends Activity {

    private static final String TAG ="UserProfilActivity";

    private ImageLoader pictureLoader;

    /**
     * Non-null only after the user picks a new picture in onActivityResult. A non-null value marks
     * the profile as changed and makes getProfilImageUrl upload it.
     */
    private Bitmap pictureBitmap = null;

    /**
     * Last segment of the picked content uri's string, used as the upload's file name. Only
     * request code 1 sets it.
     */
    private String pictureFileName;

    /**
     * Holds a zero-based month, as DatePicker gives it. It is null while no birthday is stored or
     * chosen.
     */
    LaunchDate birthDate;

    /**
     * Set only when the intent carries no UserProfil. Whether it is null also decides the
     * FromIntent and PaypalAccountActivated extras and whether the back key works.
     */
    UserProfil localProfil;

    UserProfil intentProfil;

    /**
     * ValidateClickListener uses this to read each form field as a plain string.
     */
    String getEditTextValue(final int  editTextId){

        final EditText editText = (EditText) findViewById(editTextId);

        return editText.getEditableText().toString();
    }

    /**
     * Falls back to the device locale's country code when the profile, its Profile or its country
     * is null. That code can be an empty string.
     */
    String getCountry2(final UserProfil profil){
        String country = null;
        if(  profil!=null && profil.getProfile() != null){
            country=profil.getProfile().getCountry();
        }
        if( country==null  ){
            final Locale current = getResources().getConfiguration().locale;
            country = current.getCountry();
        }
        return country;
    }

    private void bindValidateButton(){
        final View validate = findViewById(R.id.profil_user_activity_2_validate_TextView);
        validate.setOnClickListener(new ValidateClickListener(this) );
    }

    /**
     * A null value leaves the field as the layout or an earlier call set it.
     */
    private void setEditTextValue(final String value , final int editTextId){
        if( value != null ){
            final EditText firstNameEditText = (EditText) findViewById(editTextId );
            firstNameEditText.setText(value);
        }
    }

    /**
     * Hands over to PhoneEmailActivity and finishes this screen, so back does not return here.
     * FromIntent and PaypalAccountActivated are both true exactly when a local profile was loaded.
     * Null or empty names and email are left out of the extras.
     */
    final  void startPhoneEmailActivity(final String email , final String firstName , final String lastName){
        final Intent intent = new Intent(getApplicationContext(), PhoneEmailActivity.class);
        intent.putExtra( "FromIntent" , localProfil != null );
        intent.putExtra("Phone", "");
        intent.putExtra("PhoneActivated", true);
        intent.putExtra( "PaypalAccountActivated" , (localProfil != null) );
        if( email != null && ! email.isEmpty()){
            intent.putExtra( "Email" , email );
        }
        if( firstName != null && ! firstName.isEmpty() ){
            intent.putExtra("FirstName" , firstName );
        }
        if( lastName != null && ! lastName.isEmpty() ){
            intent.putExtra("LastName" , lastName );
        }
        startActivity(intent);
        finish();
    }

    final void submitProfil( final String firstName , final String lastName , final String location ,
        final String email , final String accessToken ){
        final View validate = findViewById(R.id.profil_user_activity_2_validate_TextView);
        final View inProgress = findViewById(R.id.profil_user_activity_2_in_progress_LinearLayout);
        final View saveDataFailLinearLayout = findViewById(R.id.profil_user_activity_2_fail_LinearLayout);
        final RadioButton woman = (RadioButton) findViewById(R.id.profil_user_activity_2_woman );

        // Gender is female only when the woman radio is checked; otherwise it is male.
        String gender = "male";
        if( woman.isChecked() ){
             gender = "female";
        }
        // hasProfilChanged returns false only when localProfil and its Profile exist, so the next
        // line can read them. That line passes the stored values rather than the typed ones.
        if( ! hasProfilChanged( firstName , lastName , location , email , gender , accessToken )){
            startPhoneEmailActivity(  localProfil.getProfile().getEmail() , localProfil.getProfile().getFirstName(), localProfil.getProfile().getLastName() );
        } else {
            // Hides validate and any old error and shows progress. SaveProfilTask hides progress
            // again and, on failure, restores the other two.
            validate.setVisibility(View.GONE);
            saveDataFailLinearLayout.setVisibility(View.GONE);
            inProgress.setVisibility(View.VISIBLE);
            final SaveProfilTask saveProfilTask = new SaveProfilTask(this, accessToken, firstName, lastName, location, email, gender, inProgress, validate, saveDataFailLinearLayout);
            saveProfilTask.execute(new Void[0]);
        }
    }

    /**
     * Any gender other than exactly "male" checks the woman button, including null and unknown
     * values.
     */
    private void  setGenderRadio (final Profile profile){
        final RadioButton woman = (RadioButton) findViewById(R.id.profil_user_activity_2_woman );
        final RadioButton man = (RadioButton) findViewById(R.id.profil_user_activity_2_man );
        final String gender = profile.getGender();
        if( gender == null ){
            woman.setChecked(true);
        } else if( gender.equals("male") ){
            man.setChecked(true);
        } else if( gender.equals("female") ){
            woman.setChecked(true);
        } else {
            woman.setChecked(true);
        }
    }

    /**
     * Converts the stored one-based month to LaunchDate's zero-based month, so a stored 12 becomes
     * 11. The click listener is attached in both branches, so a birthday can be set even when none
     * is stored.
     */
    private void showBirthday (final BirthDate date){
        final TextView birthDay = (TextView) findViewById(R.id.profil_user_activity_2_birthday );
        final String birthDayText = getResources().getString(R.string.birthday);
        if( date != null ){
            birthDate = new LaunchDate( date.getYear() , date.getMonth() - 1 , date.getDay() );
            final StringBuilder text =  new StringBuilder(birthDayText).append(" ").append(birthDate.formatDate(this));
            birthDay.setText( text.toString());
        } else {
            birthDate = null;
            birthDay.setText( birthDayText );
        }
        birthDay.setOnClickListener(new BirthdayClickListener(this, birthDay, birthDayText) );
    }

    /**
     * First name, last name and email must be non-empty; location is passed in but not checked. On
     * failure this shows the error panel; on success it leaves the panel as it was.
     */
    final   boolean validateMandatoryFields(final String firstName , final String lastName , final String location ,
        final String email ){
        final View saveDataFail =  findViewById(R.id.profil_user_activity_2_fail_LinearLayout);
        final TextView saveDataFailTextView = (TextView) findViewById(R.id.profil_user_activity_2_fail_TextView );
        boolean validationOk = firstName.isEmpty() == false && lastName.isEmpty() == false && email.isEmpty() == false;
        if ( ! validationOk ){
            saveDataFail.setVisibility(View.VISIBLE);
            saveDataFailTextView.setText( getResources().getString( R.string.profil_fields_mandatory ));
        }
        return validationOk;
    }

    /**
     * Returns true whenever there is no local profile to compare against, so an intent profile is
     * always sent. Otherwise it compares fields in order and stops at the first difference. A null
     * stored name, email, phone or gender counts as a change. A null stored location counts only
     * when the typed one is non-empty. The birthday is compared only when one is set on screen.
     * For example, a differing last name returns true without checking the later fields.
     */
    private   boolean hasProfilChanged( final String firstName , final String lastName , final String location , final String email , final String gender , final String phoneNumber ){
        boolean isChanged = true;
        if( localProfil != null &&  localProfil.getProfile() != null ){
            final Profile profile = localProfil.getProfile();
            isChanged = pictureBitmap != null;
            if( !isChanged ) {
                isChanged = profile.getFirstName() == null || profile.getFirstName().equals(firstName) == false;
            }
            if( !isChanged ){
                isChanged = profile.getLastName() == null || profile.getLastName().equals(lastName) == false;
            }
            if( !isChanged ) {
                isChanged =  (profile.getLocation()==null && !location.isEmpty()) || ( profile.getLocation() != null && profile.getLocation().equals(location) == false );
            }
            if( !isChanged ) {
                isChanged = profile.getEmail() == null || profile.getEmail().equals(email) == false;
            }
            if( !isChanged ){
                isChanged = localProfil.getPhoneNumber() == null || localProfil.getPhoneNumber().equals(phoneNumber) == false ;
            }
            if( !isChanged && birthDate!=null ){
                isChanged = profile.getDob() == null;
                if ( ! isChanged ) {
                    // The stored BirthDate month is one-based, so it is reduced by 1 before being
                    // compared with the zero-based birthDate.
                    final LaunchDate profilBirth = new LaunchDate(profile.getDob().getYear(), profile.getDob().getMonth() - 1, profile.getDob().getDay());
                    isChanged = profilBirth.isSameDate( birthDate ) == false;
                }
            }

            if( !isChanged ) {
                isChanged = profile.getGender() == null || profile.getGender().equals(gender) == false;
            }
        }
        return isChanged;
    }

    /**
     * When a new picture exists, it compresses the bitmap as JPEG at quality 100 and returns the
     * URL that PictureUploader gives back. This is network work, so SaveProfilTask calls it from
     * its background thread. Otherwise it reuses the stored URL from localProfil, then from
     * intentProfil, or returns null.
     */
    final   String getProfilImageUrl(){
        final String imageUrl;
        if( pictureBitmap != null ) {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            pictureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            final byte[] data = baos.toByteArray();
            final ByteArrayBody bab = new ByteArrayBody(data, pictureFileName + ".jpeg");
            imageUrl =  PictureUploader.uploadPicture( bab );
        } else {
            if( localProfil != null  && localProfil.getProfile() != null ){
                imageUrl = localProfil.getProfile().getProfileImageURL();
            } else if(  intentProfil != null  && intentProfil.getProfile() != null ){
                imageUrl = intentProfil.getProfile().getProfileImageURL();
            } else {
                imageUrl = null;
            }
        }
        return imageUrl;
    }

    private void bindProfilPicture(final Profile profile){
        // Resetting here means only a picture chosen after the form is filled counts as new.
        pictureBitmap = null;
        final ImageView pictureImageview = (ImageView) findViewById(R.id.profil_user_activity_User_picture_ImageView);
        pictureLoader = new ImageLoader(this);
        // The picture is loaded only when the profile has an image URL. The click listener is
        // bound either way.
        if (profile.getProfileImageURL() != null) {
            final String url = SocialProvider.getPictureUrl(profile);
            pictureLoader.displayImage(url, pictureImageview );
        }
        pictureImageview.setOnClickListener(new PictureClickEvent(this) );
    }

    private void loadUserProfil() {
        // Requires the starting intent to carry an extras bundle. A missing UserProfil entry just
        // gives null, and the locally saved profile is then tried.
        intentProfil = (UserProfil) getIntent().getExtras().getParcelable("UserProfil");
        UserProfil userProfil = intentProfil;
        if( userProfil == null ){
            localProfil = UserProfil.load(this);
            userProfil = localProfil;
        }
        if( userProfil == null ){
           Log.d( TAG , "No User Profil Create" );
        }
        if (userProfil != null && userProfil.getProfile() != null) {
            final Profile profile = userProfil.getProfile();
            setEditTextValue(profile.getFirstName(), R.id.profil_user_activity_2_first_name);
            setEditTextValue(profile.getLastName(), R.id.profil_user_activity_2_last_name);
            setEditTextValue(profile.getLocation(), R.id.profil_user_activity_2_city);
            setEditTextValue(profile.getEmail(), R.id.profil_user_activity_2_email);
            showBirthday(profile.getDob());
            setGenderRadio(profile);
            bindProfilPicture(profile);
            // An intent profile takes the phone number from the SIM, while a local profile takes
            // its stored number.
            if( intentProfil != null ){
                fillPhoneFromSim();
            } else {
                setEditTextValue(userProfil.getPhoneNumber(), R.id.profil_user_activity_2_phone_number);
            }
        } else {
            // With no usable profile, only the phone field is prefilled, and the birthday and
            // picture listeners are not bound.
            fillPhoneFromSim();
        }
    }

    private void fillPhoneFromSim(){
        final TelephonyManager mTelephonyMgr;
        mTelephonyMgr = (TelephonyManager)
                getSystemService(Context.TELEPHONY_SERVICE);
        final String phoneNumber = mTelephonyMgr.getLine1Number();
        // Only a null number is skipped; an empty one still overwrites the field.
        if( phoneNumber != null ){
            setEditTextValue(phoneNumber, R.id.profil_user_activity_2_phone_number );
        }
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes are ignored. In both handled cases a result other than OK keeps the
        // current picture.
        switch (requestCode)
        {
            case 1:
                // 1: picture returned as a content uri
                if(resultCode == Activity.RESULT_OK)
                {
                    final Uri images = data.getData();
                    final String path = images.toString();
                    final File f = new File( path );
                    final String fileName = f.getName();
                    pictureFileName = fileName;
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    try {
                        final InputStream in = getContentResolver().openInputStream(images);
                        try {
                            pictureBitmap = BitmapFactory.decodeStream(in, null, null);
                        } finally {
                            try {
                                in.close();
                            } catch (final IOException e) {
                                e.printStackTrace();
                            }
                        }
                            // The picture is cropped and scaled to 200x200, and
                            // OPTIONS_RECYCLE_INPUT recycles the full-size decoded bitmap.
                            pictureBitmap = ThumbnailUtils.extractThumbnail(pictureBitmap , 200, 200, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                            final BitmapDrawable drawable = new BitmapDrawable(getResources(), pictureBitmap);
                            final ImageView pictureImageview = (ImageView) findViewById(R.id.profil_user_activity_User_picture_ImageView);
                            // The image drawable is cleared so that the new picture, set as
                            // background, is not covered by the previously loaded image.
                            pictureImageview.setImageDrawable(null);
                            pictureImageview.setBackgroundDrawable(drawable);
                    } catch (final FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2:
                // 2: bitmap returned in the "data" extra
                if(resultCode == Activity.RESULT_OK)
                {
                    final Bundle extras = data.getExtras();
                    // The bitmap from the data extra is used as is, without the 200x200 thumbnail
                    // step.
                    pictureBitmap = (Bitmap) extras.getParcelable("data");
                    final BitmapDrawable drawable = new BitmapDrawable(getResources(), pictureBitmap);
                    final ImageView pictureImageview = (ImageView) findViewById(R.id.profil_user_activity_User_picture_ImageView);
                    pictureImageview.setImageDrawable(null);
                    pictureImageview.setBackgroundDrawable(drawable);
                }
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profil_user_activity_2);
        // setContentView must come first because both calls look up views. The form is filled
        // before the validate button is bound.
        loadUserProfil();
        bindValidateButton();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            if(keyCode == KeyEvent.KEYCODE_BACK &&  localProfil == null)
                return false; // back is ignored while no locally saved profil exists
            return super.onKeyDown(keyCode, event);
    }
}
