/*
 * Pairs a currency with a display label for the chooser list. Items sort by label alone. toString
 * gives the row text: the currency symbol in the device locale, then '  -  ', then the label.
 */
package com.syranix.free.topActivity;

import java.util.Currency;

class CurrencyItem implements Comparable {
    final UnitDisplayActivity activity;
    Currency currency;
    private String label;

    public CurrencyItem(UnitDisplayActivity unitDisplayActivity, String str, Currency currency2) {
        this.activity = unitDisplayActivity;
        this.label = str;
        this.currency = currency2;
    }

    public int compareByLabel(CurrencyItem currencyItem) {
        // String.compareTo is case-sensitive and not locale-aware, so 'euro' sorts after 'Yen'.
        return this.label.compareTo(currencyItem.label);
    }

    @Override
    public int compareTo(Object obj) {
        return compareByLabel((CurrencyItem) obj);
    }

    @Override
    public String toString() {
        return new StringBuilder(String.valueOf(this.currency.getSymbol(this.activity.getResources().getConfiguration().locale))).append("  -  ").append(this.label).toString();
    }
}
