/*
 * Turns coordinates or a free-text address into android.location.Address objects through the
 * Google geocoding web service. Each public method fetches the JSON reply over HTTPS, then hands
 * it to a shared parser. The parser keeps at most maxResults results and fills address lines,
 * coordinates and the known components of each one. Network and JSON failures are swallowed at
 * every stage: they end up as an empty JSONObject, and then as an empty or partial list, so
 * callers get a list rather than an exception.
 */
package com.syranix.free.util;

import android.location.Address;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleGeocoder {
	public static List geocodeLatLng(double latitude, double longitude, int maxResults, Locale locale) {
		JSONObject json = fetchReverseGeocodeJson(latitude, longitude, locale);
		return parseGeocodeResponse(json, locale, maxResults);
	}

	public static List geocodeAddress(String query, int maxResults, Locale locale) {
		JSONObject json = fetchGeocodeJson(query, locale);
		return parseGeocodeResponse(json, locale, maxResults);
	}

	/**
	 * If the reply is an empty JSONObject from a failed fetch, getString("status") throws a
	 * JSONException, and the method returns the empty list.
	 */
	private static List parseGeocodeResponse(JSONObject geocodeResponse, Locale locale, int maxResults) {
		List result = new ArrayList();
		try{
			// Any status other than OK, such as a reply that found no results, yields an empty
			// list.
			if(!geocodeResponse.getString("status").equalsIgnoreCase("OK")){
				return result;
			}
			JSONArray placemarks = geocodeResponse.getJSONArray("results");
			int l = placemarks.length();
			int n = maxResults;
			// At most maxResults placemarks are read; with maxResults 3, that is up to 3.
			l = Math.min(l, n);
			for (int i = 0; i < l; i++) {
				JSONObject placemark = placemarks.getJSONObject(i);
				JSONArray placemarkAddress = placemark.getJSONArray("address_components");
				Address address = new Address(locale);
				String[] addressLines = placemark.getString("formatted_address").split(",");
				int c = 0;
				for(String line: addressLines){
					address.setAddressLine(c, line.trim());
					c++;
				}
				JSONObject location = placemark.getJSONObject("geometry").getJSONObject("location");
				address.setLongitude(location.getDouble("lng"));
				address.setLatitude(location.getDouble("lat"));
				for(int i2 = 0; i2 < placemarkAddress.length(); i2++){
					JSONObject currentAddressObject = placemarkAddress.getJSONObject(i2);
					String placeMarkName = currentAddressObject.getString("long_name");
					// Only the first entry of "types" decides which Address field the component
					// fills; components with an unlisted first type are ignored.
					String currentAddressType = currentAddressObject.getJSONArray("types").getString(0);
					if(!TextUtils.isEmpty(placeMarkName) || !placeMarkName.equals(null) || placeMarkName.length()>0 || placeMarkName!=""){
						if(currentAddressType.equalsIgnoreCase("street_number")){
							address.setSubThoroughfare(placeMarkName);
						}else if(currentAddressType.equalsIgnoreCase("route")){
							address.setThoroughfare(placeMarkName);
						}else if(currentAddressType.equalsIgnoreCase("sublocality")){
							address.setSubLocality(placeMarkName);
						}else if(currentAddressType.equalsIgnoreCase("locality")){
							address.setLocality(placeMarkName);
						}else if(currentAddressType.equalsIgnoreCase("administrative_area_level_2")){
							// Both administrative levels write the same field, so whichever of the
							// two comes later in address_components ends up as the admin area.
							address.setAdminArea(placeMarkName);
						}else if(currentAddressType.equalsIgnoreCase("administrative_area_level_1")){
							address.setAdminArea(placeMarkName);
						}else if(currentAddressType.equalsIgnoreCase("country")){
							address.setCountryName(placeMarkName);
						}else if(currentAddressType.equalsIgnoreCase("postal_code")){
							address.setPostalCode(placeMarkName);
						}
					}
				}
				result.add(address);
			}
		}
		catch(JSONException localJSONException1){
		}
		// A JSON error partway through the loop keeps the addresses already added, so the list can
		// be shorter than the number of results.
		return result;
	}

	private static JSONObject fetchReverseGeocodeJson(double latitude, double longitude, Locale locale){
		// The coordinates are appended with Java's default double formatting, and the reply
		// language follows the locale's language code.
		String url = "https://maps.google.com/maps/api/geocode/json?latlng=" + latitude + "," + longitude + "&sensor=false&language=" + locale.getLanguage();
		HttpGet httpGet = new HttpGet(url);
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter("http.protocol.element-charset", "iso-8859-1");
		// If the request fails, this stays empty, parsing it throws, and the method returns an
		// empty JSONObject.
		String geocoding = "";
		HttpResponse response;
		try {
			response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			geocoding = EntityUtils.toString(entity, HTTP.UTF_8);
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} finally {
			// The finally block shuts the connection manager down on both the success and failure
			// paths, since a new client is built for each call.
			client.getConnectionManager().shutdown();
		}
		JSONObject json = new JSONObject();
		try {
			json = new JSONObject(geocoding);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	private static JSONObject fetchGeocodeJson(String address, Locale locale){
		String url;
		// L'adresse saisie est encodée pour ne pas altérer les paramètres de la requête
		try {
			// URL encoding keeps spaces, commas and ampersands from breaking the query: "10 rue X,
			// Paris" becomes "10+rue+X%2C+Paris".
			url = URLEncoder.encode(address.trim(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// If UTF-8 is unavailable, only spaces are escaped, and other characters are passed
			// through unchanged.
			url = address.trim().replace(" ", "%20");
		}
		url = "https://maps.google.com/maps/api/geocode/json?address=" + url + "&sensor=false&language=" + locale.getLanguage();
		HttpGet httpGet = new HttpGet(url);
		httpGet.setHeader("Accept-Charset", "iso-8859-1, unicode-1-1;q=0.8");
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter("http.protocol.element-charset", "iso-8859-1");
		String geocoding = "";
		HttpResponse response;
		try {
			response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			geocoding = EntityUtils.toString(entity, HTTP.UTF_8);
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} finally {
			client.getConnectionManager().shutdown();
		}
		JSONObject json = new JSONObject();
		try {
			json = new JSONObject(geocoding);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
