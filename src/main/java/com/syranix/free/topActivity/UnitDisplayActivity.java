/*
 * Lets the user choose a currency and a distance unit, stored in the 'UnitDisplayData' shared
 * preferences under 'CurrencyCode' and 'DistanceSymbol'. onCreate inflates the layout, then sets
 * up the currency, the distance and the validate button. Each setup reads the saved value, shows
 * it, and attaches one listener that opens a chooser dialog. Choices are committed as soon as they
 * are made, and the views are refreshed in the same call.
 */
package com.syranix.free.topActivity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.syranix.free.R;
import com.syranix.free.customActivity.CurrencyConverter;

import java.util.Currency;
import java.util.Locale;

public class UnitDisplayActivity extends Activity {
    private TextView currencyNameView;
    private TextView currencySymbolView;
    private TextView distanceNameView;
    private TextView distanceSymbolView;

    /**
     * Uses CurrencyConverter's string resource for the code when one exists, and otherwise shows
     * the raw ISO code.
     */
    final String currencyName(Currency currency, Locale locale) {
        Integer nameResId = CurrencyConverter.getNameResId(currency.getCurrencyCode());
        return nameResId != null ? getResources().getString(nameResId.intValue()) : currency.getCurrencyCode();
    }

    private void initDistance() {
        this.distanceNameView = (TextView) findViewById(R.id.distance_unit_display_name_TextView);
        this.distanceSymbolView = (TextView) findViewById(R.id.distance_unit_symbol_TextView);
        // Each time the screen opens, the saved distance unit is shown, or the default symbol when
        // none is saved.
        setDistanceUnit(getSharedPreferences("UnitDisplayData", MODE_PRIVATE).getString("DistanceSymbol", getResources().getString(R.string.distance_default_symbole)));
        // One listener serves the name, the symbol and their surrounding layout, so a tap on any
        // of them opens the unit dialog.
        UnitSymbolClickListener unitSymbolClickListener = new UnitSymbolClickListener(this);
        this.distanceNameView.setOnClickListener(unitSymbolClickListener);
        this.distanceSymbolView.setOnClickListener(unitSymbolClickListener);
        findViewById(R.id.distance_unit_symbol_RelativeLayout).setOnClickListener(unitSymbolClickListener);
    }

    /**
     * Saves first, then updates the views, so it needs initDistance to have bound both TextViews.
     */
    void setDistanceUnit(String str) {
        SharedPreferences.Editor edit = getSharedPreferences("UnitDisplayData", MODE_PRIVATE).edit();
        edit.putString("DistanceSymbol", str);
        // commit() writes synchronously and returns only after the preference is stored.
        edit.commit();
        this.distanceSymbolView.setText(str);
        // Only a value equal to the kilometre symbol resource shows the kilometre name. Any other
        // value, including the 'KM' or 'MI' set by UnitChoiceListener when they differ from that
        // resource, shows the mile name.
        if (str.equals(getResources().getString(R.string.distance_kilometer_symbole))) {
            this.distanceNameView.setText(getResources().getString(R.string.distance_kilometer_name).toUpperCase(getResources().getConfiguration().locale));
        } else {
            this.distanceNameView.setText(getResources().getString(R.string.distance_mile_name).toUpperCase(getResources().getConfiguration().locale));
        }
    }

    void saveCurrency(Currency currency) {
        SharedPreferences.Editor edit = getSharedPreferences("UnitDisplayData", MODE_PRIVATE).edit();
        edit.putString("CurrencyCode", currency.getCurrencyCode());
        edit.commit();
    }

    private void initValidateButton() {
        findViewById(R.id.validate_button).setOnClickListener(new CloseClickListener(this));
    }

    final void showCurrency(Currency currency, Locale locale) {
        this.currencySymbolView.setText(currency.getSymbol(locale));
        this.currencyNameView.setText(currencyName(currency, locale).toUpperCase(getResources().getConfiguration().locale));
    }

    private void initCurrency() {
        this.currencyNameView = (TextView) findViewById(R.id.currency_display_name_TextView);
        this.currencySymbolView = (TextView) findViewById(R.id.currency_symbol_TextView);
        Locale locale = getResources().getConfiguration().locale;
        Currency instance;
        try {
            // With no saved code, the currency of the device locale is used.
            String savedCode = getSharedPreferences("UnitDisplayData", MODE_PRIVATE).getString("CurrencyCode", null);
            instance = savedCode != null ? Currency.getInstance(savedCode) : Currency.getInstance(locale);
        } catch (Exception e) {
            instance = Currency.getInstance("USD");
        }
        // The saved currency, or the locale's when none is saved, is stored and shown.
        saveCurrency(instance);
        showCurrency(instance, locale);
        // This locale is reused when a currency picked later is shown.
        CurrencyClickListener currencyClickListener = new CurrencyClickListener(this, locale);
        this.currencyNameView.setOnClickListener(currencyClickListener);
        this.currencySymbolView.setOnClickListener(currencyClickListener);
        findViewById(R.id.currency_symbol_RelativeLayout).setOnClickListener(currencyClickListener);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.units_layout);
        // Both init steps look up views, so they must run after setContentView.
        initCurrency();
        initDistance();
        initValidateButton();
    }
}
