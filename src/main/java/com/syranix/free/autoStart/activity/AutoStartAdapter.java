/*
 * Builds the rows of the auto-start list from the activity's autoStartList, plus one trailing info
 * row, and handles turning a schedule on or off. Enabling saves the flag, schedules alarms and
 * shows a toast. Disabling goes through confirmUnregister, which asks the user only when a
 * RidePlanClient reports an active ride; listener callbacks then reach applyEnableChange. The
 * adapter keeps no list of its own: rows are read from activity.autoStartList and
 * activity.pathList, so the activity must change those before notifyDataSetChanged is called.
 */
package com.syranix.free.autoStart.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syranix.free.R;
import com.syranix.free.autoStart.pathLauncher.customProximityMgr2.ProximityLocationService;
import com.syranix.free.autoStart.pathLauncher.model.RepeatType;
import com.syranix.free.autoStart.pathLauncher.model.TimeMode;
import com.syranix.free.classic.RidePlanClient;
import com.syranix.free.database.PathGroup;
import com.syranix.free.database.TransportMode;

import java.util.HashSet;
import java.util.List;

 class AutoStartAdapter extends BaseAdapter {
    LayoutInflater inflater;
    final AutoStartMgrActivity activity;

    /**
     * Launch-state ids of schedules whose unregister is in progress. UnregisterConfirmListener
     * adds ids here, and getView shows the waiting layout for any row whose id is present.
     */
    HashSet pendingIds = new HashSet();

    public AutoStartAdapter(AutoStartMgrActivity activity, Context context, List list) {
        super();
        this.activity = activity;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Saves the enable flag, copies it onto the in-memory schedule, then either schedules or
     * cancels alarms. It ends with notifyDataSetChanged so the switch and rows match the new
     * state. Example: disabling a punctual schedule that is due now, at position 0 of a one-item
     * list, removes it and shows the empty-list explanation.
     */
    void applyEnableChange(final AutoStartSchedule ride,
                                   boolean enabled, final int position) {

        // The database is written first, keyed by the schedule's launch-state id, so the stored
        // flag and ride.setScheduled below agree.
        activity.autoStartManager.updateEnable(ride.getLaunchState(), enabled);
        ride.setScheduled(enabled);


        if (enabled) {
            ride.scheduleAlarms(activity, false);
            Toast.makeText(activity.getApplicationContext(),
                    activity.getResources().
                            getString(R.string.auto_start_path_enable), Toast.LENGTH_SHORT).show();

        } else {
            // The proximity service is stopped only when the schedule is due now. A PUNCTUAL
            // schedule in that case is also removed from the list shown.
            if (ride.isDueNow()) {
                Intent intent = new Intent(activity,
                        ProximityLocationService.class);
                activity.stopService(intent);

               if(ride.getRepeatType().equals(RepeatType.PUNCTUAL)){
                   // position must still index this same schedule in autoStartList. Removing it
                   // shifts every later row up by one.
                   activity.autoStartList.remove(position);
                   if(activity.autoStartList.isEmpty()){
                       activity.findViewById(R.id.auto_start_mgr_no_auto_path_save_explanation).setVisibility(View.VISIBLE);
                   }
               }

            }
            // Alarms are cancelled on every disable, whether or not the schedule is due now.
            ride.cancelAll(activity);
            Toast.makeText(activity.getApplicationContext(),
                    activity.getResources().
                            getString(R.string.auto_start_path_disable), Toast.LENGTH_SHORT).show();
        }

        notifyDataSetChanged();
    }

    /**
     * Returns null for any position at or beyond the list size, which covers the trailing info row
     * that getCount adds. Example: with 3 schedules, position 3 yields null.
     */
    public CoTravelerStatus getAutoStartItem(int position) {
        if (position < activity.autoStartList.size()) {
            return activity.autoStartList.get(position);
        } else
            return null;
    }

    /**
     * Renames every PathGroup in activity.pathList whose id matches; there may be several or none.
     * The caller must redraw afterwards, as RouteEditCallback does.
     */
    public void updateRouteNames(long id, String departure, String destination) {
        for (PathGroup pathGroup : activity.pathList) {
            if (pathGroup.getId() == id) {
                pathGroup.setDeparture(departure);
                pathGroup.setDestination(destination);
            }
        }


    }

    /**
     * When the RidePlanClient built for this schedule reports an active ride, a yes/no dialog is
     * shown. Yes hands off to UnregisterConfirmListener, which reports later, and no goes to
     * AbortClickListener. With no active ride, the listener gets SUCCESS at once, before this
     * method returns.
     */
    public void confirmUnregister(final AutoStartSchedule ride, final View view,
                                  ResultListener listener) {
        final RidePlanClient checker = new RidePlanClient(activity,
                ride.getLaunchState());
        if (checker.hasActiveRide()) {
            AlertDialog.Builder messageBox = new AlertDialog.Builder(
                    activity);
            messageBox
                    .setMessage(activity.getResources().getString(
                            R.string.should_confirm_unregister_route));
            messageBox.setPositiveButton(activity.getResources()
                            .getString(R.string.remove_path_alertdialog_yes),
                    new UnregisterConfirmListener(this, ride, checker, listener));
            messageBox.setNegativeButton(activity.getResources()
                    .getString(R.string.remove_path_alertdialog_no), new AbortClickListener(this,listener));
            messageBox.show();

        } else {
            listener.onResult(TaskResult.SUCCESS);
        }
    }

    @Override
    public int getCount() {

        // One extra row is added for the info item only when there is at least one schedule.
        // Example: 2 schedules give a count of 3, and an empty list gives 0, so not even the info
        // row is shown.
        if (activity.autoStartList.size() > 0) {
            return activity.autoStartList.size()+1;
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(final int position) {

        return getAutoStartItem(position);
    }

    @Override
    public long getItemId(final int position) {
        // Positions double as ids, so an id shifts when an earlier row is removed.
        return position;
    }

    @Override
    public View getView(final int position, final View view,
                        final ViewGroup viewGroup) {
        View rowView=null;

        // Positions below the list size get a schedule row, and the one position equal to the size
        // gets the info row. A new row is inflated on every call.
        if(position< activity.autoStartList.size()){
            // This gives us a view we can hook into
            rowView = inflater.inflate(R.layout.auto_start_item, viewGroup,
                    false);
            CoTravelerStatus travelerStatus = activity.autoStartList.get(position);
            AutoStartSchedule autoStart =travelerStatus.ride;


            // type of the ride
            ImageView typeView = (ImageView) rowView
                    .findViewById(R.id.auto_start_item_vehicle_ImageView);


            // The stored type index is used as an ordinal into TransportMode. Only Car gets the
            // car icon; every other mode gets the pedestrian icon.
            if(TransportMode.values()[autoStart.getTypeIndex()].equals(TransportMode.Car))
                typeView.setImageResource(R.drawable.car_path);
            else
                typeView.setImageResource(R.drawable.pedestrian_path);


            TextView advisee_TextView = (TextView) rowView
                    .findViewById(R.id.auto_start_item_time_starting);
            TextView adviseep_TextView = (TextView) rowView
                    .findViewById(R.id.auto_start_item_time_ending);
            // daysOfWeeks
            TextView daysOfWeeks_TextView = (TextView) rowView.findViewById(R.id.auto_start_item_days_of_weeks);

            // getting corresponding pathgroup information from path directory
            PathGroup pathGroup = activity.findPathById(autoStart.getStartMillis());

            if (pathGroup != null) {
                // Sets the departure and destination text
                // If auto start in active mode, destination become the departure place
                // Else the departure place does not change
                CharSequence departure;
                CharSequence destination;
                if (autoStart.isActive()) {
                    departure = pathGroup.getDestination();
                    destination = pathGroup.getDeparture();
                }
                else {
                    departure = pathGroup.getDeparture();
                    destination = pathGroup.getDestination();
                }

                TextView departure_TextView = (TextView) rowView
                        .findViewById(R.id.auto_start_item_Departure);

                TextView destination_TextView = (TextView) rowView
                        .findViewById(R.id.auto_start_item_Destination);
                departure_TextView.setText(departure);
                destination_TextView.setText(destination);
            }
            advisee_TextView.setText(autoStart.getStartTime().formatTime(activity));
            adviseep_TextView.setText(autoStart.getEndTime().formatTime(activity));

            // Weekly schedules show their list of days; every other repeat type shows its single
            // launch date.
            if (autoStart.getRepeatType().equals(RepeatType.WEEKLY)) {
                String days = autoStart.describeDays(activity.getResources());
                daysOfWeeks_TextView.setText(days);
            } else
                daysOfWeeks_TextView.setText(autoStart.getDate().formatDate(activity));

            // Only SLOT mode shows an end time, so the separator and end time are hidden in any
            // other mode.
            if (autoStart.getScheduleMode().equals(TimeMode.SLOT)) {
                rowView.findViewById(R.id.auto_start_item_time_separator).setVisibility(View.VISIBLE);
                rowView.findViewById(R.id.auto_start_item_time_ending).setVisibility(View.VISIBLE);
            } else {
                rowView.findViewById(R.id.auto_start_item_time_separator).setVisibility(View.GONE);
                rowView.findViewById(R.id.auto_start_item_time_ending).setVisibility(View.GONE);
            }


            Switch enableButton = (Switch) rowView.findViewById(R.id.auto_start_item_enable_Button);
            // The checked state is set before the listener is attached below, so showing the
            // stored state does not fire EnableSwitchListener.
            enableButton.setChecked(autoStart.isScheduled());


            View waitingUpdateLayout = rowView.
                    findViewById(R.id.auto_start_item_waiting_update_Data_Base_LinearLayout);

            if (pendingIds.
                    contains(autoStart.getLaunchState())) {
                waitingUpdateLayout.setVisibility(View.VISIBLE);

            } else
                waitingUpdateLayout.setVisibility(View.GONE);

            View actionRequireImg=rowView.findViewById(R.id.auto_start_item_require_action);
            View acceptedImg=rowView.findViewById(R.id.auto_start_item_validate_route);


            // Unaccepted travelers take priority. When both kinds exist, the action-required icon
            // is shown and the accepted icon is hidden.
            if(travelerStatus.hasUnacceptedTraveler()){
                actionRequireImg.setVisibility(View.VISIBLE);
                acceptedImg.setVisibility(View.GONE);
            }
            else if(travelerStatus.hasAcceptedTraveler()){
                actionRequireImg.setVisibility(View.GONE);
                acceptedImg.setVisibility(View.VISIBLE);
            }
            else{
                actionRequireImg.setVisibility(View.GONE);
                acceptedImg.setVisibility(View.GONE);
            }

            // The listener gets the row position so that applyEnableChange can remove a punctual
            // row.
            enableButton
                    .setOnCheckedChangeListener(new EnableSwitchListener(this, autoStart, rowView,position, enableButton));

            View paramButton = rowView
                    .findViewById(R.id.auto_start_item_param);
            paramButton
                    .setOnClickListener(new ItemParamClickListener(this, position, rowView));
        }
        else{
            rowView=inflater.inflate(R.layout.listview_info_item,viewGroup,false);
            TextView textView=(TextView)rowView.findViewById(R.id.textView);
            textView.setText(R.string.edit_ridesharing_info);

        }
        return rowView;

    }
}
