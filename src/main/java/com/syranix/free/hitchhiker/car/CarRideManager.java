/*
 * Keeps the driver's current candidate hitchhikers and the one selected, and drives the map
 * markers, list adapter and notifications from them. updateHitchhikers replaces the candidate list
 * in one of two ways. With a filter it goes through HitchhikerFilter. In simulation there is no
 * filter, so it fetches a car route for each hitchhiker itself. Each new list is passed to
 * HitchhikerNotifier. setSelected and updateLocation set the selected hitchhiker, which updateView
 * and refreshView draw as markers.
 */
package com.syranix.free.hitchhiker.car;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;

import com.syranix.free.HitchhikerAdapter;
import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.customActivity.DriverProfil;
import com.syranix.free.database.ExtendedGeoPoint;
import com.syranix.free.database.TransportMode;
import com.syranix.free.directions.DirectionsFetcher;
import com.syranix.free.directions.Route;
import com.syranix.free.hitchhiker.car.filter.HitchhikerFilter;
import com.syranix.free.hitchhiker.car.marker.HitchhikerClickHandler;
import com.syranix.free.hitchhiker.car.marker.HitchhikerMarkers;
import com.syranix.free.map.MapController;
import com.syranix.free.path.kdtree.NearestPointFinder;
import com.syranix.free.util.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class CarRideManager
{
	/**
	 * Replaced as a whole by updateHitchhikers and setSelected; only removeHitchhiker edits it in
	 * place, and getHitchhikers hands out this same list.
	 */
	private List<Hitchhiker> hitchhikers = new ArrayList<Hitchhiker>();
	private Hitchhiker selectedHitchhiker = null;
	/**
	 * Null in simulation; every use checks for null first.
	 */
	private HitchhikerFilter routeSharer;
	private HitchhikerNotifier notifier;
	private HitchhikerClickHandler journeyTracker;
	private HitchhikerMarkers hitchhikerAdapter;
	
	public CarRideManager(Application app, Context context, NearestPointFinder trace, DriverProfil driverInfo, boolean isSimulation)
	{
		if (isSimulation == true)
		{
			this.routeSharer = null;
		}
		else
		{
			this.routeSharer = new HitchhikerFilter(trace, driverInfo.getYears());
		}
		this.notifier = new HitchhikerNotifier(app, context, driverInfo);
		this.journeyTracker = new HitchhikerClickHandler(context, driverInfo);
		this.hitchhikerAdapter = new HitchhikerMarkers(context.getResources());
	}
	
	public synchronized void clearSelection()
	{
		selectedHitchhiker = null;
	}

	public void refreshView(MapController view)
	{
		hitchhikerAdapter.clear();
		if (selectedHitchhiker != null)
		{
			hitchhikerAdapter.showDropoffMarker(selectedHitchhiker, view);
		}
	}
	
	/**
	 * With notify true the click handler gets the activity and is installed as the map's marker
	 * listener; otherwise only its hitchhiker list is refreshed.
	 */
	public synchronized void updateView(MapController view, Activity showDetails, boolean notify)
	{
		if (notify == true)
		{
			journeyTracker.setActivity(showDetails);
			view.setOnMarkerClickListener(journeyTracker);
		}
		journeyTracker.setHitchhikers(hitchhikers, view);
		if (selectedHitchhiker != null)
		{
			hitchhikerAdapter.updateMarkers(selectedHitchhiker, view, notify);
		}
		else
		{
			hitchhikerAdapter.clear();
		}
	}
	
	public synchronized void fillList(HitchhikerAdapter adapter)
	{
		adapter.setHitchhikers(hitchhikers);
	}
	
	/**
	 * A new empty list is made rather than clearing, so a list already returned by getHitchhikers
	 * keeps its entries.
	 */
	public synchronized void setSelected(Hitchhiker selected)
	{
		hitchhikers = new ArrayList<Hitchhiker>();
		selectedHitchhiker = selected;
	}
	
	/**
	 * The filter's distances are updated before the selection changes, and the given hitchhiker
	 * becomes selected even without a filter.
	 */
	public synchronized void updateLocation(Hitchhiker selected, Location hitchhikerPosition)
	{
		if (routeSharer != null)
		{
			routeSharer.updateDistances(selected, hitchhikerPosition);
		}
		selectedHitchhiker = selected;
	}
	
	public synchronized void updateHitchhikers(List<Hitchhiker> original, GeoPoint carPosition)
	{
		List<Hitchhiker> filtered;
		if (routeSharer == null)
		{
			filtered = new ArrayList<Hitchhiker>();
			for (Hitchhiker toAdapt : original)
			{
				// Route from the hitchhiker's position to their destination. Its start and end
				// become the pick-up (hitchhiker) and drop-off (driver) points.
				Route driverPath = DirectionsFetcher.getRoute(null, toAdapt.getPosition(), toAdapt.getDestination(), TransportMode.Car);
				ExtendedGeoPoint driverPosition;
				ExtendedGeoPoint hitchhikerPosition;
				if (driverPath != null)
				{
					hitchhikerPosition = driverPath.getStartPoint();
					driverPosition = driverPath.getEndPoint();
				}
				else
				{
					if (carPosition == null)
					{
						continue;
					}
					// With no route the points fall back to straight-line values from the car; a
					// pick-up 800 away by distanceBetweenPoints gets 800 as its first argument.
					hitchhikerPosition = new ExtendedGeoPoint(DisplayUtils.distanceBetweenPoints(toAdapt.getPosition(), carPosition), 0, toAdapt.getPosition());
					driverPosition = new ExtendedGeoPoint(DisplayUtils.distanceBetweenPoints(toAdapt.getDestination(), carPosition), 0, toAdapt.getDestination());
				}

				
				// Without a car position no distance can be given, so the hitchhiker is dropped.
				if (carPosition == null)
				{
					continue;
				}
				// The distance passed with the drop-off point is always measured from the
				// hitchhiker's position to the car, whichever branch built the points.
				float driverDistance = DisplayUtils.distanceBetweenPoints(toAdapt.getPosition(), carPosition);
				toAdapt.setHitchhikerPosition(hitchhikerPosition);
				toAdapt.setDriverPosition(driverPosition, driverDistance);
				filtered.add(toAdapt);
			}
		}
		else
		{
			filtered = routeSharer.filterHitchhikers(original, carPosition);
		}
		hitchhikers = filtered;
		notifier.notifyNewHitchhikers(hitchhikers);
	}
	
	public synchronized List<Hitchhiker> getHitchhikers()
	{
		return this.hitchhikers;
	}
	
	/**
	 * Only marks the hitchhiker as handled in the filter; the candidate list is left unchanged.
	 */
	public synchronized void addHitchhiker(Hitchhiker toTransport)
	{
		if (this.routeSharer != null)
		{
			this.routeSharer.markHandled(toTransport);
		}
	}
	
	public synchronized void removeHitchhiker(Hitchhiker toTransport)
	{
		if (this.routeSharer != null)
		{
			this.routeSharer.markHandled(toTransport);
		}
		// Only the first entry with a matching id is removed; the notifier is told even when none
		// matched.
		for (int i = 0; i < hitchhikers.size(); ++i)
		{
			if (hitchhikers.get(i).getId() == toTransport.getId())
			{
				hitchhikers.remove(i);
				break;
			}
		}
		notifier.notifyNewHitchhikers(hitchhikers);
	}

	public synchronized boolean hasHitchhikers()
	{
		return !this.hitchhikers.isEmpty();
	}
	
}
