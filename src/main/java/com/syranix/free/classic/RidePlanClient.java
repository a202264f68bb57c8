/*
 * Keeps one stored ride schedule, chosen by rideIndex, in step with a remote ride-matching service
 * and with local co-traveler storage. Request methods read the schedule through
 * AutoStartDatabaseMgr and build a Post from it: buildRideData derives place names from the stored
 * Path, then buildRideEntry picks a car or rider post. They send the post as JSON through
 * JsonUtils.postJson and write any returned ride id back into the schedule. The other methods open
 * RideStorage to load, save or delete co-travelers of the same ride. Each database handle is
 * opened and closed within the call that uses it.
 */
package com.syranix.free.classic;

import android.content.Context;

import com.syranix.free.autoStart.activity.AutoStartDatabaseMgr;
import com.syranix.free.autoStart.activity.AutoStartSchedule;
import com.syranix.free.classic.model.CoTravelersResult;
import com.syranix.free.classic.model.ExtendedCoTraveler;
import com.syranix.free.classic.model.ExtendedLocation;
import com.syranix.free.classic.model.PedestrianData;
import com.syranix.free.classic.model.status.ResponseStatus;
import com.syranix.free.classic.post.CarPost;
import com.syranix.free.classic.post.Post;
import com.syranix.free.classic.post.RiderPost;
import com.syranix.free.classic.ridestorage.RideStorage;
import com.syranix.free.customActivity.CurrencyConverter;
import com.syranix.free.database.Path;
import com.syranix.free.database.PathDao;
import com.syranix.free.database.PathGroup;
import com.syranix.free.database.TransportMode;
import com.syranix.free.signup.UserProfil;
import com.syranix.free.util.CountryCodeResolver;
import com.syranix.free.util.JsonUtils;
import com.syranix.free.util.address.SafeGeocoder;
import com.syranix.free.util.json.writer.impl.JsonObjectWriter;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RidePlanClient
{
	private Context context;
	/**
	 * This is the key of the schedule in AutoStartDatabaseMgr and of the co-traveler rows in
	 * RideStorage, and every method works on this one ride.
	 */
	private int rideIndex;
	/**
	 * fetchRides only passes this on to CoTravelersResult; the two-argument constructor leaves it
	 * false.
	 */
	private boolean searchNewCotravelers;
	
	public RidePlanClient(Context context, int rideIndex)
	{
		this.context = context;
		this.rideIndex = rideIndex;
		this.searchNewCotravelers = false;
	}

	public RidePlanClient(Context context, int rideIndex, boolean searchNewCotravelers)
	{
		this.context = context;
		this.rideIndex = rideIndex;
		this.searchNewCotravelers = searchNewCotravelers;
	}
	
	/**
	 * The post type comes from the schedule kind. A Car schedule gives a CarPost carrying the
	 * device currency code and the driver's score and trip count; any other kind gives a RiderPost
	 * carrying the hitchhiker seat number.
	 */
	private Post buildRideEntry(AutoStartSchedule schedule, Long userId, ExtendedLocation pickupLocation, ExtendedLocation dropoffLocation, long rideEndTime)
	{
		if (schedule.getKind().equals(TransportMode.Car))
			return new CarPost(schedule.getPunctualTime(), userId, schedule.getRepeatType(), schedule.getDate(), schedule.getDayIds(), schedule.getScheduleMode(), schedule.getStartTime(), schedule.getEndTime(), pickupLocation, dropoffLocation, CurrencyConverter.getCurrencyCode(context), schedule.getDriverProfil().getScore(), schedule.getDriverProfil().getTripCount(), rideEndTime);

		return new RiderPost(schedule.getPunctualTime(), userId, schedule.getRepeatType(), schedule.getDate(), schedule.getDayIds(), schedule.getScheduleMode(), schedule.getStartTime(), schedule.getEndTime(), pickupLocation, dropoffLocation, schedule.getHitchhikerConfiguration().getSeatNumber());
	}

	/**
	 * The schedule is read and the database closed before any request. Null is returned when the
	 * schedule is missing, buildRideData fails, the response is null, or any exception is thrown,
	 * in which case its trace is printed. doNotConsiderMyRides is sent as SearchForNewCotravelers:
	 * findRides passes true and searchRides passes false.
	 */
	private CoTravelersResult fetchRides(boolean doNotConsiderMyRides, List searchedCoTravelerIdList)
	{
		AutoStartDatabaseMgr db = new AutoStartDatabaseMgr(context);
		db.open();
		AutoStartSchedule schedule = db.getAutoStart(rideIndex);
		db.close();
		if (schedule == null)
			return null;
		
		try
		{
			JSONObject reqData = new JSONObject();
			reqData.put("AppIdentifier", "YOUR_APP_IDENTIFIER");
			reqData.put("SearchForNewCotravelers", doNotConsiderMyRides);
			
			if (schedule.getKind().equals(TransportMode.Car))
				reqData.put("Type", "Car");
			else
				reqData.put("Type", "Rider");
			
			// Without a registered ride id the full ride data is sent
			if ((schedule.getPunctualTime() == null) || (schedule.getPunctualTime() == -1)) 
			{
				// buildRideData reads the schedule from the database again rather than reusing
				// this one.
				Post rideEntry = buildRideData();
				if (rideEntry == null)
					return null;
				reqData.put("UserData", rideEntry.toJson());
			}
			else
				reqData.put("RideId", schedule.getPunctualTime());
			
			JSONObject respData = JsonUtils.postJson("https://api.example/v1/plan/getRides", reqData);
			if (respData == null)
				return null;			
			
			return new CoTravelersResult(schedule, respData, context, searchedCoTravelerIdList, searchNewCotravelers);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * The post is built from the stored Path keyed by the schedule's end millis, with both
	 * endpoints first named after the path's stored start and end names. It returns null when
	 * fillPathEndpoints cannot fill the locations. The finally block closes the PathDao on every
	 * exit, including that early return.
	 */
	private Post buildRideData()
	{
		AutoStartDatabaseMgr db = new AutoStartDatabaseMgr(context);
		db.open();
		AutoStartSchedule schedule = db.getAutoStart(rideIndex);
		db.close();
		PathDao pathDao = new PathDao(context);
		pathDao.openDatabase();
		try
		{
		Path path = pathDao.getPath(schedule.getEndMillis());
		Long userId = UserProfil.loadUserId(context);
		
		ExtendedLocation pickupLocation = new ExtendedLocation(path.getStartName(), null);
		ExtendedLocation dropoffLocation = new ExtendedLocation(path.getEndName(), null);
		
		if (!pathDao.fillPathEndpoints(schedule, pickupLocation, dropoffLocation))
			return null;
		
		// For an incomplete path the names are replaced by the geocoded localities of the endpoint
		// points. An active schedule swaps them: with a pickup point in A and a dropoff point in
		// B, the pickup is named B and the dropoff A.
		if (!path.isComplete())
		{
			String pickupCity = SafeGeocoder.lookupLocality(context, pickupLocation.getPoint());
			String dropoffCity = SafeGeocoder.lookupLocality(context, dropoffLocation.getPoint());
			
			if (schedule.isActive())
			{
				dropoffLocation.setName(pickupCity);
				pickupLocation.setName(dropoffCity);
			}
			else
			{
				pickupLocation.setName(pickupCity);
				dropoffLocation.setName(dropoffCity);				
			}

			if ((pickupCity == null) || ((dropoffCity == null)))
			{
				// Fall back to the stored departure and destination names
				PathGroup g = pathDao.getPathMgr(path.getDepartureTime());
				// Each failed lookup is replaced on its own, and the group name follows the same
				// swap: the pickup takes the destination when active and the departure otherwise.
				if (pickupCity == null)
				{
					if (schedule.isActive())
						pickupLocation.setName(g.getDestination().toString());
					else
						pickupLocation.setName(g.getDeparture().toString());
				}
				if (dropoffCity == null)
				{
					if (schedule.isActive())
						dropoffLocation.setName(g.getDeparture().toString());
					else
						dropoffLocation.setName(g.getDestination().toString());
				}
			}
			else
			{
				// When both lookups succeed, the cities go to updatePathCities in the same swapped
				// order, so in the example above it receives B, then A.
				if (schedule.isActive())
					pathDao.updatePathCities(path.getDuration(), dropoffCity, pickupCity);
				else
					pathDao.updatePathCities(path.getDuration(), pickupCity, dropoffCity);
			}
		}

		// path.getEndTime() becomes the ride end time, which only CarPost takes.
		return buildRideEntry(schedule, userId, pickupLocation, dropoffLocation, path.getEndTime());
		}
		finally
		{
			pathDao.close();
		}
	}
	
	public CoTravelersResult findRides(List searchedCoTravelerIdList)
	{
		return fetchRides(true, searchedCoTravelerIdList);
	}
	
	/**
	 * Only the summary JSON of the post is sent, so the user id, both locations and the end time
	 * are left as 0 or null. The result is true only when the response's Result is present and
	 * true; a null response, a missing Result or any exception gives false.
	 */
	public Boolean updateSimplePost(AutoStartSchedule schedule)
	{
		Post rideEntry = buildRideEntry(schedule, 0L, null, null, 0L);
		
		Boolean postSucess = false;
		try
		{
			JSONObject reqData = new JSONObject();
			reqData.put("AppIdentifier", "YOUR_APP_IDENTIFIER");
			reqData.put("PostData", rideEntry.toSummaryJson());
			
			JSONObject respData = JsonUtils.postJson("https://api.example/v1/plan/updateSimplePost", reqData);
			if (respData == null)
				return false;
			Boolean updateRes = JsonUtils.optBoolean(respData, "Result");
			if ((updateRes != null) && updateRes)
				postSucess = true;
			else
				postSucess = false;
		}
		catch (Exception e)
		{
			postSucess = false;
		}
		
		return postSucess;
	}
	
	/**
	 * updateRides receives the path's base id, compact format, first date, detour and path data,
	 * and saveRide then adds the co-traveler itself. Unlike saveCoTraveler, this deletes no
	 * earlier row for the same pedestrian first.
	 */
	public void storeCoTraveler(ExtendedCoTraveler coTraveler)
	{
		RideStorage rs = new RideStorage(context);
		rs.open();
		rs.updateRides(context, rideIndex, coTraveler.getPathData().getBaseId(), coTraveler.getPathData().getCompactFormat(), coTraveler.getRideInfo().getFirstDate(), coTraveler.getDetour(), coTraveler.getPathData());
		rs.saveRide(coTraveler, rideIndex);
		rs.close();
	}
	
	/**
	 * Refusals are handled before new entries, so a co-traveler that is in both lists is deleted
	 * and then stored again. Elements are cast to ExtendedCoTraveler, so any other element type
	 * throws ClassCastException.
	 */
	public void syncCoTravelers(List refusedCoTravelers, List newCoTravelers)
	{
		Iterator iRefused = refusedCoTravelers.iterator();
		while (iRefused.hasNext())
		{
			ExtendedCoTraveler ectr = (ExtendedCoTraveler) iRefused.next();
			removeCoTraveler(ectr);
		}
		Iterator iNew = newCoTravelers.iterator();
		while (iNew.hasNext())
		{
			ExtendedCoTraveler ectr = (ExtendedCoTraveler) iNew.next();
			storeCoTraveler(ectr);
		}
	}

	/**
	 * A missing schedule counts as no active ride.
	 */
	public boolean hasActiveRide()
	{
		AutoStartDatabaseMgr db = new AutoStartDatabaseMgr(context);
		db.open();
		AutoStartSchedule schedule = db.getAutoStart(rideIndex);
		db.close();
		if (schedule == null)
			return false;
		else
			return schedule.hasPunctualTime();
	}
	
	public List loadCoTravelers()
	{
		RideStorage rs = new RideStorage(context);
		rs.open();
		List coTravelerList = rs.loadRides(context, rideIndex);
		rs.close();
		
		return coTravelerList;
	}
	
	/**
	 * This sends the same request as findRides, but with SearchForNewCotravelers false. It returns
	 * only the result's myCoTravelers list, or null when the request fails.
	 */
	public List searchRides(List searchedCoTravelerIdList)
	{
		CoTravelersResult ctr = fetchRides(false, searchedCoTravelerIdList);
		if (ctr != null)
			return ctr.myCoTravelers;
		else
			return null;
	}
	
	/**
	 * The stored row for the co-traveler's pedestrian user id is deleted before updateRides and
	 * saveRide run.
	 */
	public void saveCoTraveler(ExtendedCoTraveler coTraveler)
	{
		RideStorage rs = new RideStorage(context);
		rs.open();
		rs.deleteRide(rideIndex, coTraveler.getPedestrianUserId());
		rs.updateRides(context, rideIndex, coTraveler.getPathData().getBaseId(), coTraveler.getPathData().getCompactFormat(), coTraveler.getRideInfo().getFirstDate(), coTraveler.getDetour(), coTraveler.getPathData());
		rs.saveRide(coTraveler, rideIndex);		
		rs.close();
	}
	
	/**
	 * The country code from the user profile is added to the post JSON. Success requires both
	 * PostSuccess and RideId in the response, with PostSuccess true. Only then is RideId stored
	 * through updatePostRideId; every failure, including any exception, returns false and stores
	 * nothing.
	 */
	public Boolean postRide()
	{
		Boolean postSucess = false;
		try
		{
			Post rideEntry = buildRideData();
			if (rideEntry == null)
				return false;
			
			JSONObject reqData = new JSONObject();
			reqData.put("AppIdentifier", "YOUR_APP_IDENTIFIER");
			JSONObject jsonRideEntry = rideEntry.toJson();
	        jsonRideEntry.put("Country", CountryCodeResolver.getCountryCode(UserProfil.load(context), context.getResources()));
			reqData.put("ExtendedCoTraveler", jsonRideEntry);

			JSONObject respData = JsonUtils.postJson("https://api.example/v1/plan/postRide", reqData);
			if (respData == null)
				return false;
			Boolean postRes = JsonUtils.optBoolean(respData, "PostSuccess");
			Long rideId = JsonUtils.optLong(respData, "RideId");
			if ((postRes == null) || (rideId == null))
				return false;
			if (postRes)
			{
				postSucess = true;

				AutoStartDatabaseMgr db = new AutoStartDatabaseMgr(context);
				db.open();
				db.updatePostRideId(rideIndex, rideId);
				db.close();
			}
			else
				postSucess = false;
		}
		catch (Exception e)
		{
			postSucess = false;
		}

		return postSucess;
	}
	
	public void removeCoTraveler(ExtendedCoTraveler coTraveler)
	{
		RideStorage rs = new RideStorage(context);
		rs.open();
		rs.deleteRide(rideIndex, coTraveler.getPedestrianUserId());
		rs.close();		
	}
	
	/**
	 * A missing schedule, or a ride id of -1, fails without sending a request. On a true Result
	 * the stored id is reset to -1, the value the request methods treat as unregistered. The
	 * database stays open across the request and is closed after the catch, on both success and
	 * failure.
	 */
	public boolean unregisterRide()
	{
		Boolean unregisterSuccess = false;
		AutoStartDatabaseMgr db = new AutoStartDatabaseMgr(context);
		db.open();
		try
		{
			JSONObject reqData = new JSONObject();
			reqData.put("AppIdentifier", "YOUR_APP_IDENTIFIER");
			AutoStartSchedule schedule = db.getAutoStart(rideIndex);
			if ((schedule == null) || (schedule.getPunctualTime() == -1))
				unregisterSuccess = false;
			else
			{
				reqData.put("RideId", schedule.getPunctualTime());
				if (schedule.getKind().equals(TransportMode.Car))
					reqData.put("Type", "Car");
				else
					reqData.put("Type", "Rider");

				JSONObject respData = JsonUtils.postJson("https://api.example/v1/plan/unregisterRide", reqData);
				if (respData == null)
					unregisterSuccess = false;
				else
				{
					Boolean res = JsonUtils.optBoolean(respData, "Result");
					if (res == null)
						unregisterSuccess = false;
					else
					{
						if (res)
						{
							db.updatePostRideId(rideIndex, -1L);
							unregisterSuccess = true;
						}
						else
							unregisterSuccess = false;
					}
				}
			}
		}
		catch (Exception e)
		{
			unregisterSuccess = false;
		}
		
		db.close();
		
		return unregisterSuccess;
	}
	
	/**
	 * The payload depends on which side is already registered. With both a driver ride id and a
	 * pedestrian post id, both sides are registered. With only the driver ride id, this user's
	 * ride is sent as PedestrianPostData; with only the post id, it is sent as DriverPostData;
	 * with neither, the method returns false. Only JSONException is caught here.
	 */
	public boolean updateRide(ExtendedCoTraveler ectr)
	{
		JSONObject reqData = new JSONObject();
		try
		{
			reqData.put("AppIdentifier", "YOUR_APP_IDENTIFIER");
			PedestrianData data = ectr.getPathData().getPedestrianData(ectr.getPedestrianPostId());
			if (data == null)
				return false;
			
			data.serialize(new JsonObjectWriter(reqData), "PedestrianData");

			reqData.put("PedestrianId", ectr.getPedestrianUserId());
			Long pedestrianPostId = ectr.getPedestrianPostId();
			// -1 means no post, so it becomes null before the branches below.
			if ((pedestrianPostId != null) && pedestrianPostId.equals(-1L))
				pedestrianPostId = null;
			if (data.getPostId() != null)
				reqData.put("PedestrianPostId", data.getPostId());
				
			boolean isRegisteredRide;
			Long driverRideId = ectr.getRideInfo().getDriverRideId();
			// A value of -1 is treated as having no driver ride, as for the pedestrian post.
			if ((driverRideId != null) && driverRideId.equals(-1L))
				driverRideId = null;
			if (driverRideId != null)
			{
				reqData.put("DriverRideId", driverRideId);
				if (pedestrianPostId == null)
				{
					Post rideEntry = buildRideData();
					if (rideEntry == null)
						return false;
					String countryCode = CountryCodeResolver.getCountryCode(UserProfil.load(context), context.getResources()); 
					JSONObject jsonRideEntry = rideEntry.toJson();
					jsonRideEntry.put("Country", countryCode);
					reqData.put("PedestrianPostData", jsonRideEntry);
					isRegisteredRide = false;
				}
				else
					isRegisteredRide = true;
			}
			else
			{
				if (pedestrianPostId == null)
					return false;
				
				reqData.put("PedestrianPostId", pedestrianPostId);
				Post rideEntry = buildRideData();
				if (rideEntry == null)
					return false;
				String countryCode = CountryCodeResolver.getCountryCode(UserProfil.load(context), context.getResources()); 
				JSONObject jsonRideEntry = rideEntry.toJson();
				jsonRideEntry.put("Country", countryCode);
				reqData.put("DriverPostData", jsonRideEntry);
				isRegisteredRide = false;
			}

			reqData.put("DateChange", ectr.getRideStatus().getDateChange());
			reqData.put("PickupLocationChange", ectr.getRideStatus().getPickupLocationChange());
			reqData.put("DropoffLocationChange", ectr.getRideStatus().getDropoffLocationChange());
			reqData.put("DriverStatus", ectr.getRideStatus().getDriverStatus().toString());
			reqData.put("PedestrianStatus", ectr.getRideStatus().getPedestrianStatus().toString());
			reqData.put("DistanceWithUser", data.getDistance());

			// A base id of -1 is sent as a null Id, and the schedule and compact path format go
			// into the same TravelFeature object.
			Long travelFeatureId = ectr.getPathData().getBaseId();
			if ((travelFeatureId != null) && travelFeatureId.equals(-1L))
				travelFeatureId = null;
			JSONObject jData = new JSONObject();
			jData.put("Id", travelFeatureId);
			ectr.getRideInfo().getSchedule().toJson(jData);
			jData.put("PathStringFormat", ectr.getPathData().getCompactFormat());
			
			reqData.put("TravelFeature", jData);
			
			JSONObject respData = JsonUtils.postJson("https://api.example/v1/plan/updateRide", reqData);
			if (respData == null)
				return false;
			Boolean res = JsonUtils.optBoolean(respData, "Result");
			if ((res == null) || !res)
				return false;
			
			// A refusal by the driver alone stores no ids
			if (ectr.getRideStatus().getDriverStatus().equals(ResponseStatus.REFUSE) && !ectr.getRideStatus().getPedestrianStatus().equals(ResponseStatus.REFUSE))
				return true;

			// On success the returned pedestrian data id and travel feature id are written back
			// into the co-traveler's path data.
			data.setPostId(JsonUtils.optLong(respData, "PedestrianDataId"));
			travelFeatureId = JsonUtils.optLong(respData, "TravelFeatureId");
			ectr.getPathData().setBaseId(travelFeatureId);

			// A ride that was not registered before gets the returned RideId stored in its
			// schedule. For a Car schedule the same id becomes the driver ride id; otherwise it
			// becomes the pedestrian post id, and the default pedestrian entry is rekeyed to it.
			if (!isRegisteredRide)
			{
				AutoStartDatabaseMgr db = new AutoStartDatabaseMgr(context);
				Long userId = JsonUtils.optLong(respData, "RideId");
				db.open();
				db.updatePostRideId(rideIndex, userId);
				AutoStartSchedule schedule = db.getAutoStart(rideIndex);
				db.close();
				if (schedule.getKind().equals(TransportMode.Car))
					ectr.getRideInfo().setDriverRideId(userId);
				else
				{
					ectr.setPedestrianPostId(userId);
					ectr.getPathData().rekeyDefaultPedestrian(userId);
				}
			}
			
			return true;
		}
		catch (JSONException je)
		{
			return false;
		}
	}
}
