/*
 * Handles a tap on the accept button. Without a stored user id it only shows the sign-up dialog.
 * Otherwise it hides accept and refuse, shows the waiting layout and flags the activity as
 * accepting. It then writes the new status into the co-traveler's ride status on the user's own
 * side, adjusts the other side, and starts AcceptRideTask to push the change. Both previous
 * statuses go to the task so a failed update can restore them.
 */
package com.syranix.free.classic.activity;

import android.view.View;

import com.syranix.free.R;
import com.syranix.free.classic.RidePlanClient;
import com.syranix.free.classic.model.status.ResponseStatus;
import com.syranix.free.database.TransportMode;
import com.syranix.free.signup.UserProfil;

class AcceptClickListener implements View.OnClickListener {
	
	/**
	 * Both buttons are hidden together on tap so a second accept or a refuse cannot start while
	 * the update runs.
	 */
	private final View refuseView,acceptView;
	
	final PlanRideSharingUserActivity activity;
	
	AcceptClickListener(PlanRideSharingUserActivity parent,
			View _acceptView, View _refuseView) {
		activity = parent;
		acceptView = _acceptView;
		refuseView = _refuseView;
	}
	
	@Override
	public void onClick(View v) {
		Long userId = UserProfil.loadUserId(activity);
		if (userId == null)
			SignUpDialog.showSignUpDialog(activity);
		else {
			ResponseStatus previousStatus;
			acceptView.setVisibility(View.GONE);
			refuseView.setVisibility(View.GONE);
			// rideChanged is set by the activity after an edit returns, so an edited ride sends
			// ACCEPT_CHANGE_RIDE and an unedited one sends ACCEPT.
			ResponseStatus newStatus = activity.rideChanged ? ResponseStatus.ACCEPT_CHANGE_RIDE : ResponseStatus.ACCEPT;
			View perform = activity.findViewById(R.id.plan_ridesharing_user_waiting_action_perform_LinearLayout);
			perform.setVisibility(View.VISIBLE);
			// While this is true the activity ignores the back key; AcceptRideTask clears it when
			// it finishes, whether the update succeeded or not.
			activity.accepting = true;
			
			RidePlanClient client = new RidePlanClient(activity, activity.autoStartId);
			ResponseStatus previousOtherStatus;
			if (activity.rideType.equals(TransportMode.Pedestrian)) {
				previousOtherStatus = activity.coTraveler.getRideStatus().getDriverStatus();
				previousStatus = activity.coTraveler.getRideStatus().getPedestrianStatus();
				// Only pedestrian rides record the current user's id on the co-traveler;
				// driver-side accepts leave the ids untouched.
				activity.coTraveler.setPedestrianUserId(userId);
				
				activity.coTraveler.getRideStatus().setPedestrianStatus(newStatus);
				// Accepting a changed ride resets the driver status to NOT_DEFINE if the driver had
				// accepted. A plain accept raises it to ACCEPT only after the driver's
				// ACCEPT_CHANGE_RIDE.
				if (newStatus.equals(ResponseStatus.ACCEPT_CHANGE_RIDE)) {
					if (previousOtherStatus.equals(ResponseStatus.ACCEPT_CHANGE_RIDE) || previousOtherStatus.equals(ResponseStatus.ACCEPT))
						activity.coTraveler.getRideStatus().setDriverStatus(ResponseStatus.NOT_DEFINE);
				} else {
					if (previousOtherStatus.equals(ResponseStatus.ACCEPT_CHANGE_RIDE))
						activity.coTraveler.getRideStatus().setDriverStatus(ResponseStatus.ACCEPT);
				}
			} else {
				previousOtherStatus = activity.coTraveler.getRideStatus().getPedestrianStatus();
				previousStatus = activity.coTraveler.getRideStatus().getDriverStatus();
				activity.coTraveler.getRideStatus().setDriverStatus(newStatus);
				// Same rule mirrored for other modes, with the two sides swapped.
				if (newStatus.equals(ResponseStatus.ACCEPT_CHANGE_RIDE)) {
					if (previousOtherStatus.equals(ResponseStatus.ACCEPT_CHANGE_RIDE) || previousOtherStatus.equals(ResponseStatus.ACCEPT))
						activity.coTraveler.getRideStatus().setPedestrianStatus(ResponseStatus.NOT_DEFINE);
				} else {
					if (previousOtherStatus.equals(ResponseStatus.ACCEPT_CHANGE_RIDE))
						activity.coTraveler.getRideStatus().setPedestrianStatus(ResponseStatus.ACCEPT);
				}
			}
			
			// The last argument is the co-traveler's own profile id, which the task later uses as
			// the chat partner's user id.
			new AcceptRideTask(this,client,perform,newStatus,previousStatus,previousOtherStatus,acceptView,activity.coTraveler.getUserProfil().getProfile().getId()).execute();
		}
	}

}
