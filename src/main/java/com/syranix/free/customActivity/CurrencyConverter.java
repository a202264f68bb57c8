/*
 * Converts amounts between currencies using a fixed table of rates quoted against the euro, and
 * supplies display data for the currency the user has chosen. The chosen code comes from
 * getCurrencyCode, which reads the private "UnitDisplayData" preferences and falls back to "USD".
 * convert, getCommission and getCurrencySymbol all go through it, so changing that stored value
 * changes all three results. A second table maps codes to string resources and also decides which
 * currencies getAvailableCurrencies offers.
 */
package com.syranix.free.customActivity;

import android.content.Context;
import android.content.SharedPreferences;

import com.syranix.free.R;

import java.util.Currency;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;

/**
 * Provides utility methods about currency.
 */
public class CurrencyConverter {
	/**
	 * Units of each currency per one euro, keyed by code; it holds one more code (LVL) than
	 * nameResources, so that rate exists but is never offered as a choice.
	 */
	private static final TreeMap rates;
	private static final TreeMap nameResources;
	private static final Float commissionRate;
	
	static {
		rates = buildRates();
		nameResources = buildNameResources();
		commissionRate = 0.1f;
	}

	/**
	 * Computes value * toRate / fromRate with both rates taken per euro; for example 100 JPY into
	 * USD gives 1.3805 * 100 / 134.32, about 1.028.
	 */
	public static Float convert(float value, String fromCurrencyCode, Context context) {
		String toCurrencyCode = getCurrencyCode(context);
		// unknown currency codes count as a rate of 1
		Float toRate = (Float)rates.get(toCurrencyCode);
		if(toRate == null) toRate = 1.0f;
		Float fromRate = (Float)rates.get(fromCurrencyCode);
		if(fromRate == null) fromRate = 1.0f;
		return toRate * value / fromRate;
	}

	/**
	 * Returns the commission of 0.1 euro expressed in the selected currency, e.g. 0.13805 for USD
	 * or 13.432 for JPY. Unlike convert, an unknown code falls back to the USD rate rather than to
	 * 1.0.
	 */
	public static Float getCommission(Context context) {
		String code = getCurrencyCode(context);
		Float rate = (Float)rates.get(code);
		if(rate == null) rate = (Float)rates.get("USD");
		return rate * commissionRate;
	}
	
	/**
	 * Returns null for a code without an entry, so callers must check before using it as a
	 * resource id.
	 */
	public static Integer getNameResId(String code) {
		return (Integer) nameResources.get(code);
	}
	
	/**
	 * Codes rejected by java.util.Currency are skipped silently, and the result is a HashSet, so
	 * the sorted key order of the map is not kept.
	 */
	public static Set getAvailableCurrencies() {
		@SuppressWarnings("unchecked")
		Set<String> locales = (Set<String>) nameResources.keySet();
		Set<Currency> current = new HashSet<Currency>();
		for(String iso4217 : locales) {
			try {
				Currency c = Currency.getInstance(iso4217);
				current.add(c);
			} catch (IllegalArgumentException e) {
			}
		}
		return current;
	}
	
	public static String getCurrencySymbol(Context context) {
		String code = getCurrencyCode(context);
		Currency c;
		// Kept as the result when the stored code is not a valid ISO 4217 code and
		// Currency.getInstance throws.
		String symbol = "$";
		try {
			c = Currency.getInstance(code);
			// The symbol is localized for the locale in the app's current configuration.
			symbol = c.getSymbol(context.getResources().getConfiguration().locale);
		} catch (IllegalArgumentException e) {
		}
		return symbol;
	}

	private static TreeMap buildNameResources() {
		TreeMap m = new TreeMap();

		m.put("EUR", R.string.currency_EUR);

		m.put("USD", R.string.currency_USD);
		m.put("JPY", R.string.currency_JPY);
		m.put("BGN", R.string.currency_BGN);
		m.put("CZK", R.string.currency_CZK);
		m.put("DKK", R.string.currency_DKK);
		m.put("GBP", R.string.currency_GBP);
		m.put("HUF", R.string.currency_HUF);
		m.put("LTL", R.string.currency_LTL);
		m.put("PLN", R.string.currency_PLN);
		m.put("RON", R.string.currency_RON);
		m.put("SEK", R.string.currency_SEK);
		m.put("CHF", R.string.currency_CHF);
		m.put("NOK", R.string.currency_NOK);
		m.put("HRK", R.string.currency_HRK);
		m.put("RUB", R.string.currency_RUB);
		m.put("TRY", R.string.currency_TRY);
		m.put("AUD", R.string.currency_AUD);
		m.put("BRL", R.string.currency_BRL);
		m.put("CAD", R.string.currency_CAD);
		m.put("CNY", R.string.currency_CNY);
		m.put("HKD", R.string.currency_HKD);
		m.put("IDR", R.string.currency_IDR);
		m.put("ILS", R.string.currency_ILS);
		m.put("INR", R.string.currency_INR);
		m.put("KRW", R.string.currency_KRW);
		m.put("MXN", R.string.currency_MXN);
		m.put("MYR", R.string.currency_MYR);
		m.put("NZD", R.string.currency_NZD);
		m.put("PHP", R.string.currency_PHP);
		m.put("SGD", R.string.currency_SGD);
		m.put("THB", R.string.currency_THB);
		m.put("ZAR", R.string.currency_ZAR);

		return m;
	}
	
	public static String getCurrencyCode(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("UnitDisplayData", Context.MODE_PRIVATE);
		return sharedPreferences.getString("CurrencyCode", "USD");
	}

	private static TreeMap buildRates() {
		TreeMap m = new TreeMap();

		// ISO 4217 code	rate compared to Euro
		m.put("EUR", 1.0f);

		m.put("USD", 1.3805f);
		m.put("JPY", 134.32f);
		m.put("BGN", 1.9558f);
		m.put("CZK", 25.773f);
		m.put("DKK", 7.4596f);
		m.put("GBP", 0.85370f);
		m.put("HUF", 292.79f);
		m.put("LTL", 3.4528f);
		m.put("LVL", 0.703f);
		m.put("PLN", 4.1861f);
		m.put("RON", 4.4485f);
		m.put("SEK", 8.7626f);
		m.put("CHF", 1.2303f);
		m.put("NOK", 8.1210f);
		m.put("HRK", 7.6245f);
		m.put("RUB", 43.7548f);
		m.put("TRY", 2.7316f);
		m.put("AUD", 1.4354f);
		m.put("BRL", 3.0346f);
		m.put("CAD", 1.4358f);
		m.put("CNY", 8.3998f);
		m.put("HKD", 10.7032f);
		m.put("IDR", 14961.56f);
		m.put("ILS", 4.8720f);
		m.put("INR", 84.813f);
		m.put("KRW", 1465.34f);
		m.put("MXN", 17.9741f);
		m.put("MYR", 4.3454f);
		m.put("NZD", 1.6503f);
		m.put("PHP", 59.478f);
		m.put("SGD", 1.7074f);
		m.put("THB", 42.986f);
		m.put("ZAR", 13.4828f);

		return m;
	}
}
