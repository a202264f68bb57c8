/*
 * Background work started after confirming removal. doInBackground unregisters each schedule's
 * ride through RidePlanClient and deletes that schedule's stored rides. onPostExecute then runs on
 * the UI thread. On success it deletes the schedules, the path and related data and drops the row.
 * On failure it shows a toast. Either way it clears the pending id and refreshes the adapter it
 * reaches through the listener.
 */
package com.syranix.free.favorisActivity;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.syranix.free.R;
import com.syranix.free.autoStart.activity.AutoStartDatabaseMgr;
import com.syranix.free.autoStart.activity.AutoStartSchedule;
import com.syranix.free.classic.RidePlanClient;
import com.syranix.free.classic.ridestorage.RideStorage;
import com.syranix.free.database.Path;
import com.syranix.free.database.PathDao;

import java.util.Iterator;
import java.util.List;

class UnregisterTask extends AsyncTask {
	private final Path path;
	private final Context context;
	private final List routes;
	private final int position;
	final ConfirmUnregisterListener parent;

	UnregisterTask(ConfirmUnregisterListener parent, Context context, List routes, Path path, int position) {
		this.parent = parent;
		this.context = context;
		this.routes = routes;
		this.path = path;
		this.position = position;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return unregisterAll((Void[]) params);
	}

	/**
	 * Stops at the first ride that fails to unregister and returns false. Rides already
	 * unregistered before it keep their stored rides deleted, and later schedules are not
	 * attempted. An empty route list returns true.
	 */
	protected Boolean unregisterAll(Void... params) {
		Boolean unregisterSucceed = true;
		RideStorage db = new RideStorage(context);
		db.open();
		Iterator it = routes.iterator();
		while (it.hasNext()) {
			AutoStartSchedule route = (AutoStartSchedule) it.next();
			RidePlanClient ridePlanClient = new RidePlanClient(this.context, route.getLaunchState());
			if (!ridePlanClient.unregisterRide()) {
				unregisterSucceed = false;
				break;
			}
			// Deletes stored rides only after the remote unregister succeeded, keyed by the
			// schedule's getLaunchState() value.
			db.deleteByAutoStartId(route.getLaunchState());
		}
		db.close();
		return unregisterSucceed;
	}

	@Override
	protected void onPostExecute(Object booleanResult) {
		onUnregistered((Boolean) booleanResult);
	}

	/**
	 * The id is removed from idState first so the waiting layout disappears whatever the outcome.
	 * On failure, the path and its row are kept.
	 */
	protected void onUnregistered(Boolean unregisterSucceed) {
		parent.owner.idState.remove(this.path.getDuration());
		if (unregisterSucceed.booleanValue()) {
			AutoStartDatabaseMgr autoStartDatabase = new AutoStartDatabaseMgr(this.context);
			autoStartDatabase.open();
			autoStartDatabase.deleteByPathId(this.path.getDuration());
			autoStartDatabase.close();
			PathDao pathDao = new PathDao(this.context);
			pathDao.openDatabase();
			pathDao.deletePath(this.path);
			pathDao.close();
			parent.owner.deleteRelatedData(this.context, this.path.getDuration());
			// Uses the position captured when removal was requested.
			parent.owner.list.remove(this.position);
		} else {
			Toast.makeText(this.context, R.string.unregister_ride_posted_fail, Toast.LENGTH_LONG).show();
		}
		parent.owner.notifyDataSetChanged();
	}
}
