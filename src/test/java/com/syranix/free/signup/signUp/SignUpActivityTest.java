/*
 * Robolectric tests of the sign-up screen's two paths: a name and password checked against an
 * account created on the backend just before, and a social network whose list position comes back
 * as a provider index for SocialAuthCallback. The logIn helper fills both fields, clicks connect,
 * drains the main looper and returns the failure text, so each attempt is read only after the
 * screen has reacted to it. AsyncTasks are made to run on the calling thread before every test, so
 * the work behind a click is done by the time the looper is idled.
 */
package com.syranix.free.signup.signUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syranix.free.AppTestRunner;
import com.syranix.free.R;
import com.syranix.free.signup.UserProfil;
import com.syranix.free.signup.userProfilActivity.UserProfilActivity;
import com.syranix.free.util.JsonUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(AppTestRunner.class)
public class SignUpActivityTest {
    @Before
    public void runTasksAtOnce() {
        // Runs each AsyncTask's background work at once on the calling thread, so the results are
        // posted to the main looper within the click and one idle() call delivers them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static String logIn(SignUpActivity activity, String name, String password) {
        ((EditText) activity.findViewById(R.id.connection_activity_user_name_TextView)).setText(name);
        ((EditText) activity.findViewById(R.id.connection_activity_password_TextView)).setText(password);
        activity.findViewById(R.id.connection_activity_connect_TextView).performClick();
        // Runs what the click posted to the main thread, such as the task's result handling,
        // before the failure text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(R.id.connection_activity_fail_to_connect_TextView)).getText().toString();
    }

    @Test
    public void logInChecksNameAndPasswordThenStoresTheProfile() throws Exception {
        // The nanoTime suffix gives each run a user name no earlier run has created.
        String name = "login" + System.nanoTime();
        // Creates the account directly on the backend and keeps its UserId, which the stored
        // profile must later carry.
        long id = JsonUtils.postJson("https://backend.example/v1/userAccount/createUser",
                new JSONObject().put("UserName", name).put("Password", "secret")).getLong("UserId");
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();

        assertEquals(activity.getString(R.string.password_invalid), logIn(activity, name, ""));
        // Appending "x" to a real name gives an unknown user, which is reported as an invalid name
        // rather than an invalid password.
        assertEquals(activity.getString(R.string.user_name_invalid), logIn(activity, name + "x", "secret"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.connection_activity_connect_TextView).getVisibility());
        // "Secret" differs from "secret" only by case and is still rejected, so the password check
        // is case-sensitive.
        assertEquals(activity.getString(R.string.password_invalid), logIn(activity, name, "Secret"));
        // None of the three failed attempts may leave a stored profile.
        assertNull(UserProfil.load(activity));

        logIn(activity, name, "secret");
        assertTrue(activity.isFinishing());
        UserProfil stored = UserProfil.load(activity);
        assertEquals(Long.valueOf(id), stored.getId());
        assertEquals(name, stored.getFullDisplayName());
    }

    @Test
    public void chosenSocialNetworkSignsInAndRegistersTheProfile() {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // Position 1 of the social list is the one the later asserts find stored as "twitter".
        shadowOf((ListView) activity.findViewById(R.id.connection_activity_social_network_listView)).performItemClick(1);
        // The screen answers with result code 100 and the chosen index under "ProviderIndex"; -1
        // below only marks a missing extra.
        assertEquals(100, shadowOf(activity).getResultCode());
        int index = shadowOf(activity).getResultIntent().getIntExtra("ProviderIndex", -1);

        // what the caller does with the result
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda set a flag the test can read afterwards.
        boolean[] signedUp = {false};
        // First sign-in with this provider: the callback runs, a profile with provider and server
        // id is stored, and UserProfilActivity is started to complete the new profile.
        SocialAuthCallback.startAuthorization(caller, () -> signedUp[0] = true, index);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(signedUp[0]);
        UserProfil stored = UserProfil.load(caller);
        assertEquals("twitter", stored.getProvider());
        assertTrue(stored.hasId());
        Intent profileScreen = shadowOf(caller).getNextStartedActivity();
        assertEquals(UserProfilActivity.class.getName(), profileScreen.getComponent().getClassName());

        // the same account again: the server knows it, so no profile screen
        signedUp[0] = false;
        // Same provider index again, so the same account: the stored id must not change and no
        // activity may be started.
        SocialAuthCallback.startAuthorization(caller, () -> signedUp[0] = true, index);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(signedUp[0]);
        assertEquals(stored.getId(), UserProfil.load(caller).getId());
        assertNull(shadowOf(caller).getNextStartedActivity());
    }
}
