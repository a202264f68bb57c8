/*
 * Follows sign-up from the register link of SignUpActivity into CreateAccountActivity. It checks
 * the error text for a short name, a short password and an unequal confirmation. It then creates
 * an account, checks that the profile is stored and that UserProfilActivity opens with it, and
 * finally checks that the same name is refused a second time. AsyncTasks run inline, and the main
 * looper is drained after each click, so each server round trip is finished before its result is
 * read.
 */
package com.syranix.free.signup.createAccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.syranix.free.AppTestRunner;
import com.syranix.free.R;
import com.syranix.free.signup.UserProfil;
import com.syranix.free.signup.signUp.SignUpActivity;
import com.syranix.free.signup.userProfilActivity.UserProfilActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(AppTestRunner.class)
public class CreateAccountActivityTest {
    @Before
    public void runTasksAtOnce() {
        // The server check runs inside the click instead of on a background thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Fills the name, password and confirmation fields, clicks validate and drains posted work,
     * then returns the failure text shown.
     */
    private static String create(CreateAccountActivity activity, String name, String password, String confirm) {
        ((EditText) activity.findViewById(R.id.profil_user_activity_1_userName_EditText)).setText(name);
        ((EditText) activity.findViewById(R.id.profil_user_activity_1_password_EditText)).setText(password);
        ((EditText) activity.findViewById(R.id.profil_user_activity_1_password_confirm_EditText)).setText(confirm);
        activity.validateView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(R.id.profil_user_activity_1_fail_TextView)).getText().toString();
    }

    @Test
    public void accountIsCheckedCreatedOnTheServerThenTheProfileScreenOpens() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // The register link starts CreateAccountActivity, and its intent is reused for both
        // instances below.
        signUp.findViewById(R.id.connection_activity_register_TextView).performClick();
        Intent register = shadowOf(signUp).getNextStartedActivity();
        CreateAccountActivity activity = Robolectric.buildActivity(CreateAccountActivity.class, register).setup().get();

        // nanoTime makes the name unique, so the server holds no account under it from earlier
        // runs.
        String name = "new" + System.nanoTime();
        String invalid = activity.getString(R.string.format_invalid);
        // Each field error is its own message, then a newline and the shared format_invalid text.
        assertEquals(activity.getString(R.string.user_name_invalid) + "\n" + invalid, create(activity, "ab", "secret", "secret"));
        assertEquals(activity.getString(R.string.password_invalid) + "\n" + invalid, create(activity, name, "se", "se"));
        // The confirmation differs only in letter case and is still refused, with no format line
        // added.
        assertEquals(activity.getString(R.string.password_not_identical), create(activity, name, "secret", "secreT"));

        create(activity, name, "secret", "secret");
        // Success finishes the activity and stores the profile locally, with the chosen name as
        // its display name.
        assertTrue(activity.isFinishing());
        UserProfil stored = UserProfil.load(activity);
        assertEquals(name, stored.getProfile().getDisplayName());
        Intent profileScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProfilActivity.class.getName(), profileScreen.getComponent().getClassName());
        // The stored profile's id is passed to the profile screen through the parcelable extra
        // "UserProfil".
        assertEquals(stored.getId(), ((UserProfil) profileScreen.getParcelableExtra("UserProfil")).getId());

        CreateAccountActivity again = Robolectric.buildActivity(CreateAccountActivity.class, register).setup().get();
        // A fresh activity with the same name but another password gets user_already_taken from
        // the server.
        assertEquals(activity.getString(R.string.user_already_taken), create(again, name, "other1", "other1"));
    }
}
