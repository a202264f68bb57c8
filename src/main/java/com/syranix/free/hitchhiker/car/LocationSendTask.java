package com.syranix.free.hitchhiker.car;

import android.os.AsyncTask;
import android.util.Log;

import com.syranix.free.util.GeoPoint;

import java.util.ArrayList;

class LocationSendTask extends AsyncTask<GeoPoint, Void, Void>
{
	final CarManager car;
	
	LocationSendTask(CarManager car)
	{
		this.car = car;
	}

	@Override
	protected Void doInBackground(GeoPoint... trace)
	{
		// An empty trace skips the server call, but markChecked still runs on both paths to balance
		// beginChecking.
		if (trace.length > 0)
		{
			Log.i("CarMgr - ServerConnectionTask", "Location sending");
			ArrayList<Hitchhiker> hitchhikers = new ArrayList<Hitchhiker>();
			// The registry is updated only when at least one hitchhiker is returned; an empty or
			// failed check keeps the previous list.
			if (car.registrationChecker.checkForHitchhikers(trace, hitchhikers))
			{
				// The first trace point is used as the current car position.
				GeoPoint actualPos = trace[0];
				car.registry.updateHitchhikers(hitchhikers, actualPos);
			}
		}
		car.mapDisplay.markChecked();
		return null;
	}
}
