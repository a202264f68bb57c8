/*
 * Talks to the hitchhiker server for a driver. checkForHitchhikers posts the driver's trace points
 * and turns the returned JSON into Hitchhiker objects. sendState books or answers a ride for one
 * hitchhiker and maps the server's RideAnswer to an AnswerState. The DriverId from booking
 * responses is kept and sent with later bookings. The last journey state is also kept, so a
 * repeated positive answer does not fetch co-travelers again. Network or parse failures come back
 * as null responses rather than exceptions.
 */
package com.syranix.free.hitchhiker.car;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;

import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.cotravelers.helper.CoTravelersFetcher;
import com.syranix.free.customActivity.CurrencyConverter;
import com.syranix.free.customActivity.DriverProfil;
import com.syranix.free.hitchhiker.RideAnswer;
import com.syranix.free.signup.image.ImageLoader;
import com.syranix.free.signup.payment.UserPaymentData;
import com.syranix.free.util.GeoPoint;
import com.syranix.free.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DriverHitchhikerClient
{
	private Context context;
	private ImageLoader userInfo;
	private Resources resources;
	private List<Hitchhiker> hitchhikers = new ArrayList<Hitchhiker>();
	private Long driverId = null;
	/**
	 * fetched turns true after the first answered check; together with consumed it lets tryConsume
	 * report that just once.
	 */
	private boolean fetched = false;
	private boolean consumed = false;

	/**
	 * Sent as DistanceMaximumDetour; taken from driverInfo.getYears().
	 */
	private long maxDetour;
	private RideAnswer journeyState = null;
	private String currency;

	private GeoPoint driverPosition;
	private Long userId;
	private boolean costSharing;

	public DriverHitchhikerClient(DriverProfil driverInfo, boolean costSharing, Long userId, GeoPoint driverPosition, ImageLoader userInfo, Context context)
	{
		this.context = context;
		this.driverPosition = driverPosition;
		this.userId = userId;
		this.resources = context.getResources();
		this.userInfo = userInfo;
		this.costSharing = costSharing;
		currency = CurrencyConverter.getCurrencyCode(context);
		maxDetour = driverInfo.getYears();
	}

	private void fetchHitchhikers(GeoPoint[] driverPositions)
	{
		JSONObject resp = buildCheckRequest(driverPositions);

		if (resp != null)
		{
			fetched = true;
			// Any response clears the previous list, so a response without a Hitchhikers array
			// leaves it empty, while a hitchhiker that fails to parse is skipped alone.
			hitchhikers.clear();
			try
			{
				JSONArray hitchhikerArray = resp.getJSONArray("Hitchhikers");
				for (int i = 0; i < hitchhikerArray.length(); ++i)
				{
					try
					{
						hitchhikers.add(new Hitchhiker(resources, userInfo, hitchhikerArray.getJSONObject(i)));

					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

			}
			catch (Exception ignore)
			{
			}
			System.out.println("Driver : check for hitchhiker - found : " + hitchhikers.size() + " hitchhikers");
			int nb = 0;
			for (Hitchhiker hitchhiker : hitchhikers)
			{
				System.out.println("Driver : check for hitchhiker - Hitchhiker  " + ++nb + " : " + hitchhiker);
			}
		}
		else
		{
			// On failure the list from the last answered check is kept, and checkForHitchhikers
			// copies it out again.
			System.err.println("Driver : check for hitchhiker - Fail");
		}
	}

	/**
	 * Returns null when there is no response. The DriverId from each response is stored and sent
	 * back in later bookings. A JourneyState that is missing or not a RideAnswer constant name
	 * also gives null.
	 */
	private RideAnswer registerJourney(Hitchhiker hitchhiker, Location driverLocation, boolean driverPay, float pricePhp, double pricePerKm, RideAnswer temporaryState)
	{
		RideAnswer state;
		JSONObject resp = buildBookRequest(hitchhiker, driverLocation, driverPay, pricePhp, pricePerKm, temporaryState);
		if (resp == null)
		{
			System.err.println("Driver - registerJourney : fail resp");
			state = null;
		}
		else
		{
			driverId = JsonUtils.optLong(resp, "DriverId");
			try
			{
				state = RideAnswer.valueOf(JsonUtils.optString(resp, "JourneyState"));
			}
			catch (RuntimeException e)
			{
				System.err.println("Driver - registerJourney : bad JourneyState");
				return null;
			}
			// The position is refreshed only for non-negative answers; a missing Hitchhiker or
			// Position object leaves the old position.
			if (state != RideAnswer.Hitchhiker_negative_answer)
			{
				try
				{
					JSONObject hitPos = resp.getJSONObject("Hitchhiker").getJSONObject("Position");
					hitchhiker.setPosition(new GeoPoint(hitPos));
				}
				catch (Exception ignore)
				{
				}
			}
			System.out.println("journeyState : " + state);

			if (driverId != null)
			{
				System.out.println("Driver - registerJourney : success - driver Id : " + driverId + " | JourneyState : " + state);
			}
		}

		return state;
	}

	private JSONObject buildCheckRequest(GeoPoint[] driverPositions)
	{
		JSONObject result = null;
		try
		{
			JSONObject request = new JSONObject();
			request.put("AppIdentifier", "YOUR_APP_IDENTIFIER");
			request.put("DistanceMaximumDetour", maxDetour);
			JSONArray points  = new JSONArray();
			// Coordinates go out as E6 integers, so latitude 48.85 is sent as 48850000.
			for (GeoPoint point : driverPositions)
			{
				JSONObject pos = new JSONObject();
				pos.put("lat", point.getLatitudeE6());
				pos.put("lon", point.getLongitudeE6());
				points.put(pos);
			}
			
			request.put("DriverPositions", points);
			// Any exception while building or posting yields null, which fetchHitchhikers reports
			// as a failed check.
			result = JsonUtils.postJson("https://hitchhiker-api.example/v1/driver/CheckForHitchhikers", request);
		}
		catch (Exception ignore)
		{
		}
		return result;
	}

	private JSONObject buildBookRequest(Hitchhiker hitchhiker, Location driverLocation, boolean driverPay, float pricePhp, double pricePerKm, RideAnswer temporaryState)
	{
		JSONObject result = null;
		try
		{
			JSONObject request = new JSONObject();
			request.put("AppIdentifier", "YOUR_APP_IDENTIFIER");
			request.put("State", temporaryState.toString());

			// No DriverId is sent until a booking response has supplied one.
			if (driverId != null)
			{
				request.put("DriverId", driverId);
			}

			request.put("HitchhikerId", hitchhiker.getId());
			request.put("DriverCurrentPosition", DisplayUtils.toGeoPoint(driverLocation).toJson());
			request.put("DropOffPosition", hitchhiker.getDriverPosition().toJson());
			request.put("MeetingPoint", hitchhiker.getTargetPoint().toJson());
			request.put("DurationWithHicthhiker", hitchhiker.getTimeDifference());
			request.put("CostSharing", driverPay);
			request.put("Cost", pricePhp);
			request.put("Currency", currency);
			request.put("PriceByKm", pricePerKm);
			request.put("PayPalMail", UserPaymentData.load(context).email);

			// With costSharing the driver destination field is overwritten by this hitchhiker's
			// destination, and the new value stays for later bookings.
			if (costSharing)
			{
				driverPosition = hitchhiker.getDestination();
			}
			request.put("DriverDestination", driverPosition.toJson());

			if (userId != null)
			{
				request.put("UserId", userId);
			}

			result = JsonUtils.postJson("https://hitchhiker-api.example/v1/driver/BookHitchhiker", request);

		}
		catch (Exception ignore)
		{
		}
		return result;
	}

	/**
	 * Tries the booking up to five times until a parsable answer arrives. If every try fails, the
	 * previous state is restored and Waiting is returned. Negative and Positive map directly, and
	 * any other server state gives Waiting. Co-travelers are fetched only on a change into the
	 * positive answer, so two positive replies in a row fetch once.
	 */
	public AnswerState sendState(Hitchhiker hitchhiker, Location driverLocation, boolean driverPay, float pricePhp, double pricePerKm, RideAnswer temporaryState)
	{
		AnswerState result;
		System.out.println("State to send : " + temporaryState);
		RideAnswer oldState = journeyState;
		journeyState = null;
		for (int i = 0; journeyState == null && i < 5; ++i)
		{
			journeyState = registerJourney(hitchhiker, driverLocation, driverPay, pricePhp, pricePerKm, temporaryState);
		}

		if (journeyState == null)
		{
			journeyState = oldState;
			result = AnswerState.Waiting;
		}
		else if (journeyState == RideAnswer.Hitchhiker_negative_answer)
		{
			result = AnswerState.Negative;
		}
		else if (journeyState == RideAnswer.Hitchhiker_positive_answer)
		{
			if (userId != null && journeyState != oldState)
			{
				CoTravelersFetcher.fetch(context, userId);
			}
			result = AnswerState.Positive;
		}
		else
		{
			result = AnswerState.Waiting;
		}
		return result;
	}

	/**
	 * Returns true only for the first call after a check has been answered; every later call on
	 * this instance returns false.
	 */
	public boolean tryConsume()
	{
		synchronized (this)
		{
			boolean result = fetched && !consumed;
			if (result)
			{
				consumed = true;
			}
			return result;
		}
	}

	/**
	 * toFill is cleared first, so its old contents are always replaced; the result is true when at
	 * least one hitchhiker was copied.
	 */
	public boolean checkForHitchhikers(GeoPoint[] driverLocation, List<Hitchhiker> toFill)
	{
		fetchHitchhikers(driverLocation);
		toFill.clear();
		toFill.addAll(hitchhikers);
		return !toFill.isEmpty();
	}
}
