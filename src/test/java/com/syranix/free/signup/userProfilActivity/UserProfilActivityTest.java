/*
 * Robolectric test that drives the profile completion screen end to end, starting from a
 * UserProfil extra built from an account freshly created on the backend. It checks the
 * mandatory-field and phone-number errors, sets a birthday through the date picker and a picture
 * through the gallery chooser, then validates. A valid form opens PhoneEmailActivity with the
 * e-mail, finishes the screen and stores the completed profile. AsyncTasks run inline and the main
 * looper is idled after each step that posts work.
 */
package com.syranix.free.signup.userProfilActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syranix.free.AppTestRunner;
import com.syranix.free.R;
import com.syranix.free.signup.UserProfil;
import com.syranix.free.signup.payment.PhoneEmailActivity;
import com.syranix.free.util.JsonUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.brickred.socialauth.Profile;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(AppTestRunner.class)
public class UserProfilActivityTest {
    /**
     * Puts text into the EditText with the given id, as typing would.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void profileIsCompletedWithBirthdayAndPictureAndSavedOnTheServer() throws Exception {
        // Set inside the test, as this class has no @Before, so background tasks finish within
        // each click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        String name = "profile" + System.nanoTime();
        long id = JsonUtils.postJson("https://backend.example/v1/userAccount/createUser",
                new JSONObject().put("UserName", name).put("Password", "secret")).getLong("UserId");
        Profile profile = new Profile();
        profile.setDisplayName(name);
        // as CreateUserTask hands it on
        Intent intent = new Intent().putExtra("UserProfil", new UserProfil(id, profile, null, null, null));
        UserProfilActivity activity = Robolectric.buildActivity(UserProfilActivity.class, intent).setup().get();

        type(activity, R.id.profil_user_activity_2_first_name, "Ann");
        type(activity, R.id.profil_user_activity_2_email, "ann@example.org");
        // With only first name and e-mail filled, validation stops at the mandatory-fields
        // message.
        activity.findViewById(R.id.profil_user_activity_2_validate_TextView).performClick();
        assertEquals(activity.getString(R.string.profil_fields_mandatory),
                ((TextView) activity.findViewById(R.id.profil_user_activity_2_fail_TextView)).getText().toString());
        type(activity, R.id.profil_user_activity_2_last_name, "Lee");
        type(activity, R.id.profil_user_activity_2_city, "Lyon");
        // A value that cannot be read as a phone number shows the invalid-phone layout instead of
        // proceeding.
        type(activity, R.id.profil_user_activity_2_phone_number, "phone?");
        activity.findViewById(R.id.profil_user_activity_2_validate_TextView).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.profil_user_activity_2_phone_number_invalid_LinearLayout).getVisibility());
        type(activity, R.id.profil_user_activity_2_phone_number, "+33 6 12 34 56 78");

        activity.findViewById(R.id.profil_user_activity_2_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 11 is December; the stored birth date below has month
        // 12 and day 31.
        picker.updateDate(1990, 11, 31);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.profil_user_activity_User_picture_ImageView).performClick();
        // Item 0 of the picture chooser opens the gallery, seen as an ACTION_GET_CONTENT intent
        // started for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes a 300 by 300 black RGB image as PNG bytes to serve as the chosen picture.
        ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // Registers the PNG under the content Uri so that reading that Uri through the activity's
        // ContentResolver returns these bytes.
        shadowOf(activity.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // Hands the Uri back as if the gallery had returned it with RESULT_OK.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));

        activity.findViewById(R.id.profil_user_activity_2_validate_TextView).performClick();
        // Lets the saving work post its result before the started activity and stored profile are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        Intent payment = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhoneEmailActivity.class.getName(), payment.getComponent().getClassName());
        // The extra's default here is true, so reading false shows the activity set it explicitly.
        assertFalse(payment.getBooleanExtra("FromIntent", true));
        assertEquals("ann@example.org", payment.getStringExtra("Email"));
        assertTrue(activity.isFinishing());
        UserProfil stored = UserProfil.load(activity);
        assertEquals(Long.valueOf(id), stored.getId());
        // First and last names are joined with one space: "Ann" and "Lee" give "Ann Lee".
        assertEquals("Ann Lee", stored.getFullDisplayName());
        assertEquals("+33 6 12 34 56 78", stored.getPhoneNumber());
        // the birth month is kept as socialauth counts it, from 1
        assertEquals(12, stored.getProfile().getDob().getMonth());
        assertEquals(31, stored.getProfile().getDob().getDay());
        // After saving, the profile's picture URL points under the backend's picture path rather
        // than at the local content Uri.
        assertTrue(stored.getProfile().getProfileImageURL().startsWith("https://backend.example/v1/userAccount/picture/"));
    }
}
