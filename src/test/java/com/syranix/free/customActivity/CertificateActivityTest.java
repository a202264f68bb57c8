/*
 * Drives the certificate screen against the account service. An account is created over JSON, then
 * the screen's identifier and password fields are filled and its connect button pressed, once with
 * a wrong password and once with the right one. After each attempt the test reads which status
 * views are visible and what a fresh Certificate reports, so the outcome is checked both on screen
 * and in what was saved.
 */
package com.syranix.free.customActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.syranix.free.AppTestRunner;
import com.syranix.free.R;
import com.syranix.free.util.JsonUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class CertificateActivityTest {
    /**
     * Shutting the executor down and awaiting it (up to 30 s) lets the check started by the click
     * finish before the main looper is idled to run the screen updates it posted.
     */
    private static void connect(CertificateActivity activity, String identifier, String password) throws Exception {
        ((EditText) activity.findViewById(R.id.certified_profil_username_editText)).setText(identifier);
        ((EditText) activity.findViewById(R.id.certified_profil_password_editText)).setText(password);
        activity.findViewById(R.id.certified_profil_connextionButton).performClick();
        activity.executor.shutdown();
        activity.executor.awaitTermination(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shown(CertificateActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void identifierAndPasswordAreCheckedByTheCertificateService() throws Exception {
        // nanoTime keeps the user name unique across runs.
        String name = "cert" + System.nanoTime();
        // The password holds a space and an ampersand, so only a check that passes them through
        // unchanged accepts it.
        JSONObject account = JsonUtils.postJson("https://backend.example/v1/userAccount/createUser",
                new JSONObject().put("UserName", name).put("Password", "pa ss&1"));
        String identifier = String.valueOf(account.getLong("UserId"));
        CertificateActivity activity = Robolectric.buildActivity(CertificateActivity.class).setup().get();

        connect(activity, identifier, "pa ss");
        assertTrue(shown(activity, R.id.certified_profil_wrong_identificationTextView));
        assertFalse(shown(activity, R.id.certified_profil_identifiedTextView));
        assertFalse(shown(activity, R.id.certified_profilwaitingAnswerLinearLayout));
        assertFalse(new Certificate(activity).isCertified());

        connect(activity, identifier, "pa ss&1");
        assertTrue(shown(activity, R.id.certified_profil_identifiedTextView));
        assertFalse(shown(activity, R.id.certified_profil_wrong_identificationTextView));
        Certificate stored = new Certificate(activity);
        assertTrue(stored.isCertified());
        assertEquals(Long.valueOf(identifier), stored.getId());
        assertEquals(name, stored.getCertificateName());
    }
}
