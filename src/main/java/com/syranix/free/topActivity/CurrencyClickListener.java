/*
 * Opens a currency chooser. Every currency CurrencyConverter offers is wrapped with its display
 * name, the items are sorted by that name, and they are shown as 'symbol - name' rows in a dialog
 * without a title. The pick goes to CurrencyChoiceListener.
 */
package com.syranix.free.topActivity;

import android.app.AlertDialog;
import android.view.View;

import com.syranix.free.customActivity.CurrencyConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

class CurrencyClickListener implements View.OnClickListener {
    final UnitDisplayActivity activity;
    private final Locale locale;

    CurrencyClickListener(UnitDisplayActivity unitDisplayActivity, Locale locale2) {
        this.activity = unitDisplayActivity;
        this.locale = locale2;
    }

    @Override
    public void onClick(View view) {
        Set currencies = CurrencyConverter.getAvailableCurrencies();
        ArrayList arrayList = new ArrayList();
        Iterator it = currencies.iterator();
        // The iterator and the count come from the same set, so each currency is taken exactly
        // once.
        for (int i = 0; i < currencies.size(); i++) {
            Currency currency = (Currency) it.next();
            arrayList.add(new CurrencyItem(this.activity, this.activity.currencyName(currency, this.locale), currency));
        }
        // Sorting uses the label only. The same sorted list goes to CurrencyChoiceListener, so row
        // i maps to item i.
        Collections.sort(arrayList);
        String[] strArr = new String[currencies.size()];
        for (int i2 = 0; i2 < currencies.size(); i2++) {
            strArr[i2] = ((CurrencyItem) arrayList.get(i2)).toString();
        }
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.activity);
        alertBuilder.setItems(strArr, new CurrencyChoiceListener(this, arrayList, this.locale));
        AlertDialog create = alertBuilder.create();
        // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before show().
        create.requestWindowFeature(1);
        create.show();
    }
}
