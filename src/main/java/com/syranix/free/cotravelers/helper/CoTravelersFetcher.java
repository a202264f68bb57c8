/*
 * Fetches the user's co-travelers from a remote endpoint, saves them, and hands them to an
 * optional listener and view. On a background thread it posts the user id, turns the "CoTravelers"
 * array into profiles, stores the user's own profile and stats, and optionally loads avatars. On
 * the main thread it stores the list through CoTravelersLoader.save, passes it to the listener and
 * hides the view. doInBackground and onPostExecute only cast and forward to fetchInBackground and
 * onFetched. The listener, image loader and view may each be null; fetch passes null for all
 * three, so it only refreshes stored data.
 */
package com.syranix.free.cotravelers.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.syranix.free.cotravelers.model.UserAndStatProfil;
import com.syranix.free.cotravelers.model.UserStats;
import com.syranix.free.signup.UserProfil;
import com.syranix.free.signup.image.ImageLoader;
import com.syranix.free.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CoTravelersFetcher extends AsyncTask {
	
	private final CoTravelersListener listener;
	private final Context context;
	private final ImageLoader imageLoader;
	private final Long userId;
	private final View view;

	public CoTravelersFetcher(ImageLoader imageLoader, CoTravelersListener listener, Context context, Long userId, View view) {
		this.listener = listener;
		this.context = context;
		this.imageLoader = imageLoader;
		this.userId = userId;
		this.view = view;
	}

	/**
	 * Refresh with no UI: without a listener, view or image loader, the result is saved but not
	 * shown, and no avatars are loaded.
	 */
	public static void fetch(Context context, Long userId) {
		start(null, context, null, userId, null);
	}
	public static void start(ImageLoader imageLoader, Context context, CoTravelersListener listener, Long userId, View view) {
		CoTravelersFetcher loader = new CoTravelersFetcher(imageLoader, listener, context, userId, view);
		loader.execute(new Void[0]);
	}
	
	/**
	 * Returns null when the request throws or the response is null. Returns an empty list when the
	 * response has no readable "CoTravelers" array.
	 */
	protected List fetchInBackground(Void... params) {
		List data = null;
		try {
			JSONObject request = new JSONObject();
			request.put("AppIdentifier", "YOUR_APP_IDENTIFIER");
			request.put("UserId", userId);
			
			JSONObject response = JsonUtils.postJson("https://api.example/v1/user/GetCoTravelers", request);
			if (response != null) {
				try {
					data = UserAndStatProfil.listFromJson(response.getJSONArray(
							"CoTravelers"), context.getResources());
				} catch (Exception e) {
					// A missing or malformed array becomes an empty list rather than null, so
					// onFetched still saves it and replaces the stored list.
					data = new ArrayList<UserAndStatProfil>();
				}
				
				// Parsed in its own try block, so a missing "UserProfil" only skips saving the
				// user's own data and keeps the co-traveler list.
				try {
					UserAndStatProfil userAndStat = UserAndStatProfil.fromJson(response.getJSONObject(
							"UserProfil"), context.getResources());
					UserProfil profil = userAndStat.getProfile();
					UserStats stats = userAndStat.getStats();
					UserProfil.save(context, profil);
					UserStats.save(context, stats);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// This runs inside doInBackground, so each loadAvatar call stays off the main
				// thread.
				if (imageLoader != null) {
					for (UserAndStatProfil profil : (List<UserAndStatProfil>) data) {
						profil.loadAvatar(context.getResources(), imageLoader);
					}
				}
			}
		} catch (Exception e) {
			data = null;
		}
		
		
		return data;
	}

	protected void onFetched(List result) {
		if (result != null) {
			CoTravelersLoader.save(context, result);
			if (listener != null) {
				listener.showTravelers(result);
			}
		}
		// The view is hidden whether the fetch succeeded or returned null.
		if (view != null) {
			view.setVisibility(android.view.View.INVISIBLE);
		}
	}
	@Override
	protected Object doInBackground(Object... params) {
		// start calls execute with an empty Void array, so this cast matches the array actually
		// passed in.
		return fetchInBackground((Void[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onFetched((List) result);
	}

}
