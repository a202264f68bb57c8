/*
 * Pushes the co-traveler's updated ride status to the server off the UI thread, then applies the
 * outcome on the UI thread. On success it logs the accept, returns result 101, stores or saves the
 * co-traveler locally, clears rideChanged, refreshes the status views, may send a chat message and
 * shows a toast. On failure it restores both statuses captured by AcceptClickListener and shows
 * the accept button again. In both cases it clears the activity's accepting flag and hides the
 * waiting layout.
 */
package com.syranix.free.classic.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.syranix.free.R;
import com.syranix.free.analytics.LoggerProvider;
import com.syranix.free.classic.RidePlanClient;
import com.syranix.free.classic.chat.gcm.GcmMessageSender;
import com.syranix.free.classic.chat.dataBase.ChatUser;
import com.syranix.free.classic.chat.dataBase.MessageStatus;
import com.syranix.free.classic.chat.dataBase.SimpleMessage;
import com.syranix.free.classic.chat.helper.GcmRegistration;
import com.syranix.free.classic.model.status.ResponseStatus;
import com.syranix.free.database.TransportMode;
import com.syranix.free.signup.UserProfil;

class AcceptRideTask extends AsyncTask<Void,Void,Boolean> {
	
	private final View view,waitingView;
	private final RidePlanClient rideService;
	private final ResponseStatus previousStatus,newStatus,otherStatus;
	private final Long userId;
	
	final AcceptClickListener owner;
	
	AcceptRideTask(AcceptClickListener l, RidePlanClient client, View perform, ResponseStatus status, ResponseStatus oldStatus, ResponseStatus oldOtherStatus, View accept, Long id) {
		owner = l;
		rideService = client;
		waitingView = perform;
		newStatus = status;
		previousStatus = oldStatus;
		otherStatus = oldOtherStatus;
		view = accept;
		userId = id;
	}
	
	private void sendAcceptMessage(ResponseStatus previousStatus, ResponseStatus newStatus)
	{
			// No chat message is sent when the user's side was REFUSE before this accept.
			if (!previousStatus.equals(ResponseStatus.REFUSE)) {
				String gcmId = GcmRegistration.getRegistrationId(owner.activity);
				UserProfil profil = owner.activity.coTraveler.getUserProfil().getProfile();
				String id = profil.getChatId();
				// The chat entry is found or created even when the message below is not sent.
				ChatUser userData = owner.activity.findOrCreateChat(userId, profil, id);
				// The message needs both a GCM registration on this device and a chat id on the
				// co-traveler; the callback stores it locally only if sending succeeds.
				if (gcmId != null && id != null) {
					String content = owner.activity.getString(R.string.cotraveler_service_contact);					
					final SimpleMessage message = new SimpleMessage(content, System.currentTimeMillis(), true, MessageStatus.PUBLISH);	
					GcmMessageSender.sendMessage(owner.activity, userData, message, true, new AcceptMessageCallback(this,message,userData));
				}
			}	
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		// updateRide sends the co-traveler object as AcceptClickListener already modified it.
		return rideService.updateRide(owner.activity.coTraveler);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		owner.activity.accepting = false;
		waitingView.setVisibility(View.GONE);
		if (result) {
			LoggerProvider.getInstance().logRideAccept(owner.activity,newStatus,previousStatus);
			owner.activity.setResult(101);
			// When neither side had answered before, for example a first pedestrian accept with
			// driver NOT_DEFINE and own NOT_DEFINE, storeCoTraveler is used; any earlier answer on
			// either side routes to saveCoTraveler.
			if (otherStatus.equals(ResponseStatus.NOT_DEFINE) && previousStatus.equals(ResponseStatus.NOT_DEFINE))
				rideService.storeCoTraveler(owner.activity.coTraveler);
			else
				rideService.saveCoTraveler(owner.activity.coTraveler);
			owner.activity.rideChanged = false;
			owner.activity.setupStatusViews();
			
			sendAcceptMessage(previousStatus, newStatus);					
			Toast.makeText(owner.activity.getApplicationContext(),
					R.string.accept_ride_success, Toast.LENGTH_LONG).show();
		} else {
			// applyStatus restores the user's own side; the lines below restore the other side,
			// undoing any adjustment AcceptClickListener made to it.
			PlanRideSharingUserActivity.applyStatus(previousStatus, owner.activity.coTraveler, owner.activity.rideType);
			if (owner.activity.rideType.equals(TransportMode.Pedestrian))
				owner.activity.coTraveler.getRideStatus().setDriverStatus(otherStatus);
			else
				owner.activity.coTraveler.getRideStatus().setPedestrianStatus(otherStatus);
			owner.activity.setupStatusViews();
			// Only the accept button reappears; the refuse button stays hidden.
			view.setVisibility(View.VISIBLE);
			Toast.makeText(owner.activity.getApplicationContext(),
					R.string.accept_ride_fail, Toast.LENGTH_LONG).show();
		}
	}
}
