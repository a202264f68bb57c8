/*
 * Builds two lists of co-traveler candidates for an autostart schedule from a server JSON
 * response: those already linked to it ("MyCoTravelers") and possible ones
 * ("PossibleCoTravelers"). A car autostart resolves its own route from the local path database,
 * builds its linked co-travelers, then matches rider posts. Any other kind builds its linked
 * co-travelers from one car travel and matches car posts. Matching filters posts by time, day and
 * endpoint distance, groups pedestrian datas by schedule, fetches one directions route per group
 * and wraps each result through createCoTraveler. A failure in either half of the constructor
 * leaves that list empty instead of propagating.
 */
package com.syranix.free.classic.model;

import android.content.Context;
import android.content.res.Configuration;

import com.syranix.free.autoStart.activity.AutoStartSchedule;
import com.syranix.free.autoStart.pathLauncher.model.RepeatType;
import com.syranix.free.autoStart.pathLauncher.model.TimeMode;
import com.syranix.free.autoStart.pathLauncher.model.TimeOfDay;
import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.classic.model.status.ResponseStatus;
import com.syranix.free.classic.model.status.RideStatus;
import com.syranix.free.classic.post.CarPost;
import com.syranix.free.classic.post.Post;
import com.syranix.free.classic.post.RiderPost;
import com.syranix.free.cotravelers.model.UserAndStatProfil;
import com.syranix.free.cotravelers.model.UserStats;
import com.syranix.free.customActivity.CurrencyConverter;
import com.syranix.free.database.ExtendedGeoPoint;
import com.syranix.free.database.Path;
import com.syranix.free.database.PathDao;
import com.syranix.free.database.TransportMode;
import com.syranix.free.directions.DirectionsFetcher;
import com.syranix.free.directions.Route;
import com.syranix.free.signup.UserProfil;
import com.syranix.free.util.GeoPoint;
import com.syranix.free.util.JsonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All work happens in the constructor. The two public lists are the only instance state, and both
 * are non-null once construction returns.
 */
public class CoTravelersResult {

	// Co-travelers already linked to the current autostart
	public List myCoTravelers;


	/**
	 * Candidates built from the "PossibleCoTravelers" entries. When onlyRetainSimilarStartPoint is
	 * set, each entry must also pass the time, day and distance filters.
	 */
	public List possibleCoTravelers;

	public CoTravelersResult(AutoStartSchedule autostartSchedule, JSONObject myFavoritesCoTravelers, Context context, List coTravelers, boolean onlyRetainSimilarStartPoint) {
		// A car autostart searches for riders. Every other kind searches for cars offering a ride.
		if (autostartSchedule.getKind().equals(TransportMode.Car)) {
			// Null when the path is untracked and its endpoints cannot be filled. Both lists then
			// stay empty.
			RouteCandidate routeParams = loadCarRouteParams(context, autostartSchedule);
			if (routeParams != null) {
				try {
					JSONObject myCoTravelersData = myFavoritesCoTravelers.getJSONObject("MyCoTravelers");
					// The autostart's punctual time is passed as the post id. Passing null for the
					// data map and the user id makes buildCoTravelers build a fresh map per travel
					// and take each user id from the ride's author profile.
					myCoTravelers = buildCoTravelers(TransportMode.Car, coTravelers, autostartSchedule.getPunctualTime(),
							routeParams.launchConfig, routeParams.startTime, routeParams.endTime, routeParams.route,
							routeParams.label, routeParams.startCost, routeParams.endCost, routeParams.rank,
							new ThresholdCost(this, routeParams.duration), context, autostartSchedule, myCoTravelersData, null, null);
				} catch (Exception e) {
					// Any failure, including a missing "MyCoTravelers" key, gives an empty list.
					// The possible-candidates step below still runs against it.
					myCoTravelers = new ArrayList();
				}

				try {
					JSONArray carTravels = myFavoritesCoTravelers.getJSONArray("PossibleCoTravelers");
					// Already linked co-travelers are passed in so that their pedestrian datas
					// count when riders are grouped by schedule.
					possibleCoTravelers = parseRiderTravels(context, autostartSchedule, routeParams, myCoTravelers, carTravels, onlyRetainSimilarStartPoint);
				} catch (Exception e2) {
					possibleCoTravelers = new ArrayList();
				}
			} else {
				// Route params could not be resolved
				myCoTravelers = new ArrayList();
				possibleCoTravelers = new ArrayList();
			}
		} else  {
			try {
				JSONObject carTravel = myFavoritesCoTravelers.getJSONObject("MyCoTravelers");
				// Returns only the refused co-traveler when the car travel has been withdrawn.
				// Otherwise it builds the list on the car post's route.
				myCoTravelers = parsePedestrianTravels(context, autostartSchedule, carTravel, coTravelers);
			} catch (Exception e) {
				myCoTravelers = new ArrayList();
			}

			// Gérer le cas où l'autostart est un auto-stop
			try {
				JSONArray possibleCoTravelersData = myFavoritesCoTravelers.getJSONArray("PossibleCoTravelers");
				// Each car post that passes the filters yields one candidate per schedule that
				// gets a valid route.
				possibleCoTravelers = parseCarTravels(context, autostartSchedule, possibleCoTravelersData, onlyRetainSimilarStartPoint);
			} catch (Exception e2) {
				possibleCoTravelers = new ArrayList();
			}
		}
	}

	/**
	 * Builds the {@link ExtendedCoTraveler} for one ride candidate.
	 */
	private ExtendedCoTraveler createCoTraveler(AutoStartSchedule autostart, Long postId,
			TimeMode launchConfig, long startTime, long endTime, SimpleRoute route, String label,
			float startCost, float endCost, int rank,
			RideDetail theRide, CostFunction costCalculator, Route theRoute, TreeMap pedestrianDatas,
			long thePedianPostId, long userId) {
		Long theRideId = theRide.travelId;
		String path = theRide.pathString;
		float astCarDistance = theRide.distanceWithUser;
		// The map must hold an entry for thePedianPostId with at least two points, or this line
		// throws. The first point is the boarding point and the second the drop-off point.
		PedestrianData pd = (PedestrianData) pedestrianDatas.get(thePedianPostId);
		ExtendedGeoPoint pedestrianDeparture = (ExtendedGeoPoint) pd.getPoints().get(0);
		ExtendedGeoPoint pedestrianDestination = (ExtendedGeoPoint) pd.getPoints().get(1);
		String path2 = theRoute.getJson();
		// The shared distance is the drop-off point's distance minus the boarding point's. For
		// example, points at 1200 and 5700 give 4500.
		float astPedDistance = pedestrianDestination.getDistance() - pedestrianDeparture.getDistance();

		// The passenger count comes from the same map entry, so it belongs to thePedianPostId
		// rather than to theRide's own data.
		RideInfo ride = new RideInfo(label, startCost, launchConfig, theRide.travelSchedule,
				startTime, endTime, rank,
				((PedestrianData) pedestrianDatas.get(thePedianPostId)).getPassengersNbr(), postId);
		CoTraveler coTraveler = new CoTraveler(
				theRide.userAndStatProfil,
				ride,
				new RideStatus(
						theRide.driverStatus,
						theRide.pedestrianStatus,
						theRide.dateChange,
						theRide.pickupLocationChange,
						theRide.dropoffLocationChange),
				route);
		// The full map goes into PathData, so the other passengers on the same route stay attached
		// to this co-traveler.
		PathData pathData = new PathData(theRideId, endCost, path2, pedestrianDatas);

		// Cost stays 0 when no cost function is given.
		float cost = 0;
		if (costCalculator != null) {
			cost = costCalculator.cost(theRoute, pedestrianDeparture, pedestrianDestination);
		}

		// The endpoint names and the pedestrian post id come from theRide, not from the
		// thePedianPostId lookup above.
		return new ExtendedCoTraveler(
				new ExtendedLocation(theRide.departure, theRide.pedestrianData.getRoute().getDeparture()),
				new ExtendedLocation(theRide.destination, theRide.pedestrianData.getRoute().getDestination()),
				theRide.pedestrianData.getPostId(),
				userId,
				astPedDistance,
				cost,
				coTraveler,
				pathData);

	}

	/**
	 * Returns the co-traveler whose pedestrian post is the one of the given data, or null.
	 */
	private ExtendedCoTraveler findCoTraveler(List coTravelers, PedestrianData pedDa) {
		ExtendedCoTraveler coTraveler = null;
		// Linear scan in list order. The first match wins and an empty list returns null.
		for (Iterator it = coTravelers.iterator(); it.hasNext(); ) {
			ExtendedCoTraveler cotar = (ExtendedCoTraveler) it.next();
			// Uses equals on the boxed id, so a listed co-traveler with a null pedestrian post id
			// would throw here.
			if (cotar.getPedestrianPostId().equals(pedDa.getPostId())) {
				coTraveler = cotar;
				break;
			}
		}
		return coTraveler;
	}

	/**
	 * Unless the travel is flagged as retrieved, marks the driver status of the known co-traveler
	 * matching the first pedestrian data as refused and returns it; returns null otherwise.
	 */
	private ExtendedCoTraveler refuseRetrievedCoTraveler(JSONObject carTravels, List coTravelers) {
		ExtendedCoTraveler retrievedCotar = null;
		try {
			// Only the first pedestrian data of the travel is looked at.
			JSONArray pedDas = carTravels.getJSONArray("PedestrianDatas");
			if (pedDas.length() > 0 ) {
				JSONObject pedestrianData = pedDas.getJSONObject(0);
				Boolean retrieveTravel = JsonUtils.optBoolean(carTravels, "RetrieveTravel");
				// A missing RetrieveTravel flag counts as not retrieved here. buildCoTravelers, in
				// contrast, refuses only on an explicit false.
				if (retrieveTravel == null || !retrieveTravel) {
					retrievedCotar = findCoTraveler(coTravelers, PedestrianData.parse(pedestrianData, "PedestrianData"));
					if (retrievedCotar != null) {
						retrievedCotar.getCoTraveler().getRideStatus().setDriverStatus(ResponseStatus.REFUSE);
					}
				}
			}
		} catch (Exception ee) {}
		return retrievedCotar;

	}

	private RideDetail newCandidate(Long theRideId, TravelSchedule theSchedule,
			UserAndStatProfil theAuthorUserProfil, ExtendedLocation theDeparture, ExtendedLocation theDestination, int passengerNbr) {
		// Placeholder ride for one post: two points on the post's endpoints and both statuses
		// NOT_DEFINE. Callers overwrite travelId with the grouped route's travel feature id before
		// use.
		List points = new ArrayList();
		points.add(new CompleteGeoPoint(0, 0, theDeparture.getPoint(), null));
		points.add(new CompleteGeoPoint(0, 0, theDestination.getPoint(), null));
		PedestrianData pedestrianData = new PedestrianData(theRideId, passengerNbr,
				new SimpleRoute(theDeparture.getPoint(), theDestination.getPoint()), points, null);
		RideDetail theRide = new RideDetail(pedestrianData,
				theAuthorUserProfil, ResponseStatus.NOT_DEFINE, ResponseStatus.NOT_DEFINE,
				theDeparture.getName(), theDestination.getName(), 0,
				theSchedule, null, theRideId, false, false, false);
		return theRide;
	}

	private SearchState findGroup(ArrayList searchStates, List piedestrianDatas) {
		SearchState group = null;
		for (Iterator it = searchStates.iterator(); it.hasNext(); ) {
			SearchState state = (SearchState) it.next();
			// Groups are keyed by their pedestrian-data list under element-wise List.equals.
			// Schedules whose lists are equal reuse one fetched route and skip another directions
			// request.
			if (state.routes.equals(piedestrianDatas)) {
				group = state;
				break;
			}
		}
		return group;
	}

	/**
	 * Route params of the autostart's own path. Returns null when the path is not tracked and its
	 * endpoints cannot be read.
	 */
	private RouteCandidate loadCarRouteParams(Context context, AutoStartSchedule autostart) {
		ExtendedLocation departure, destination;
		PathDao pathDao = new PathDao(context);
		pathDao.openDatabase();
		// The path is looked up by the autostart's end millis.
		Path path = pathDao.getPath(autostart.getEndMillis());
		if (path.isTracking()) {
			// An active autostart on a tracked path runs it in reverse, so the departure is the
			// path's end location.
			if (autostart.isActive()) {
				departure = path.getEndLocation();
				destination = path.getStartLocation();
			} else {
				departure = path.getStartLocation();
				destination = path.getEndLocation();
			}
			pathDao.close();
		} else {
			// Not tracked: the itinerary is read from the registered endpoints.
			departure = new ExtendedLocation(null, null);
			destination = new ExtendedLocation(null, null);
			// fillPathEndpoints writes into the two locations and returns false when it cannot.
			// The database is closed before null is returned.
			if (!pathDao.fillPathEndpoints(autostart, departure, destination)) {
				pathDao.close();
				return null;
			}
		}
		SimpleRoute route = new SimpleRoute(departure.getPoint(), destination.getPoint());
		// The path end time is used both as the end cost and as the duration passed on below.
		float cost = path.getEndTime();
		pathDao.close();

		String label = CurrencyConverter.getCurrencyCode(context);
		// The driver's score becomes the start cost and the trip count becomes the rank.
		float startCost = Double.valueOf(autostart.getDriverProfil().getScore()).floatValue();
		int rank = autostart.getDriverProfil().getTripCount();
		long duration = path.getEndTime();
		// Schedule mode and start and end times come from the autostart, with the times converted
		// to millis.
		return new RouteCandidate(this, route, label, startCost, cost, rank, duration,
				autostart.getScheduleMode(), autostart.getStartTime().toMillis(), autostart.getEndTime().toMillis());
	}

	/** Route params taken from a car post. */
	private RouteCandidate carRouteParams(CarPost theCarPost) {
		ExtendedLocation carPostDeparture = theCarPost.getDeparture();
		ExtendedLocation carPostDestination = theCarPost.getDestination();
		SimpleRoute route = new SimpleRoute(carPostDeparture.getPoint(), carPostDestination.getPoint());
		// The post's path distance without co-travelers serves as both end cost and duration.
		// Price per distance is the start cost and seat count is the rank.
		float cost = theCarPost.getDistancePathWithoutCoTravelers();
		String label = theCarPost.getCurrencyCode();
		float startCost = Double.valueOf(theCarPost.getPriceByDistance()).floatValue();
		int rank = theCarPost.getCarSeatNbr();
		long duration = theCarPost.getDistancePathWithoutCoTravelers();
		return new RouteCandidate(this, route, label, startCost, cost, rank, duration,
				theCarPost.getStartingMode(), theCarPost.getFirstTime().toMillis(), theCarPost.getLastTime().toMillis());
	}

	// Candidates sharing the same pedestrian datas share one route
	private List parseRiderTravels(Context context, AutoStartSchedule autostartSchedule, RouteCandidate routeParams, List coTravelers, JSONArray riderTravels, boolean onlyRetainSimilarStartPoint) {
		List newPedestrianPossibility = new ArrayList();

		// Ride details of the co-travelers already known
		List knownCarRideDetails = new ArrayList();
		// Each known co-traveler becomes a RideDetail holding only its pedestrian data and
		// schedule. That is all that matchesRideTime, filterBySchedule and the day grouping in
		// buildScheduleMap read.
		for (Iterator it = coTravelers.iterator(); it.hasNext(); ) {
			ExtendedCoTraveler et = (ExtendedCoTraveler) it.next();
			PathData pathData = et.getPathData();
			// The co-traveler's own path data must contain its pedestrian post id.
			PedestrianData pd = pathData.getPedestrianData(et.getPedestrianPostId());
			RideDetail ride = new RideDetail(pd,
					null, null, null, null, null, 0,
					et.getCoTraveler().getRideInfo().getSchedule(), null, null, false, false, false);
			knownCarRideDetails.add(ride);
		}

		// A JSONException drops only the current entry; the loop goes on with the next one.
		for (int i = 0; i < riderTravels.length(); i++) {
			try {
				JSONObject riderTravelWithProfil = riderTravels.getJSONObject(i);
				JSONObject riderTravelData = riderTravelWithProfil.getJSONObject("RiderTravel");
				RiderPost theRiderPost = new RiderPost(riderTravelData);

				// With the flag off, every rider post is kept. With it on, time, day and summed
				// endpoint distance must all match.
				if (!onlyRetainSimilarStartPoint || isNearRiderStart(theRiderPost, autostartSchedule, context)) {
					UserAndStatProfil theAuthorUserProfil;
					try {
						// A missing or malformed profile falls back to an empty profile rather
						// than dropping the rider.
						JSONObject userAndStats = riderTravelWithProfil.getJSONObject("UserProfil");
						UserProfil userProfil = UserProfil.fromJson(userAndStats);
						UserStats userStats = UserStats.fromJson(userAndStats);
						theAuthorUserProfil = new UserAndStatProfil(context.getResources(), userProfil, userStats);
					} catch (JSONException e) {
						theAuthorUserProfil = new UserAndStatProfil(context.getResources(), null, null);
						e.printStackTrace();
					}

					// Each candidate schedule of the rider post maps to the known pedestrian datas
					// travelling on it.
					TreeMap schedulePedestrianDatas = buildScheduleMap(context, theRiderPost, autostartSchedule, knownCarRideDetails);

					// Groups live per rider post, so fetched routes are never shared between two
					// posts.
					ArrayList searchingGroup = new ArrayList();
					for (Iterator it = schedulePedestrianDatas.entrySet().iterator(); it.hasNext(); ) {
						Map.Entry schedulePedestrian = (Map.Entry) it.next();
						TravelSchedule theSchedule = (TravelSchedule) schedulePedestrian.getKey();

						RideDetail theRide = newCandidate(theRiderPost.getPostId(), theSchedule,
								theAuthorUserProfil,
								theRiderPost.getDeparture(), theRiderPost.getDestination(), theRiderPost.getPedestrianSeatNbr());

						SearchState searchingState = findGroup(searchingGroup, (List) schedulePedestrian.getValue());
						if (searchingState == null) {
							// The waypoints are the departure and destination of every known
							// pedestrian on this schedule, then the rider's own. For example, two
							// known pedestrians give six waypoints.
							List routePoints = new ArrayList();
							List piedestrianDatas = (List) schedulePedestrian.getValue();
							for (Iterator jt = piedestrianDatas.iterator(); jt.hasNext(); ) {
								PedestrianData pd = (PedestrianData) jt.next();
								routePoints.add(pd.getRoute().getDeparture());
								routePoints.add(pd.getRoute().getDestination());
							}
							routePoints.add(theRiderPost.getDeparture().getPoint());
							routePoints.add(theRiderPost.getDestination().getPoint());

							// Drives from the driver's departure to destination through all the
							// waypoints. A null or invalid route skips the schedule without
							// recording a group, so a later schedule with the same list fetches
							// again.
							Route theRouteWithCotravelers = DirectionsFetcher.fetchRoute(context,
									routeParams.route.getDeparture(), routeParams.route.getDestination(), TransportMode.Car,
									routePoints);
							if (theRouteWithCotravelers != null && theRouteWithCotravelers.isValid()) {
								List points = new ArrayList();
								// The boarding point is snapped with zero values and the drop-off
								// with the route's total distance and duration. This makes their
								// distance difference the shared distance used in
								// createCoTraveler.
								CompleteGeoPoint pedestrianStartingPoint = theRouteWithCotravelers.nearestPointOrNew(context, 0, 0, theRiderPost.getDeparture().getPoint());
								CompleteGeoPoint pedestrianFinishingPoint = theRouteWithCotravelers.nearestPointOrNew(context, theRouteWithCotravelers.getDistance(), theRouteWithCotravelers.getDuration(), theRiderPost.getDestination().getPoint());
								points.add(pedestrianStartingPoint);
								points.add(pedestrianFinishingPoint);
								// The travel feature id comes from the first known pedestrian on
								// the schedule, or is -1 when there is none.
								Long pedestrianTravelId = (((List) schedulePedestrian.getValue()).isEmpty())?Long.valueOf(-1L):((PedestrianData) ((List) schedulePedestrian.getValue()).get(0)).getTravelFeatureId();
								PedestrianData pedestrianData = new PedestrianData(theRiderPost.getPostId(), theRiderPost.getPedestrianSeatNbr(),
										new SimpleRoute(theRiderPost.getDeparture().getPoint(), theRiderPost.getDestination().getPoint()),
										points, pedestrianTravelId);

								searchingState = new SearchState(this, (List) schedulePedestrian.getValue(), pedestrianData,theRouteWithCotravelers);
								searchingGroup.add(searchingState);
							} else {
								continue;
							}
						}
						// All candidates in one group share the group's travel feature id.
						theRide.travelId = searchingState.pedestrian.getTravelFeatureId();

						// Keyed by post id: the known pedestrians plus the rider. A rider whose
						// post id equals a known one replaces that entry.
						TreeMap pedestrianDatas = new TreeMap();
						for (Iterator it2 = ((List) schedulePedestrian.getValue()).iterator(); it2.hasNext(); ) {
							PedestrianData pd = (PedestrianData) it2.next();
							pedestrianDatas.put(pd.getPostId(), pd);
						}
						pedestrianDatas.put(searchingState.pedestrian.getPostId(), searchingState.pedestrian);


						// The threshold uses endCost here, while the constructor uses duration.
						// For a loaded route both hold the path end time.
						ExtendedCoTraveler coTraveler = createCoTraveler(autostartSchedule, autostartSchedule.getPunctualTime(),
								routeParams.launchConfig, routeParams.startTime, routeParams.endTime,
								routeParams.route, routeParams.label, routeParams.startCost, routeParams.endCost, routeParams.rank,
								theRide, new ThresholdCost(this,routeParams.endCost), searchingState.progress, pedestrianDatas, searchingState.pedestrian.getPostId(), theAuthorUserProfil.getProfile().getId());
						newPedestrianPossibility.add(coTraveler);
					}
				}
			} catch (JSONException e) {
				System.err.println(e);
			}

		}
		return newPedestrianPossibility;
	}

	private List parseCarTravels(Context context, AutoStartSchedule autostartSchedule, JSONArray carTravels, boolean onlyRetainSimilarStartPoint) {
		List newPedestrianPossibility = new ArrayList();
		// A JSONException drops only the current car post.
		for (int i = 0; i < carTravels.length(); i++) {
			try {
				JSONObject carTravelWithProfil = carTravels.getJSONObject(i);
				JSONObject carTravelData = carTravelWithProfil.getJSONObject("CarTravel");
				CarPost theCarPost = new CarPost(carTravelData);
				if (!onlyRetainSimilarStartPoint || isNearCarStart(theCarPost, autostartSchedule, context)) {
					UserAndStatProfil theAuthorUserProfil;
					try {
						JSONObject userAndStats = carTravelWithProfil.getJSONObject("UserProfil");
						UserProfil userProfil = UserProfil.fromJson(userAndStats);
						UserStats userStats = UserStats.fromJson(userAndStats);
						theAuthorUserProfil = new UserAndStatProfil(context.getResources(), userProfil, userStats);
					} catch (JSONException e) {
						theAuthorUserProfil = new UserAndStatProfil(context.getResources(), null, null);
						e.printStackTrace();
					}

					// Existing passengers of the car post become rides with their own schedules. A
					// parse error stops reading further passengers but keeps those already read.
					List items = new ArrayList();
					try {
						JSONArray coTravelers = carTravelWithProfil.getJSONArray("PedestrianDatas");
						for (int j = 0; j < coTravelers.length(); j++) {
							JSONObject pedestrianData = coTravelers.getJSONObject(j);
							PedestrianData pedestrianDatas = PedestrianData.parse(pedestrianData, "PedestrianData");
							JSONObject travelFeatureData = pedestrianData.getJSONObject("TravelFeature");
							TravelSchedule schedule = new TravelSchedule(travelFeatureData);
							RideDetail theRide = new RideDetail(pedestrianDatas, null, null, null, null, null, 0,
									schedule, null, null, false, false, false);
							items.add(theRide);
						}
					} catch (JSONException e) {
						System.err.println(e);
					}
					// Groups the car's passengers by the schedules on which the car post can meet
					// the autostart.
					TreeMap schedulePedestrianDatas = buildScheduleMap(context, theCarPost, autostartSchedule, items);

					ArrayList searchingGroup = new ArrayList();
					for (Iterator it = schedulePedestrianDatas.entrySet().iterator(); it.hasNext(); ) {
						Map.Entry schedulePedestrian = (Map.Entry) it.next();
						TravelSchedule theSchedule = (TravelSchedule) schedulePedestrian.getKey();
						// Route params depend only on the car post, so they are the same for every
						// schedule.
						RouteCandidate routeParams = carRouteParams(theCarPost);

						// The ride id is the autostart's punctual time, which also keys the
						// hitchhiker's pedestrian data built below.
						RideDetail theRide = newCandidate(autostartSchedule.getPunctualTime(), theSchedule,
								theAuthorUserProfil,
								theCarPost.getDeparture(), theCarPost.getDestination(), theCarPost.getCarSeatNbr());

						TreeMap pedestrianDatas = new TreeMap();
						for (Iterator it2 = ((List) schedulePedestrian.getValue()).iterator(); it2.hasNext(); ) {
							PedestrianData pd = (PedestrianData) it2.next();
							pedestrianDatas.put(pd.getPostId(), pd);
						}
						SearchState searchingState = null;
						// A null punctual time becomes -1 so it can serve as the hitchhiker's map
						// key and post id.
						Long punctualTime = autostartSchedule.getPunctualTime();
						if (punctualTime == null)
							punctualTime = -1L;
						searchingState = findGroup(searchingGroup, (List) schedulePedestrian.getValue());
						if (searchingState == null) {
							ExtendedLocation departure, destination;
							PathDao pathDao = new PathDao(context);
							pathDao.openDatabase();
							departure = new ExtendedLocation(null, null);
							destination = new ExtendedLocation(null, null);
							pathDao.fillPathEndpoints(autostartSchedule, departure, destination);
							pathDao.close();

							// The waypoints are the first two points of each existing passenger.
							List routePoints = new ArrayList();
							List piedestrianDatas = (List) schedulePedestrian.getValue();
							for (Iterator jt = piedestrianDatas.iterator(); jt.hasNext(); ) {
								PedestrianData pd = (PedestrianData) jt.next();
								routePoints.add((GeoPoint) pd.getPoints().get(0));
								routePoints.add((GeoPoint) pd.getPoints().get(1));
							}

							// First fetch: the car's route through the existing passengers only.
							Route theRouteWithCotravelers = DirectionsFetcher.fetchRoute(context, routeParams.route.getDeparture(), routeParams.route.getDestination(), TransportMode.Car, routePoints);
							if(theRouteWithCotravelers != null && theRouteWithCotravelers.isValid()) {
								List points = new ArrayList();
								// Route points closest to the pedestrian's departure and destination
								ExtendedGeoPoint pedestrianStartingPoint = null;
								// Linear scan over the route's step points. It keeps the point
								// nearest the hitchhiker's departure and, separately, the one
								// nearest the destination. The null checks make the first step
								// point the starting best for each.
								float minStartingDistance = 0;
								ExtendedGeoPoint pedestrianFinishingPoint = null;
								float minFinishingDistance = 0;
								for (Iterator jt = theRouteWithCotravelers.getStepPoints().iterator(); jt.hasNext(); ) {
									ExtendedGeoPoint pd = (ExtendedGeoPoint) jt.next();
									float startingDistance = DisplayUtils.distanceBetweenPoints(pd, departure.getPoint());
									if (pedestrianStartingPoint == null || minStartingDistance > startingDistance) {
										minStartingDistance = startingDistance;
										pedestrianStartingPoint = pd;
									}

									float finishingDistance = DisplayUtils.distanceBetweenPoints(pd, destination.getPoint());
									if (pedestrianFinishingPoint == null || minFinishingDistance > finishingDistance) {
										minFinishingDistance = finishingDistance;
										pedestrianFinishingPoint = pd;
									}
								}
								// Appending the two snapped points makes the second fetch route
								// the car through the hitchhiker's pickup and drop-off as well.
								// Each new group therefore costs two directions requests.
								routePoints.add(pedestrianStartingPoint);
								routePoints.add(pedestrianFinishingPoint);
								Route theRouteWithCotravelersAndPedestrian = DirectionsFetcher.fetchRoute(context, routeParams.route.getDeparture(), routeParams.route.getDestination(), TransportMode.Car, routePoints);
								// A failed second fetch skips this schedule without recording a
								// group.
								if (theRouteWithCotravelersAndPedestrian == null || !theRouteWithCotravelersAndPedestrian.isValid()) {
									continue;
								}
								// The snapped points take zero values at the boarding end and the
								// full route distance and duration at the drop-off end.
								CompleteGeoPoint carStartingPoint = theRouteWithCotravelersAndPedestrian.nearestPointOrNew(context, 0, 0, pedestrianStartingPoint);
								CompleteGeoPoint carFinishingPoint = theRouteWithCotravelersAndPedestrian.nearestPointOrNew(context, theRouteWithCotravelersAndPedestrian.getDistance(), theRouteWithCotravelersAndPedestrian.getDuration(), pedestrianFinishingPoint);
								points.add(carStartingPoint);
								points.add(carFinishingPoint);

								Long astPedestrianTravelId = (((List) schedulePedestrian.getValue()).isEmpty())?Long.valueOf(-1L):((PedestrianData) ((List) schedulePedestrian.getValue()).get(0)).getTravelFeatureId();
								// The hitchhiker's pedestrian data uses the punctual time as post
								// id, the seat count from the hitchhiker configuration, and the
								// autostart's own endpoints as route.
								PedestrianData pedestrianData = new PedestrianData(punctualTime, autostartSchedule.getHitchhikerConfiguration().getSeatNumber(),
										new SimpleRoute(departure.getPoint(), destination.getPoint()),
										points, astPedestrianTravelId);
								searchingState = new SearchState(this, (List) schedulePedestrian.getValue(), pedestrianData, theRouteWithCotravelersAndPedestrian);
								searchingGroup.add(searchingState);
							} else {
								continue;
							}
						}

						theRide.travelId = searchingState.pedestrian.getTravelFeatureId();
						pedestrianDatas.put(searchingState.pedestrian.getPostId(), searchingState.pedestrian);

						// The current user's id, or -1 when none is stored.
						Long uid = UserProfil.loadUserId(context);
						if(uid == null) uid = -1L;
						// Cost is measured against the hitchhiker's own endpoints.
						ExtendedCoTraveler coTraveler = createCoTraveler(autostartSchedule, theCarPost.getPostId(),
								routeParams.launchConfig, routeParams.startTime, routeParams.endTime,
								routeParams.route, routeParams.label, routeParams.startCost, routeParams.endCost, routeParams.rank,
								theRide, new EndpointCost(this, searchingState.pedestrian.getRoute().getDeparture(), searchingState.pedestrian.getRoute().getDestination()), searchingState.progress,
								pedestrianDatas, punctualTime, uid);
						newPedestrianPossibility.add(coTraveler);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return newPedestrianPossibility;
	}

	// Build my co-travelers after car posting
	private List parsePedestrianTravels(Context context, AutoStartSchedule autosatrt, JSONObject carRetrieves, List coTravelers) {

		// If the matching known co-traveler is refused, it is returned alone and nothing else is
		// parsed.
		ExtendedCoTraveler retrievedCotar = refuseRetrievedCoTraveler(carRetrieves, coTravelers);
		if (retrievedCotar != null) {
			List<ExtendedCoTraveler> res = new ArrayList();
			res.add(retrievedCotar);
			return res;
		}

		JSONObject carTravel;
		CarPost theCarPost = null;
		RouteCandidate routeParams;
		try {
			// Without a readable car travel the result is empty.
			carTravel = carRetrieves.getJSONObject("CarTravel");
			theCarPost = new CarPost(carTravel);
			routeParams = carRouteParams(theCarPost);
		} catch (JSONException e) {
			e.printStackTrace();
			return new ArrayList();
		}

		ExtendedLocation departure, destination;
		PathDao pathDao = new PathDao(context);
		pathDao.openDatabase();
		departure = new ExtendedLocation(null, null);
		destination = new ExtendedLocation(null, null);
		// Without the autostart's endpoints no cost function can be built, so the result is empty.
		if (!pathDao.fillPathEndpoints(autosatrt, departure, destination)) {
			pathDao.close();
			return new ArrayList();
		}
		pathDao.close();
		EndpointCost costCalculator = new EndpointCost(this, departure.getPoint(), destination.getPoint());

		TreeMap pedestrianDatas = new TreeMap();
		try {
			// The waypoints seed the shared map. A parse error keeps the entries read so far. In
			// pedestrian mode buildCoTravelers then adds every ride's data to this same map.
			JSONArray wayPoints = carRetrieves.getJSONArray("WayPoints");
			for(int i = 0; i < wayPoints.length(); i++) {
				PedestrianData pd = PedestrianData.parse(wayPoints.getJSONObject(i));
				pedestrianDatas.put(pd.getPostId(), pd);
			}
		} catch (Exception e) {
		}

		// The user id passed here may be null when none is stored.
		return buildCoTravelers(TransportMode.Pedestrian, coTravelers, theCarPost.getPostId(),
				routeParams.launchConfig, routeParams.startTime, routeParams.endTime,
				routeParams.route, routeParams.label, routeParams.startCost, routeParams.endCost, routeParams.rank,
				costCalculator, context, autosatrt, carRetrieves, pedestrianDatas, UserProfil.loadUserId(context));
	}

	/**
	 * Builds the co-travelers from the pedestrian datas of a post. Travels flagged as not retrieved
	 * mark the matching known co-traveler as refused; the others are built on the route sent with them.
	 */
	private List buildCoTravelers(TransportMode searchKind, List coTravelers, Long postId,
			TimeMode launchConfig, long startTime, long endTime, SimpleRoute route,
			String label, float startCost, float endCost, int rank,
			CostFunction costCalculator, Context context,  AutoStartSchedule autostartSchedule, JSONObject car, TreeMap coTravelerDatas, Long carUserId) {
		ArrayList newCoTravelers = new ArrayList();
		List items = new ArrayList();
		try {
			JSONArray coTravelersData = car.getJSONArray("PedestrianDatas");
			for (int i = 0; i < coTravelersData.length(); i++) {
				JSONObject coTravelerData = coTravelersData.getJSONObject(i);
				// Only an explicit false refuses. A missing flag or true builds the ride.
				Boolean retrieveTravel = JsonUtils.optBoolean(coTravelerData, "RetrieveTravel");
				if (retrieveTravel != null && !retrieveTravel) {
					ExtendedCoTraveler retrievedCotar = findCoTraveler(coTravelers, PedestrianData.parse(coTravelerData, "PedestrianData"));
					if (retrievedCotar != null) {
						// A car search sets the pedestrian status to REFUSE. Any other search sets
						// the driver status.
						if (searchKind.equals(TransportMode.Car)) {
							retrievedCotar.getCoTraveler().getRideStatus().setPedestrianStatus(ResponseStatus.REFUSE);
						} else {
							retrievedCotar.getCoTraveler().getRideStatus().setDriverStatus(ResponseStatus.REFUSE);
						}
						// Refused co-travelers come first in the result, ahead of those built
						// below.
						newCoTravelers.add(retrievedCotar);
					}
				} else {
					RideDetail theRide = new RideDetail(context, coTravelerData);
					items.add(theRide);
				}
			}
		} catch (JSONException e) {
			System.err.println(e);
		}
		// In pedestrian mode every ride's data is merged into the caller's map, so all
		// co-travelers share one map. coTravelerDatas must then be non-null.
		if (searchKind.equals(TransportMode.Pedestrian)) {
			for (Iterator it = items.iterator(); it.hasNext(); ) {
				RideDetail theRide = (RideDetail) it.next();
				coTravelerDatas.put(theRide.pedestrianData.getPostId(), theRide.pedestrianData);
			}
		}

		// One route per travel, built from the path sent by the server
		TreeMap routeParams  = new TreeMap();
		// Routes are cached by travel id. A ride with a missing or invalid path is skipped, and a
		// later ride with the same travel id tries to parse its own path.
		for (Iterator it = items.iterator(); it.hasNext(); ) {
			RideDetail theRide = (RideDetail) it.next();
			// TreeMap.get requires a non-null travelId on every ride.
			Route theRouteWithCoTravelersAndPedestrianData = (Route) routeParams.get(theRide.travelId);
			if (theRouteWithCoTravelersAndPedestrianData == null) {
				String path = theRide.pathString;
				if(path != null) {
					theRouteWithCoTravelersAndPedestrianData = new Route(path, context);
					if(theRouteWithCoTravelersAndPedestrianData.isValid()) {
						routeParams.put(theRide.travelId, theRouteWithCoTravelersAndPedestrianData);
					} else {
						continue;
					}
				} else {
					continue;
				}
			}

			TreeMap pedestrianDatas;
			if (searchKind.equals(TransportMode.Pedestrian)) {
				pedestrianDatas = coTravelerDatas;
			} else {
				// In car mode, the map holds only the rides that share this ride's travel id.
				pedestrianDatas = new TreeMap();
				for (Iterator itd = items.iterator(); itd.hasNext(); ) {
					RideDetail item = (RideDetail) itd.next();
					if (item.travelId.equals(theRide.travelId)) {
						pedestrianDatas.put(item.pedestrianData.getPostId(), item.pedestrianData);
					}
				}
			}
			// Fills missing addresses from the route before the co-traveler is built. Points that
			// already have an address are left as they are.
			assignRoutePoints(pedestrianDatas, theRouteWithCoTravelersAndPedestrianData);

			if (searchKind.equals(TransportMode.Car)) {
				// In car mode the user id is taken from each ride's author, overwriting the
				// parameter for later rides.
				carUserId = theRide.userAndStatProfil.getProfile().getId();
			}
			ExtendedCoTraveler coTraveler = createCoTraveler(autostartSchedule, postId,
					launchConfig, startTime, endTime,
					route, label, startCost, endCost, rank,
					theRide, costCalculator, theRouteWithCoTravelersAndPedestrianData, pedestrianDatas, theRide.pedestrianData.getPostId(), carUserId);

			newCoTravelers.add(coTraveler);
		}

		return newCoTravelers;
	}

	/**
	 * Keeps the pedestrian datas of the rides on the schedule's day and within the post's time.
	 *
	 * A repeated ride matches when one of its weekdays is the schedule's weekday,
	 * a punctual ride when its date is the schedule's date.
	 */
	private List filterBySchedule(List rides, TravelSchedule schedule, Post riderPost, Locale locale) {
		List collector = new ArrayList();
		for (Iterator jt = rides.iterator(); jt.hasNext(); ) {
			RideDetail rideDetail = (RideDetail) jt.next();
			boolean similar = false;
			// Every mode other than PUNCTUAL is treated as repeated.
			if (!rideDetail.travelSchedule.getPlanificationMode().equals(RepeatType.PUNCTUAL)) {
				// The weekday is read from the schedule's date in the locale's calendar. For
				// example, a Wednesday gives Calendar.WEDNESDAY (4), which is compared with the
				// ride's day ids.
				Calendar astCal = Calendar.getInstance(locale);
				astCal.setTimeInMillis(schedule.getDate());
				int astDay = astCal.get(Calendar.DAY_OF_WEEK);
				for (Iterator it = ((Set) rideDetail.travelSchedule.getDays()).iterator(); it.hasNext(); ) {
					Integer theDay = (Integer) it.next();
					if (theDay.equals(astDay)) {
						similar = true;
						break;
					}
				}
			} else {
				// Punctual rides match only on exact millisecond equality of the two dates.
				if ( rideDetail.travelSchedule.getDate() == schedule.getDate()) similar = true;
			}

			if (similar) {
				// A day match must also pass the post's time check.
				if(matchesRideTime(riderPost, rideDetail)) {
					collector.add(rideDetail.pedestrianData);
				}
			}
		}
		return collector;
	}

	/**
	 * Returns a TreeMap ordered by TravelSchedule, from each candidate schedule to the pedestrian
	 * datas of items travelling on it. A punctual post gives one schedule on its date. A repeated
	 * post against a weekly autostart splits the shared days into groups with identical ride sets.
	 * Otherwise the autostart's date is used, or up to three projected dates of the post's nearest
	 * weekdays.
	 */
	private TreeMap buildScheduleMap(Context context, Post post, AutoStartSchedule autostart, List items) {
		Configuration config = context.getResources().getConfiguration();
		Locale locale = config.locale;
		// The post's first time is the departure time of every schedule built here.
		long riderDepartureTime = post.getFirstTime().toMillis();
		TreeMap scheduleSortedPedestrianDatas = new TreeMap();
		if (post.getPlanificationMode() == RepeatType.PUNCTUAL) {
			TravelSchedule schedule = new TravelSchedule(post.getPunctualDate().toMillis(context), riderDepartureTime);
			List rides = filterBySchedule(items, schedule, post, locale);
			scheduleSortedPedestrianDatas.put(schedule, rides);
		} else if (autostart.getRepeatType() == RepeatType.WEEKLY) {
			// Shared weekdays of post and autostart. If there are none, all the post's days are
			// used.
			Set astDays = TravelSchedule.intersect(post.getWeekDays(), autostart.getDayIds());
			if (astDays.isEmpty()) astDays = post.getWeekDays();
			// group filter
			List searchGroup = new ArrayList();
			searchGroup.add(astDays);

			List rideDetails = new ArrayList();
			for (Iterator it = items.iterator(); it.hasNext(); ) {
				RideDetail ride = (RideDetail) it.next();
				// Each ride within the post's time splits every group into days it travels and
				// days it does not. For example, group {2,3,4} and a ride on {3,5} give {3} and
				// {2,4}. Empty parts are dropped.
				if(matchesRideTime(post, ride)) {
					rideDetails.add(ride);
					List newSearchGroup = new ArrayList();
					for (Iterator it2 = searchGroup.iterator(); it2.hasNext(); ) {
						Set group = (Set) it2.next();
						Set intersect = TravelSchedule.intersect(group, ride.travelSchedule.getDays());
						group.removeAll(intersect);
						if (!intersect.isEmpty()) newSearchGroup.add(intersect);
						if (!group.isEmpty()) newSearchGroup.add(group);
					}
					searchGroup = newSearchGroup;
				}
			}

			// Because every kept ride refined every group, a ride covers either all or none of a
			// group's days. The disjoint test therefore picks exactly the rides of that group.
			for (Iterator it = searchGroup.iterator(); it.hasNext(); ) {
				Set group = (Set) it.next();
				List rides = new ArrayList();
				for (Iterator jt = rideDetails.iterator(); jt.hasNext(); ) {
					RideDetail ride = (RideDetail) jt.next();
					if (!Collections.disjoint(group, ride.travelSchedule.getDays()))
						rides.add(ride.pedestrianData);
				}
				scheduleSortedPedestrianDatas.put(new TravelSchedule(group, riderDepartureTime), rides);
			}

		} else {
			// Non-weekly autostart: its date's weekday decides.
			Integer dayId = autostart.getDate().getDayOfWeek(context);
			// The post does not run on that weekday, so its nearest running weekdays are projected
			// instead.
			if (!post.getWeekDays().contains(dayId)) {
				// Search nearest
				TreeMap distances = new TreeMap();
				for (Iterator it = post.getWeekDays().iterator(); it.hasNext(); ) {
					Integer day = (Integer) it.next();
					// Circular weekday distance. For example, day 1 and day 7 differ by 6, which
					// folds to 7 - 7 + 1 = 1. The TreeMap keeps the distances in ascending order.
					int distance = Math.abs(dayId - day);
					if (distance > 3) {
						distance = 7 - Math.max(dayId, day) + Math.min(dayId, day);
					}
					List n = (List) distances.get(distance);
					if (n == null) {
						 n = new ArrayList();
						 distances.put(distance, n);
					}
					n.add(day);
				}
				// A calendar set to the autostart's year, month and day. The time-of-day fields
				// keep the current clock.
				Calendar astMonday = Calendar.getInstance(context.getResources().getConfiguration().locale);
				astMonday.set(autostart.getDate().getYear(), autostart.getDate().getMonth(), autostart.getDate().getDay());
				long astTime = astMonday.getTimeInMillis();
				int inserted = 0;
				for (Iterator itd = distances.values().iterator(); itd.hasNext(); ) {
					List sorted = (List) itd.next();
					for (Iterator it = sorted.iterator(); it.hasNext(); ) {
						Integer date = (Integer) it.next();
						Calendar monday = (Calendar) astMonday.clone();
						// Moves to the post's weekday within the same calendar week. The
						// projection one week away in the other direction is also computed, and
						// the closer of the two to the autostart date is kept.
						monday.set(Calendar.DAY_OF_WEEK, date);
						long postProjection = monday.getTimeInMillis();
						if (monday.before(astMonday)) {
							monday.add(Calendar.WEEK_OF_YEAR, 1);
						} else {
							monday.add(Calendar.WEEK_OF_YEAR, -1);
						}
						long nextPostProjection = monday.getTimeInMillis();
						// Keep the projection closest to the autostart date
						if (Math.abs(astTime - postProjection) < Math.abs(astTime - nextPostProjection)) {
							nextPostProjection = postProjection;
						}
						TravelSchedule schedule = new TravelSchedule(nextPostProjection, riderDepartureTime);
						List rides = filterBySchedule(items, schedule, post, locale);
						scheduleSortedPedestrianDatas.put(schedule, rides);
						inserted++;
						// Stops after three schedules have been inserted.
						if (inserted > 2) {
							break;
						}
					}
					if (inserted > 2) {
						break;
					}
				}
			} else {
				TravelSchedule schedule = new TravelSchedule(autostart.getDate().toMillis(context), riderDepartureTime);
				List rides = filterBySchedule(items, schedule, post, locale);
				scheduleSortedPedestrianDatas.put(schedule, rides);
			}
		}
		return scheduleSortedPedestrianDatas;
	}

	private void assignRoutePoints(TreeMap pedestrianDatas, Route route) {
		// Only points without an address get one, copied from the nearest route point.
		for(Iterator jt = pedestrianDatas.values().iterator(); jt.hasNext();) {
			PedestrianData pedestrianData = (PedestrianData) jt.next();
			for (Iterator points = pedestrianData.getPoints().iterator(); points.hasNext(); ) {
				CompleteGeoPoint gp = (CompleteGeoPoint) points.next();
				if (gp.getAddress() == null) {
					CompleteGeoPoint nearest=route.nearestPoint(gp);
					gp.setAddress(nearest.getAddress());
				}
			}
		}

	}

	private boolean isWithin(TimeOfDay start, TimeOfDay end, TimeOfDay time) {
		double startMillis = start.toMillis();
		double endMillis = end.toMillis();
		double t = time.toMillis();
		// Inclusive with a 1 ms margin either side. For example, with 8:00 to 9:00, exactly 9:00
		// passes because end + 1 > t.
		return ((startMillis - 1 < t) && (endMillis + 1 > t));
	}

	private boolean overlaps(TimeOfDay start, TimeOfDay end, TimeOfDay start2, TimeOfDay end2) {
		double startMillis = start.toMillis();
		double endMillis = end.toMillis();
		double startMillis2 = start2.toMillis();
		double endMillis2 =  end2.toMillis();
		// Intervals that touch count as overlapping. For example, 8:00-9:00 and 9:00-10:00 overlap
		// because neither ends strictly before the other starts.
		return !(endMillis2 < startMillis || endMillis < startMillis2);
	}

	private boolean isNearCarStart(CarPost theCarPost, AutoStartSchedule autostartSchedule, Context context) {
		// Departure radius 2000 and destination radius equal to the hitchhiker's minimum distance
		// gain. isWithinDistance bounds only the sum of both endpoint distances by the sum of both
		// radii.
		return isNearRoute(theCarPost, autostartSchedule, context, 2000.0,
				autostartSchedule.getHitchhikerConfiguration().getMinimumDistanceGain());
	}

	private boolean isNearRiderStart(RiderPost theRiderPost, AutoStartSchedule autostartSchedule, Context context) {
		// The departure radius is the driver profile's getYears value and the destination radius
		// is 2000. Only their sum matters in isWithinDistance.
		return isNearRoute(theRiderPost, autostartSchedule, context, autostartSchedule.getDriverProfil().getYears(),
				2000.0);
	}

	/** Tolerance between two fixed departure times (20 minutes). */
	private static final double ANCHOR_TOLERANCE_MILLIS = 1_200_000d;

	/**
	 * Compares the post's departure time (fixed or slot) with the autostart's.
	 */
	private boolean matchesTiming(Post post, AutoStartSchedule autostartSchedule) {
		boolean isNearTime;
		// Four cases. Slot against slot needs an overlap. A slot against a fixed time needs the
		// fixed time inside the slot. Two fixed times must differ by less than 20 minutes: 8:00
		// and 8:15 (900000 ms) match, but 8:00 and 8:20 do not, since 1200000 is not less than the
		// tolerance.
		if (post.getStartingMode().equals(TimeMode.SLOT)) {
			if (autostartSchedule.getScheduleMode().equals(TimeMode.SLOT)) {
				isNearTime = overlaps(autostartSchedule.getStartTime(), autostartSchedule.getEndTime(),
						post.getFirstTime(), post.getLastTime());
			} else {
				isNearTime = isWithin(post.getFirstTime(), post.getLastTime(), autostartSchedule.getStartTime());
			}
		} else {
			if (autostartSchedule.getScheduleMode().equals(TimeMode.SLOT)) {
				isNearTime = isWithin(autostartSchedule.getStartTime(), autostartSchedule.getEndTime(), post.getFirstTime());
			} else {
				double timeDelta = Math.abs(autostartSchedule.getStartTime().toMillis() - post.getFirstTime().toMillis());
				isNearTime = timeDelta < ANCHOR_TOLERANCE_MILLIS;
			}
		}
		return isNearTime;
	}

	/** Departure time and day (weekdays or punctual date) of the post against the autostart. */
	private boolean matchesSchedule(Post thePost, AutoStartSchedule autostartSchedule, Context context) {
		// Days are checked only when the timing matches.
		return matchesTiming(thePost, autostartSchedule)
				&& matchesDays(thePost, autostartSchedule, context);
	}

	/**
	 * Time and day proximity, then summed distance between the post's endpoints and the autostart's.
	 */
	private boolean isNearRoute(Post thePost, AutoStartSchedule autostartSchedule, Context context, double departureRadiusMeters, double destinationRadiusMeters) {
		boolean isNear = matchesSchedule(thePost, autostartSchedule, context);
		if (isNear) {
			// The distance check opens the path database, so it runs only after the schedule
			// checks pass.
			isNear = isWithinDistance(thePost, autostartSchedule, context, departureRadiusMeters, destinationRadiusMeters);
		}
		return isNear;
	}

	/** The ride's time must equal the post's fixed time, or lie within the post's slot. */
	private boolean matchesRideTime(Post post, RideDetail ride) {
		boolean matches = true;
		long postTime = post.getFirstTime().toMillis();
		long rideTime = ride.travelSchedule.getTime();
		// Every mode other than FIXED_HOUR is treated as a slot with inclusive bounds.
		if (post.getStartingMode().equals(TimeMode.FIXED_HOUR)) {
			if (postTime != rideTime) {
				matches = false;
			}
		} else {
			long postLastTime = post.getLastTime().toMillis();
			if (postTime > rideTime || rideTime > postLastTime) {
				matches = false;
			}
		}
		return matches;
	}

	private boolean matchesDays(Post thePost, AutoStartSchedule autostartSchedule, Context context) {
		boolean matches;
		// Punctual post against punctual autostart compares dates. Against a repeated autostart,
		// the post date's weekday must be one of the autostart's days.
		if (thePost.getPlanificationMode().equals(RepeatType.PUNCTUAL)) {
			if (autostartSchedule.getRepeatType().equals(RepeatType.PUNCTUAL)) {
				matches = thePost.getPunctualDate().isSameDate(autostartSchedule.getDate());
			} else {
				Integer dayId = thePost.getPunctualDate().getDayOfWeek(context);
				matches = autostartSchedule.getDayIds().contains(dayId);
			}
		} else if (autostartSchedule.getRepeatType() == RepeatType.WEEKLY) {
			matches = !TravelSchedule.intersect(thePost.getWeekDays(), autostartSchedule.getDayIds()).isEmpty();
		} else {
			Integer dayId = autostartSchedule.getDate().getDayOfWeek(context);
			matches = thePost.getWeekDays().contains(dayId);
		}
		return matches;
	}

	private boolean isWithinDistance(Post thePost, AutoStartSchedule autostartSchedule, Context context,
			double departureRadiusMeters, double destinationRadiusMeters) {
		PathDao pathDao = new PathDao(context);
		pathDao.openDatabase();
		ExtendedLocation departure = new ExtendedLocation(null, null);
		ExtendedLocation destination = new ExtendedLocation(null, null);
		// When the endpoints cannot be filled the result is false and no distance is computed.
		boolean filled = pathDao.fillPathEndpoints(autostartSchedule, departure, destination);
		pathDao.close();
		// The summed endpoint distances must be strictly below the summed radii. For example,
		// radii 2000 and 3000 accept distances of 4000 and 500, since 4500 < 5000.
		return filled && (double) DisplayUtils.distanceBetweenPoints(thePost.getDeparture().getPoint(), departure.getPoint())
				+ DisplayUtils.distanceBetweenPoints(thePost.getDestination().getPoint(), destination.getPoint())
				< departureRadiusMeters + destinationRadiusMeters;
	}

}
