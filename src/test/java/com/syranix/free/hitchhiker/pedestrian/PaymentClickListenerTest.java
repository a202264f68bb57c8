/*
 * Clicks the payment dialog's action button in three rounds to check its validation. First every
 * check fails; then both PayPal accounts and a supported currency are supplied while the amount is
 * not a number; finally a valid amount lets the payment start. Each round the test reads which
 * error rows are visible and whether an activity was started. The same open dialog serves all
 * three rounds, so its rows have to be reset on each click.
 */
package com.syranix.free.hitchhiker.pedestrian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import com.paypal.android.MEP.PayPalActivity;
import com.syranix.free.R;
import com.syranix.free.hitchhiker.car.HitchhikerConfiguration;
import com.syranix.free.signup.payment.UserPaymentData;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PaymentClickListenerTest {
    private static int visibility(Dialog dialog, int id) {
        return dialog.findViewById(id).getVisibility();
    }

    /** A payment starts only with both PayPal accounts, an amount above 0.01 and a currency PayPal takes; each failing check shows its row. */
    @Test
    public void eachFailingCheckShowsItsRowAndOnlyAValidPaymentReachesPayPal() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PedestrianController controller = new PedestrianController(activity, new HitchhikerConfiguration(1000, 0.75f, 1));
        // The first offer has no PayPal mail and uses XAF, which the test expects to be reported
        // as unsupported, and no user payment data is saved yet.
        JSONObject offer = new JSONObject().put("CostSharing", true).put("Cost", 2.0).put("PriceByKm", 0.5).put("Currency", "XAF");
        controller.acceptDriver(new Driver(activity.getResources(), null, offer));
        // The dialog is shown only after a driver has been accepted, since the checks read that
        // driver's offer.
        controller.showPaymentDialog(activity, null);
        Dialog payment = ShadowDialog.getLatestDialog();
        EditText amount = (EditText) payment.findViewById(R.id.pedestrian_payment_cost_EditText);

        // An amount of exactly 0.01 fails the price check, which needs more than 0.01, so all four
        // rows show together.
        amount.setText("0.01");
        payment.findViewById(R.id.pedestrian_payment_action_TextView).performClick();
        assertEquals(View.VISIBLE, visibility(payment, R.id.pedestrian_payment_erros_LinearLayout));
        assertEquals(View.VISIBLE, visibility(payment, R.id.pedestrian_payment_driverHasntPayPal_LinearLayout));
        assertEquals(View.VISIBLE, visibility(payment, R.id.pedestrian_payment_pedestrianHasntPayPal_LinearLayout));
        assertEquals(View.VISIBLE, visibility(payment, R.id.pedestrian_payment_priceInValid_LinearLayout));
        assertEquals(View.VISIBLE, visibility(payment, R.id.pedestrian_payment_currencyUnSupported_LinearLayout));

        // the rows of the problems solved go; what is left stays
        UserPaymentData.save(activity, "me@example.com", "Ann", "Lee");
        // The same offer object gains a PayPal mail and EUR, and controller.driver is replaced
        // directly, so the open dialog must read the new driver on the next click.
        controller.driver = new Driver(activity.getResources(), null, offer.put("PayPalMail", "driver@example.com").put("Currency", "EUR"));
        // A non-numeric amount keeps the price row visible while the three solved rows hide.
        amount.setText("abc");
        payment.findViewById(R.id.pedestrian_payment_action_TextView).performClick();
        assertEquals(View.GONE, visibility(payment, R.id.pedestrian_payment_driverHasntPayPal_LinearLayout));
        assertEquals(View.GONE, visibility(payment, R.id.pedestrian_payment_pedestrianHasntPayPal_LinearLayout));
        assertEquals(View.GONE, visibility(payment, R.id.pedestrian_payment_currencyUnSupported_LinearLayout));
        assertEquals(View.VISIBLE, visibility(payment, R.id.pedestrian_payment_priceInValid_LinearLayout));
        // With the amount still invalid, no activity may have been started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        amount.setText("1.20");
        payment.findViewById(R.id.pedestrian_payment_action_TextView).performClick();
        // Once every check passes, the whole error block hides and the next started activity is
        // PayPal's checkout.
        assertEquals(View.GONE, visibility(payment, R.id.pedestrian_payment_erros_LinearLayout));
        assertEquals(PayPalActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
