/*
 * Screen that creates or edits one AutoStartSchedule for a stored path, then saves it and sets its
 * alarms. onCreate opens the AutoStartDatabaseMgr. It then either loads an existing schedule from
 * the AutostartId extra or builds a new one from a Path, and closes the screen early when the
 * schedule, path or path group cannot be found. It then binds the parameter panel, planning mode,
 * punctual date, day toggles, time range and action buttons, all of which read the shared
 * autoStart field. The package-visible update methods and saveAutoStart are what the listener
 * classes receive this activity for.
 */
package com.syranix.free.autoStart.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syranix.free.R;
import com.syranix.free.autoStart.pathLauncher.model.RepeatType;
import com.syranix.free.autoStart.pathLauncher.model.TimeMode;
import com.syranix.free.autoStart.pathLauncher.model.TimeOfDay;
import com.syranix.free.classic.activity.PlanRideSharingActivity;
import com.syranix.free.database.PathDao;
import com.syranix.free.database.Path;
import com.syranix.free.database.PathGroup;
import com.syranix.free.database.TransportMode;
import com.syranix.free.dynamicParameters.DynamicParamPrefs;
import com.syranix.free.favorisActivity.FavorisItem;
import com.syranix.free.favorisActivity.param.CarParamView;
import com.syranix.free.favorisActivity.param.PedestrianParamView;

import java.util.Calendar;
import java.util.TreeMap;

@SuppressLint("UseSparseArrays")
public class AutoStartActivity extends android.support.v7.a.f {

	/**
	 * Looked up by the schedule's start millis when editing, or by the path's departure time when
	 * creating; onCreate finishes when it is null.
	 */
	private PathGroup dbPath = null;
	/**
	 * Every bind and update method dereferences this, so it must be assigned before any of them
	 * run.
	 */
	AutoStartSchedule autoStart;
	FavorisItem paramsHelper;
	/**
	 * True only when a non-zero AutostartId extra was given; it is forwarded to
	 * autoStartManager.save.
	 */
	private boolean isEditing;
	/**
	 * Filled by fillDayIds only when editing. saveAutoStart hands it to
	 * AutoStartSchedule.cancelAlarms before the new alarms are set.
	 */
	private TreeMap daysByIndex;

	/**
	 * Opened in onCreate before any early finish and closed in onDestroy.
	 */
	private AutoStartDatabaseMgr autoStartManager;

	/**
	 * i is a Calendar day constant. A selected day turns blue and underlined, an unselected one
	 * grey without underline. The flag checks change the paint flags only when the underline state
	 * differs.
	 */
	private void styleDayButton(int id, int i) {
		TextView itemButton = (TextView) findViewById(id);

		if (autoStart.containsDay(i)) {
			itemButton.setTextColor(Color.parseColor("#14ABEA"));
			if ((itemButton.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) == 0)
				itemButton.setPaintFlags(itemButton.getPaintFlags()
						| Paint.UNDERLINE_TEXT_FLAG);
		} else {
			itemButton.setTextColor(Color.rgb(0xA5, 0xA5, 0xA5));
			if ((itemButton.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) > 0)
				itemButton.setPaintFlags(itemButton.getPaintFlags()
						& ~Paint.UNDERLINE_TEXT_FLAG);
		}
		itemButton.setOnClickListener(new DayToggleListener(this, i, itemButton));
	}

	/**
	 * The picker listener gets the same TimeOfDay instance that is shown, together with the view
	 * it should update.
	 */
	private void bindTimeButton(int id, TimeOfDay time) {
		TextView btn = (TextView) findViewById(id);
		btn.setText(time.formatTime(this));
		btn.setOnClickListener(new TimePickerClickListener(this, time, btn));
	}

	/**
	 * Exactly one of the two panels is visible. TransportMode.Car shows the car panel bound to the
	 * driver profile and the path's end time, which is null when no path was given. Any other mode
	 * shows the pedestrian panel bound to the hitchhiker configuration.
	 */
	private void updateParamLayout(Path pathMgr) {
		View carParamLayout = findViewById(R.id.auto_start_activity_car_param_LinearLayout);
		View hichhikerParamLayout = findViewById(R.id.auto_start_activity_pedestrian_param_LinearLayout);
		if (autoStart.getKind().equals(TransportMode.Car)) {
			hichhikerParamLayout.setVisibility(View.GONE);
			carParamLayout.setVisibility(View.VISIBLE);
			Long until = null;
			if (pathMgr != null)
				until = pathMgr.getEndTime();
			new CarParamView(carParamLayout, autoStart.getDriverProfil(), null,
					until).bind();
		} else {
			hichhikerParamLayout.setVisibility(View.VISIBLE);
			carParamLayout.setVisibility(View.GONE);
			new PedestrianParamView(hichhikerParamLayout,
					autoStart.getHitchhikerConfiguration(), null).bind();
		}
	}

	private void bindDayButtons() {
		bindPlanificationButtons();
		bindPunctualDate();
		// Each day button is keyed by its Calendar constant, SUNDAY through SATURDAY.
		styleDayButton(R.id.auto_start_sunday_button, Calendar.SUNDAY);
		styleDayButton(R.id.auto_start_monday_button, Calendar.MONDAY);
		styleDayButton(R.id.auto_start_tuesday_button, Calendar.TUESDAY);
		styleDayButton(R.id.auto_start_Wednesday_button, Calendar.WEDNESDAY);
		styleDayButton(R.id.auto_start_Thursday_Button, Calendar.THURSDAY);
		styleDayButton(R.id.auto_start_friday_button, Calendar.FRIDAY);
		styleDayButton(R.id.auto_start_saturday_Button, Calendar.SATURDAY);
	}

	private void bindPlanificationButtons() {
		updatePlanificationState();
		((RadioGroup) findViewById(R.id.auto_start_planification_RadioGroup))
				.setOnCheckedChangeListener(new PlanificationModeListener(this));
	}

	final void updatePlanificationState() {
		// WEEKLY shows the weekly day layout and hides the punctual date; every other repeat type
		// does the reverse. Both radio buttons are set explicitly so the group never shows both or
		// neither.
		if (autoStart.getRepeatType().equals(RepeatType.WEEKLY)) {
			((RadioButton) findViewById(R.id.auto_start_planification_weekly_RadioButton))
					.setChecked(true);
			((RadioButton) findViewById(R.id.auto_start_planification_punctual_RadioButton))
					.setChecked(false);
			findViewById(R.id.auto_start_weekly_planification_LinearLayout)
					.setVisibility(View.VISIBLE);
			findViewById(R.id.auto_start_punctual_date_TextView)
					.setVisibility(View.GONE);
		} else {
			((RadioButton) findViewById(R.id.auto_start_planification_weekly_RadioButton))
					.setChecked(false);
			((RadioButton) findViewById(R.id.auto_start_planification_punctual_RadioButton))
					.setChecked(true);
			findViewById(R.id.auto_start_punctual_date_TextView)
					.setVisibility(View.VISIBLE);
			findViewById(R.id.auto_start_weekly_planification_LinearLayout)
					.setVisibility(View.GONE);
		}
	}

	private void bindPunctualDate() {
		updatePunctualDateText();
		((TextView) findViewById(R.id.auto_start_punctual_date_TextView))
				.setOnClickListener(new DatePickerClickListener(this));
	}

	final void updatePunctualDateText() {
		((TextView) findViewById(R.id.auto_start_punctual_date_TextView))
				.setText(autoStart.getDate().formatDate(this));
	}

	/**
	 * The end-time field bound here is hidden again by updateStartingHourState while the schedule
	 * is in fixed-hour mode.
	 */
	private void bindDateRange() {
		bindTimeButton(R.id.auto_start_activity_first_date_TextView,
				autoStart.getStartTime());
		bindTimeButton(R.id.auto_start_activity_last_date_TextView,
				autoStart.getEndTime());
		bindStartingHour();
	}

	private void bindStartingHour() {
		updateStartingHourState();
		((RadioGroup) findViewById(R.id.auto_start_starting_hour_RadioGroup))
				.setOnCheckedChangeListener(new StartingModeListener(this));
	}

	final void updateStartingHourState() {
		// FIXED_HOUR hides the between and and labels and the end time, leaving a single start
		// time. Any other mode shows the full range.
		if (autoStart.getScheduleMode().equals(TimeMode.FIXED_HOUR)) {
			((RadioButton) findViewById(R.id.auto_start_starting_hour_fixed_RadioButton))
					.setChecked(true);
			((RadioButton) findViewById(R.id.auto_start_starting_hour_slot_RadioButton))
					.setChecked(false);
			findViewById(R.id.auto_start_activity_between_TextView)
					.setVisibility(View.GONE);
			findViewById(R.id.auto_start_activity_and_TextView)
					.setVisibility(View.GONE);
			findViewById(R.id.auto_start_activity_last_date_TextView)
					.setVisibility(View.GONE);
		} else {
			((RadioButton) findViewById(R.id.auto_start_starting_hour_fixed_RadioButton))
					.setChecked(false);
			((RadioButton) findViewById(R.id.auto_start_starting_hour_slot_RadioButton))
					.setChecked(true);
			findViewById(R.id.auto_start_activity_between_TextView)
					.setVisibility(View.VISIBLE);
			findViewById(R.id.auto_start_activity_and_TextView)
					.setVisibility(View.VISIBLE);
			findViewById(R.id.auto_start_activity_last_date_TextView)
					.setVisibility(View.VISIBLE);
		}
	}

	private void bindActionButtons() {
		findViewById(R.id.auto_start_button_cancel).setOnClickListener(
				new CancelClickListener(this));

		View saveBtn = findViewById(R.id.auto_start_button_save);
		saveBtn.setOnClickListener(new LaunchClickListener(this, saveBtn));
	}

	/**
	 * Old alarms are cancelled both through the day ids captured at load and through the schedule
	 * itself before saving, so an edit does not keep alarms for days it no longer uses. The
	 * schedule is then stored as non-repeating and re-armed with false as the second argument.
	 */
	final void saveAutoStart() {
		AutoStartSchedule.cancelAlarms(this, daysByIndex);
		autoStart.cancelAll(this);
		
		autoStart.setRepeating(false);
		autoStartManager.save(autoStart, isEditing);
		
		autoStart.scheduleAlarms(this, false);
				
		Intent intent2 = new Intent(getApplicationContext(), PlanRideSharingActivity.class);
		intent2.putExtra("AutostartId", autoStart.getLaunchState());
		// SINGLE_TOP with CLEAR_TOP reuses an existing PlanRideSharingActivity on the back stack
		// and removes activities above it, after which this screen finishes.
		intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent2);

		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auto_start_activity);
		daysByIndex = new TreeMap<Integer, Integer>();

		autoStartManager = new AutoStartDatabaseMgr(this);
		autoStartManager.open();

		Bundle extras = getIntent().getExtras();
		// Without extras there is neither an id nor a path to work from. onDestroy still closes
		// the manager opened just above.
		if (extras == null) {
			finish();
			return;
		}

		// getInt yields 0 for a missing key, so 0 selects the create branch.
		int id = extras.getInt("AutostartId");
		Path pathMgr = null;
		if (id != 0) {
			isEditing = true;
			autoStart = autoStartManager.getAutoStart(id);
			if (autoStart == null) {
				finish();
				return;
			}
			autoStart.fillDayIds(daysByIndex);

			PathDao db = new PathDao(this);
			db.openDatabase();
			// The schedule's end millis is used as the Path key and its start millis as the
			// PathGroup key.
			pathMgr = db.getPath(autoStart.getEndMillis());
			dbPath = db.getPathMgr(autoStart.getStartMillis());
			db.close();

			if (dbPath == null) {
				finish();
				return;
			}
			paramsHelper = new FavorisItem(dbPath.getDeparture(),
					dbPath.getDestination(), pathMgr, autoStart.isActive());
		} else {
			isEditing = false;
			// A parcelable Path takes priority. Only when it is absent is the path loaded by
			// PathId, and the Reverse flag is read only in the parcelable case.
			pathMgr = (Path) getIntent().getExtras().getParcelable("Path");
			PathDao db = new PathDao(this);
			db.openDatabase();

			boolean isReverse = false;
			if (pathMgr == null) {
				pathMgr = db.getPath(getIntent().getExtras().getLong("PathId"));
				if (pathMgr == null) {
					// The database is closed before this early exit, just as it is on the normal
					// path.
					db.close();
					finish();
					return;
				}
			} else {
				isReverse = getIntent().getExtras().getBoolean("Reverse");
			}
			dbPath = db.getPathMgr(pathMgr.getDepartureTime());
			db.close();

			if (dbPath == null) {
				finish();
				return;
			}
			this.paramsHelper = new FavorisItem(dbPath.getDeparture(),
					dbPath.getDestination(), pathMgr, isReverse);

			// Vehicle defaults to 0. The new schedule takes the path's departure time and
			// duration, plus the hitchhiker and driver settings saved in preferences.
			int type = getIntent().getExtras().getInt("Vehicle", 0);
			autoStart = new AutoStartSchedule(pathMgr.getDepartureTime(), pathMgr.getDuration(), this,
					DynamicParamPrefs
							.loadHitchhikerConfig(this), DynamicParamPrefs
							.loadDriverProfile(this),isReverse,type);
		}
		// Set in both branches before binding, so the controls always start from a scheduled
		// state.
		autoStart.setScheduled(true);
		updateParamLayout(pathMgr);
		bindDayButtons();
		bindDateRange();
		bindActionButtons();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		autoStartManager.close();
	}
}
