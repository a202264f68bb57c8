/*
 * Lists saved schedules with their co-traveler status and applies parameter changes returned from
 * another screen. onCreate opens the AutoStartDatabaseMgr, loads all path groups, and wires the
 * adapter and listeners to the shared autoStartList. onResume reloads the paths, rebuilds that
 * list through buildRouteItems, and notifies the adapter. Results with request code 1001 update a
 * stored schedule and re-arm its alarms. The manager is closed in onDestroy.
 */
package com.syranix.free.autoStart.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.syranix.free.R;
import com.syranix.free.classic.RidePlanClient;
import com.syranix.free.database.PathDao;
import com.syranix.free.database.PathGroup;

import java.util.ArrayList;
import java.util.List;

public class AutoStartMgrActivity extends android.support.v7.a.f {

	/**
	 * Holds CoTravelerStatus entries rather than schedules. The adapter keeps this same instance,
	 * so the list is cleared and refilled, never replaced.
	 */
	List<CoTravelerStatus> autoStartList;
	List<PathGroup> pathList;
	AutoStartDatabaseMgr autoStartManager;
	AutoStartAdapter adapter;

	/**
	 * Linear scan of pathList; returns null when no path group has the id.
	 */
	PathGroup findPathById(long id) {
		for (Object object : pathList)
			if (((PathGroup) object).getId() == id)
				return (PathGroup) object;
		return null;
	}

	/**
	 * Returns false and shows nothing when index is past the end of the list. Otherwise it builds
	 * a four-action dialog (remove, rename, edit, edit dynamic parameters) and hands the choice to
	 * ItemOptionsDialogListener with the schedule, view and index. The dialog is placed at the
	 * pressed view's screen position using top-left gravity.
	 */
	boolean showRouteMenu(final int index, View v) {
		boolean hasList = false;
		if (index < autoStartList.size()) {
			hasList = true;
			final AutoStartSchedule autoStart = ((CoTravelerStatus)autoStartList.get(index)).ride;
			
			CharSequence[] items = {getResources().getString(
					R.string.favoris_activity_remove_action),
					getResources().getString(R.string.rename_route), getResources().getString(R.string.edit_ridesharing), getResources().getString(R.string.edit_dynamic_ridesharing_param)};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(items, new ItemOptionsDialogListener(this, autoStart, v, index));

			AlertDialog dialog = builder.create();
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			WindowManager.LayoutParams wmlp = dialog.getWindow()
					.getAttributes();
			wmlp.gravity = Gravity.TOP | Gravity.LEFT;

			int[] location = new int[2];
			v.getLocationOnScreen(location);

			// show the popup at the pressed view
			wmlp.x = location[0];
			wmlp.y = location[1];
			
			dialog.show();
		}
		return hasList;
	}
	
	/**
	 * Loads each schedule's co-travelers through RidePlanClient, keyed by the launch state. A
	 * schedule with both accepted and unaccepted travelers lands in the accepted group because
	 * that test runs first. Example: A has none, B accepted and C unaccepted; the result is C, B,
	 * A, and order within a group follows getAll.
	 */
	public List buildRouteItems() {
		List hasNoTraveler = new ArrayList();
		List hasAcceptedTraveler = new ArrayList();
		List hasUnacceptedTraveler = new ArrayList();
		for (AutoStartSchedule autoStart : (List<AutoStartSchedule>) autoStartManager.getAll()) {
			RidePlanClient client = new RidePlanClient(this, autoStart.getLaunchState());
			List coTravelers = client.loadCoTravelers();
			CoTravelerStatus helper = new CoTravelerStatus(autoStart, coTravelers);
			if (helper.hasAcceptedTraveler()) {
				hasAcceptedTraveler.add(helper);
			} else if (helper.hasUnacceptedTraveler()) {
				hasUnacceptedTraveler.add(helper);
			} else {
				hasNoTraveler.add(helper);
			}
		}
		hasUnacceptedTraveler.addAll(hasAcceptedTraveler);
		hasUnacceptedTraveler.addAll(hasNoTraveler);
		return hasUnacceptedTraveler;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK answer to request 1001 is handled; anything else leaves the schedules
		// untouched.
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			// Get the selected item into the result of ride plan activity, and update content accordingly
			int position = data.getExtras().getInt("Index", -1);
			// Index defaults to -1, so a missing extra fails the bounds check and nothing changes.
			if (position >= 0 && position < autoStartList.size()) {
				CoTravelerStatus status = (CoTravelerStatus) autoStartList.get(position);
				AutoStartSchedule schedule = status.ride;
				
				// Missing extras fall back to 2000 for both thresholds and to false for taxi mode.
				// The double driver value is truncated, so 2500.9 becomes 2500.
				int rider = data.getExtras().getInt("RiderDetourThreshold", 2000);
				schedule.getHitchhikerConfiguration().setMinimumDistanceGain((long) rider);
				double driverDetour = data.getExtras().getDouble("DriverDetourThreshold", 2000.0);
				schedule.getDriverProfil().setYears(Double.valueOf(driverDetour).intValue());
				boolean driverTaxiMode = data.getExtras().getBoolean("DriverTaxiMode", false);
				schedule.getDriverProfil().setAvailable(driverTaxiMode);
				
				// save the updated schedule, and re-arm its alarms, which carry the schedule as armed
				autoStartManager.save(schedule, true);
				// Alarms are cancelled even when the schedule is not scheduled, so an unscheduled
				// entry ends up with none.
				schedule.cancelAll(this);
				if (schedule.isScheduled())
					schedule.scheduleAlarms(this, false);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auto_start_mgr_activity);
		((TextView) findViewById(R.id.auto_start_mrg_new_TextView))
				.setText(getResources().getString(R.string.auto_start_mgr_new_ridesharing).toUpperCase(
						getResources().getConfiguration().locale));

		autoStartManager = new AutoStartDatabaseMgr(this);
		autoStartManager.open();
		PathDao db = new PathDao(this);
		db.openDatabase();
		pathList = db.getAllPathMgrs();
		db.close();

		View.OnClickListener createListener = new CreateRouteClickListener(this);
		findViewById(R.id.auto_start_mrg_new_linearLayout)
				.setOnClickListener(createListener);
		findViewById(R.id.auto_start_mrg_new_ImageButton)
				.setOnClickListener(createListener);

		// Starts empty; onResume, which runs after onCreate, fills it.
		autoStartList = new ArrayList();
		adapter = new AutoStartAdapter(this, this, autoStartList);

		ListView listview = (ListView) findViewById(R.id.auto_start_mrg_listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AutoStartItemClickListener(this));
		listview.setOnItemLongClickListener(new AutoStartItemLongClickListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		autoStartManager.close();
	}

	@Override
	public void onResume() {
		// update content
		PathDao db = new PathDao(this);
		db.openDatabase();
		pathList = db.getAllPathMgrs();
		db.close();
		// Clearing keeps the instance the adapter holds, and a fresh status list is built on every
		// resume.
		autoStartList.clear();
		List ridePlans = this.buildRouteItems();
		autoStartList.addAll(ridePlans);
		
		// The explanation is visible only while there are no saved schedules.
		if (autoStartList.isEmpty()) {
			findViewById(R.id.auto_start_mgr_no_auto_path_save_explanation).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.auto_start_mgr_no_auto_path_save_explanation).setVisibility(View.GONE);
		}
		
		// commit changes
		adapter.notifyDataSetChanged();
		super.onResume();
	}
}
