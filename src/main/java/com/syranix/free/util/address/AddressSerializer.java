/*
 * Copies an android.location.Address to and from a nested JSON object through the project's reader
 * and writer types, using the same field names both ways. The locale is split into language and
 * country, each address line is stored with its own index, and coordinates are guarded by Has
 * flags so an unset coordinate stays unset after a round trip.
 */
package com.syranix.free.util.address;

import android.location.Address;

import com.syranix.free.util.json.reader.ArrayReader;
import com.syranix.free.util.json.reader.ObjectReader;
import com.syranix.free.util.json.writer.ArrayWriter;
import com.syranix.free.util.json.writer.ObjectWriter;

import java.util.Locale;

public class AddressSerializer {

	/**
	 * Returns null when the object under sencKey is absent or any read throws; the exception is
	 * printed, not rethrown.
	 */
	public static Address parseAddress(ObjectReader location, String sencKey) {
		Address address = null;
		location = location.getObject(sencKey);
		if (location != null) {
			try {
				final String language = location.getString("Language");
				final String country = location.getString("Country");
				// An empty Country, as written for a language-only locale, rebuilds a locale from
				// the language alone.
				final Locale locale = country.length() > 0 ? 
						new Locale(language, country) : new Locale(language);
				final Address result =  new Address(locale);
				final ArrayReader lines = location.getArray("AddressLines");
				if (lines.length() > 0) {
					for (int i = 0; i < lines.length(); i++) {
						final ObjectReader address_line =  lines.getObject(i);
						// Each line goes back to its stored index, so gaps survive: lines written
						// at 0 and 2 return at 0 and 2.
						result.setAddressLine(address_line.getInteger("Index"), address_line.getString("Line"));
					}
				}
				result.setFeatureName(location.getString("FeatureName"));
				result.setAdminArea(location.getString("AdminArea"));
				result.setSubAdminArea(location.getString("SubAdminArea"));
				result.setLocality(location.getString("Locality"));
				result.setSubLocality(location.getString("SubLocality"));
				result.setThoroughfare(location.getString("Thoroughfare"));
				result.setSubThoroughfare(location.getString("SubThoroughfare"));
				result.setPremises(location.getString("Premises"));
				result.setPostalCode(location.getString("PostalCode"));
				result.setCountryCode(location.getString("CountryCode"));
				result.setCountryName(location.getString("CountryName"));
				// Address reports no latitude until setLatitude is called, so skipping the call
				// when the flag is 0 keeps hasLatitude false.
				if (location.getInteger("HasLatitude") > 0) {
					result.setLatitude(location.getDouble("Latitude"));
				}
				if (location.getInteger("HasLongitude") > 0) {
					result.setLongitude(location.getDouble("Longitude"));
				}
				result.setPhone(location.getString("Phone"));
				result.setUrl(location.getString("Url"));
				address = result;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return address;
	}

	/**
	 * Writes under key in rootOut; reading back needs the same key passed to parseAddress.
	 */
	public static void writeAddress(Address address, ObjectWriter rootOut, String key) {
		final ObjectWriter location =  rootOut.putObject(key);
		location.putValue("Language", address.getLocale().getLanguage());
		location.putValue("Country", address.getLocale().getCountry());
		final ArrayWriter lines = location.putArray("AddressLines");
		// getMaxAddressLineIndex() is the largest index in use, so it is included
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			// Null lines are skipped, and with no lines at all getMaxAddressLineIndex is -1 so the
			// loop does not run.
			final String line = address.getAddressLine(i);
			if (line != null) {
			  final ObjectWriter address_line = lines.putObject(i);
			  address_line.putValue("Index", i);
			  address_line.putValue("Line", line);
			}
		}
		location.putValue("FeatureName", address.getFeatureName());
		location.putValue("AdminArea", address.getAdminArea());
		location.putValue("SubAdminArea", address.getSubAdminArea());
		location.putValue("Locality", address.getLocality());
		location.putValue("SubLocality", address.getSubLocality());
		location.putValue("Thoroughfare", address.getThoroughfare());
		location.putValue("SubThoroughfare", address.getSubThoroughfare());
		location.putValue("Premises", address.getPremises());
		location.putValue("PostalCode", address.getPostalCode());
		location.putValue("CountryCode", address.getCountryCode());
		location.putValue("CountryName", address.getCountryName());
		// The flag is always written, the coordinate only when set, since Address throws on
		// reading an unassigned latitude or longitude.
		location.putValue("HasLatitude", address.hasLatitude() ? 1 : 0);
		if (address.hasLatitude()) {
			location.putValue("Latitude", address.getLatitude());			
		}
		location.putValue("HasLongitude", address.hasLongitude() ? 1 : 0);
		if (address.hasLongitude()) {
			location.putValue("Longitude", address.getLongitude());			
		}
		location.putValue("Phone", address.getPhone());
		location.putValue("Url", address.getUrl());
	}
}
