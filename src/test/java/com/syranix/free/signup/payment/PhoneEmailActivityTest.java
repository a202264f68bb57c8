/*
 * Drives PhoneEmailActivity as it is opened after a first profile. The payment switch starts off
 * with the e-mail field hidden. Switching it on shows the fields, and validating with no e-mail,
 * or with an e-mail PayPal does not know as verified, shows the not-certified panel, whose help
 * dialog and create-account link are checked. Once the address is verified, validation saves
 * UserPaymentData and opens CongratulationActivty, which closes on a tap.
 */
package com.syranix.free.signup.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.paypal.android.MEP.PayPal;
import com.syranix.free.AppTestRunner;
import com.syranix.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(AppTestRunner.class)
public class PhoneEmailActivityTest {
    private static boolean shown(PhoneEmailActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void paymentAccountIsCheckedWithPayPalThenTheCongratulationCloses() {
        // AsyncTasks run inline, so the PayPal check completes inside each click, and the looper
        // idle then delivers its result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // as UserProfilActivity opens it after a first profile
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneEmailActivity.class)
                .putExtra("FromIntent", false).putExtra("Email", "ann@example.org");
        PhoneEmailActivity activity = Robolectric.buildActivity(PhoneEmailActivity.class, intent).setup().get();
        // Although an e-mail extra is passed, the switch starts off and the e-mail field stays
        // hidden.
        assertFalse(activity.paymentSwitch.isChecked());
        assertFalse(shown(activity, R.id.email_editText));
        // The back key is not consumed here: onKeyDown returns false.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        activity.paymentSwitch.setChecked(true);
        assertTrue(shown(activity, R.id.email_editText));
        assertTrue(shown(activity, R.id.create_account_LinearLayout));
        activity.findViewById(R.id.validate_button).performClick();
        // With the e-mail field empty, validation shows the not-certified panel.
        assertTrue("no e-mail", shown(activity, R.id.not_certified_account_paypal_LinearLayout));

        activity.emailEditText.setText("ann@example.org");
        activity.firstNameEditText.setText("Ann");
        activity.lastNameEditText.setText("Lee");
        activity.findViewById(R.id.validate_button).performClick();
        // Idling delivers the check result: the waiting panel is hidden and the activity stays
        // open.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("PayPal knows no verified account", shown(activity, R.id.not_certified_account_paypal_LinearLayout));
        assertFalse(shown(activity, R.id.waiting_activity_info_localisation_status_LinearLayout));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.not_certified_account_paypal_LinearLayout).performClick();
        // Tapping the panel opens a dialog with the paypal_not_verified_help text.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .equals(activity.getString(R.string.paypal_not_verified_help)));
        activity.findViewById(R.id.create_account_TextView).performClick();
        // The create-account link starts an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // With this e-mail and these names marked as verified, the same validation succeeds. The
        // activity finishes, and the saved data has PayPal activated along with the e-mail.
        PayPal.setVerified("ann@example.org", "Ann", "Lee");
        activity.findViewById(R.id.validate_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        UserPaymentData saved = UserPaymentData.load(activity);
        assertTrue(saved.paypalActivated);
        assertEquals("ann@example.org", saved.email);
        Intent congratulation = shadowOf(activity).getNextStartedActivity();
        assertEquals(CongratulationActivty.class.getName(), congratulation.getComponent().getClassName());

        // Built from the intent that was started. A tap anywhere on its layout finishes it.
        CongratulationActivty done = Robolectric.buildActivity(CongratulationActivty.class, congratulation).setup().get();
        done.findViewById(R.id.congratulation_layout).performClick();
        assertTrue(done.isFinishing());
    }
}
