/*
 * Robolectric test of the unit settings screen under a US English locale. On first opening it
 * stores USD and KM in the "UnitDisplayData" preferences. Choosing the euro row and the second
 * distance option writes EUR and MI at once and updates the labels; validating finishes the
 * screen, and a new instance shows the same choices.
 */
package com.syranix.free.topActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.TextView;

import com.syranix.free.R;
import com.syranix.free.bitmap.DisplayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UnitDisplayActivityTest {
    @Test
    @Config(qualifiers = "en-rUS")
    public void currencyAndDistanceUnitAreChosenAndStored() {
        UnitDisplayActivity activity = Robolectric.buildActivity(UnitDisplayActivity.class).setup().get();
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = activity.getSharedPreferences("UnitDisplayData", 0);
        assertEquals("USD", prefs.getString("CurrencyCode", null));
        assertEquals("KM", prefs.getString("DistanceSymbol", null));

        activity.findViewById(R.id.currency_symbol_RelativeLayout).performClick();
        ShadowAlertDialog currencies = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Finds the euro row by its ending, "-  " with two spaces then the localised name; if no
        // row matched, euro would stay -1 and the click below would fail.
        int euro = -1;
        for (int i = 0; i < currencies.getItems().length; i++) {
            if (currencies.getItems()[i].toString().endsWith("-  " + activity.getString(R.string.currency_EUR))) euro = i;
        }
        currencies.clickOnItem(euro);
        assertEquals("EUR", prefs.getString("CurrencyCode", null));
        assertEquals("€", ((TextView) activity.findViewById(R.id.currency_symbol_TextView)).getText().toString());

        activity.findViewById(R.id.distance_unit_symbol_RelativeLayout).performClick();
        // Item 1 of the distance dialog is miles, stored as "MI".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("MI", prefs.getString("DistanceSymbol", null));
        // With miles chosen the divisor is 1609, the whole number of metres in a mile.
        assertEquals(1609, DisplayUtils.getDistanceUnitDivisor(activity));

        activity.findViewById(R.id.validate_button).performClick();
        assertTrue(activity.isFinishing());

        // opening the screen again keeps both choices
        activity = Robolectric.buildActivity(UnitDisplayActivity.class).setup().get();
        assertEquals("EUR", prefs.getString("CurrencyCode", null));
        assertEquals("MI", ((TextView) activity.findViewById(R.id.distance_unit_symbol_TextView)).getText().toString());
    }
}
