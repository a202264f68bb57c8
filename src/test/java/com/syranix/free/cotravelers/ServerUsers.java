package com.syranix.free.cotravelers;

import android.content.Context;
import android.os.Looper;

import com.syranix.free.cotravelers.model.UserAndStatProfil;
import com.syranix.free.signup.UserProfil;
import com.syranix.free.util.JsonUtils;

import java.util.concurrent.Callable;

import org.brickred.socialauth.Profile;
import org.brickred.socialauth.util.BirthDate;
import org.json.JSONObject;

import static org.robolectric.Shadows.shadowOf;

/** Users made on the server replacement as their own apps would make them, and waiting for the app's tasks. */
public class ServerUsers {
	private static int count;

	/** Registers a Facebook user (born 1990) and answers the server's reply, as sign-up gets it. */
	public static JSONObject register(String name, String country, String town, String chatId) throws Exception {
		Profile profile = new Profile();
		profile.setFullName(name);
		profile.setCountry(country);
		profile.setLocation(town);
		profile.setProviderId("facebook");
		profile.setValidatedId("fb" + System.nanoTime() + "_" + count++);
		BirthDate dob = new BirthDate();
		dob.setYear(1990);
		dob.setMonth(1);
		dob.setDay(1);
		profile.setDob(dob);
		JSONObject request = new JSONObject().put("AppIdentifier", "YOUR_APP_IDENTIFIER")
				.put("UserProfil", new UserProfil(null, profile, "facebook", null, chatId).toJson());
		return JsonUtils.postJson("https://api.example/v1/user/RegisterUser", request);
	}

	/** Signs this device in as the registered user, as sign-up does with the server's reply. */
	public static long signIn(Context context, JSONObject registered) throws Exception {
		UserAndStatProfil.saveFromJson(registered, context);
		return UserProfil.loadUserId(context);
	}

	public static long id(JSONObject registered) throws Exception {
		return registered.getJSONObject("UserProfil").getLong("Id");
	}

	/** A ride of the driver in this country that the rider books and both accept: they become co-travelers. */
	public static void rideTogether(long driver, long rider, String country) throws Exception {
		JSONObject ride = JsonUtils.postJson("https://api.example/v1/plan/postRide",
				new JSONObject().put("ExtendedCoTraveler", post(driver, "Car", country)));
		JsonUtils.postJson("https://api.example/v1/plan/updateRide", new JSONObject()
				.put("PedestrianData", new JSONObject()).put("TravelFeature", new JSONObject())
				.put("PedestrianPostData", post(rider, "Rider", country)).put("DriverRideId", ride.getLong("RideId"))
				.put("PedestrianId", rider).put("DriverStatus", "ACCEPT").put("PedestrianStatus", "ACCEPT"));
	}

	private static JSONObject post(long user, String type, String country) throws Exception {
		return new JSONObject().put("UserId", user).put("Type", type).put("Country", country)
				.put("PlanificationMode", "PUNCTUAL")
				.put("Departure", new JSONObject().put("Location", "Lyon")
						.put("GeoPoint", new JSONObject().put("lat", 45750000).put("lon", 4850000)))
				.put("Destination", new JSONObject().put("Location", "Grenoble")
						.put("GeoPoint", new JSONObject().put("lat", 45190000).put("lon", 5720000)))
				.put("PunctualDate", new JSONObject().put("Year", 2030).put("MonthOfYear", 4).put("DayOfMonth", 6))
				.put("FirstTime", new JSONObject().put("Hour", 8).put("Minute", 0));
	}

	/** Runs the main looper until the condition holds (the app's background tasks answer on it). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}
}
