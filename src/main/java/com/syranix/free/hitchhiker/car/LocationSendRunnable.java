package com.syranix.free.hitchhiker.car;

import com.syranix.free.util.GeoPoint;

import java.util.List;

class LocationSendRunnable implements Runnable
{
	final CarManager car;

	LocationSendRunnable(CarManager car)
	{
		this.car = car;
	}

	@Override
	public void run()
	{
		// No trace is sent while a hitchhiker is pending. LocationSendTask calls markChecked to
		// match this beginChecking.
		if (!car.hitchhikerPending)
		{
			car.mapDisplay.beginChecking(30l);
			List<GeoPoint> trace = car.locationPublisher.getPublishedPoints();
			new LocationSendTask(car).execute(trace.toArray(new GeoPoint[trace.size()]));
		}
	}
}
