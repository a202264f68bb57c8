/*
 * Handles a pick in the currency list dialog: the chosen item's currency is saved and shown
 * through the activity, then the dialog closes. Index i maps straight into the list because the
 * dialog rows were built from the same sorted list in the same order.
 */
package com.syranix.free.topActivity;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

class CurrencyChoiceListener implements DialogInterface.OnClickListener {
    final CurrencyClickListener currencyClick;
    private final ArrayList currencies;
    private final Locale locale;

    CurrencyChoiceListener(CurrencyClickListener currencyClickListener, ArrayList arrayList, Locale locale2) {
        this.currencyClick = currencyClickListener;
        this.currencies = arrayList;
        this.locale = locale2;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Indexes outside the list are ignored, but the dialog still closes.
        if (i < this.currencies.size()) {
            Currency currency = ((CurrencyItem) this.currencies.get(i)).currency;
            this.currencyClick.activity.saveCurrency(currency);
            this.currencyClick.activity.showCurrency(currency, this.locale);
        }
        dialogInterface.dismiss();
    }
}
