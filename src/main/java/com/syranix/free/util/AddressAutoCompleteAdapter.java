/*
 * Feeds an auto-complete drop-down with place descriptions fetched from the Places autocomplete
 * web service. AutoCompleteFilter passes the typed text to fetchPredictions, then hands the
 * returned list to updateResults, and getCount and getItem read from whichever list was last
 * accepted. clearResults empties the list and turns acceptance off until enableUpdates is called,
 * so a response arriving after a clear leaves the drop-down empty.
 */
package com.syranix.free.util;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds Places autocomplete suggestions; the filter fetches them on a worker thread and swaps them
 * in on the UI thread, so swapping and clearing results are synchronized.
 */
public class AddressAutoCompleteAdapter extends ArrayAdapter implements
				Filterable {
	/**
	 * Captured once in the constructor; its language and country shape every request made later.
	 */
	private Locale locale;
	ArrayList     results;
	/**
	 * Set false by clearResults and true by enableUpdates; while false, updateResults drops each
	 * incoming list.
	 */
	private boolean acceptingResults = true;

	public AddressAutoCompleteAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		locale = context.getResources().getConfiguration().locale;
		results = new ArrayList();

	}

	/**
	 * Count and items come from results rather than ArrayAdapter's own storage, so items added
	 * through ArrayAdapter methods are not shown.
	 */
	@Override
	public int getCount() {
		return results.size();
	}

	public String getPrediction(int index) {
		return (String)results.get(index);
	}

	@Override
	public Filter getFilter() {
		// Each call builds a new filter bound to this adapter.
		return new AutoCompleteFilter(this);
	}

	@Override
	public Object getItem(int index) {
		return getPrediction(index);
	}
	
	public synchronized void enableUpdates() {
		acceptingResults = true;
	}
	
	public synchronized void updateResults(ArrayList results) {
		if (acceptingResults) {
			this.results = results;
		}
	}
	
	public synchronized void clearResults() {
		acceptingResults = false;
		this.results.clear();
		notifyDataSetInvalidated();
	}

	ArrayList fetchPredictions(String input) {
		ArrayList    resultList = new ArrayList();
		HttpURLConnection      connection = null;
		StringBuilder jsonResults = new StringBuilder();
		try {
			StringBuilder urlStr = new StringBuilder(
							"https://maps.googleapis.com/maps/api/place/autocomplete/json");
			urlStr.append("?sensor=false&key=" + "YOUR_PLACES_API_KEY");
			urlStr.append("&language=" + locale.getLanguage());
			try {
				// getISO3Country throws when the locale has no three-letter country code; the
				// country restriction is then left out and the request still goes ahead.
				urlStr.append("&components=country:" + locale.getISO3Country());
			} catch (Exception ex) {
			}
			urlStr.append("&input=" + URLEncoder.encode(input, "utf8"));

			URL url = new URL(urlStr.toString());
			connection = (HttpURLConnection) url.openConnection();
			InputStreamReader in = new InputStreamReader(connection
					.getInputStream());
			// Load the results into a StringBuilder
			int read;
			char[] buff = new char[1024];
			while ((read = in.read(buff)) != -1) {
				jsonResults.append(buff, 0, read);
			}
		} catch (MalformedURLException e) {
			Log.e(LOG_TAG, "Error processing Places API URL", e);
			return resultList;
		} catch (IOException e) {
			Log.e(LOG_TAG, "Error connecting to Places API", e);
			return resultList;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		// A JSONException ends parsing: if predictions is missing the empty list is returned,
		// while a bad entry midway keeps the descriptions read before it, e.g. two of five.
		try {
			// Create a JSON object hierarchy from the results
			JSONObject jsonObj = new JSONObject(jsonResults.toString());
			JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

			// Extract the Place descriptions from the results
			resultList = new ArrayList(predsJsonArray.length());
			for (int i = 0; i < predsJsonArray.length(); i++) {
				String description = predsJsonArray.getJSONObject(i)
						.getString("description");
				resultList.add(description);
				Log.d(LOG_TAG, "Place descriptions " + i + " : "
						+ description);
			}
		} catch (JSONException e) {
			Log.e(LOG_TAG, "Cannot process JSON results", e);
		}

		return resultList;
	}

	public static final String LOG_TAG = "AddressAutoCompleteAdapter";
}
