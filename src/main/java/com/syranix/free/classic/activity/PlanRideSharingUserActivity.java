/*
 * Shows one co-traveler's ride and lets the user accept, refuse, edit, call or chat. onCreate
 * reads the co-traveler and auto-start id from the intent, takes the transport mode from the
 * stored auto-start schedule, fills the views through TravelerViewBinder and binds the buttons.
 * Its package fields are shared with the click listeners and AcceptRideTask, which change them and
 * call back into setupStatusViews and findOrCreateChat. onActivityResult handles two request
 * codes: 1001 with result 101 installs an edited ride, and 1200 with result 100 starts social
 * sign-in.
 */
package com.syranix.free.classic.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syranix.free.R;
import com.syranix.free.autoStart.activity.AutoStartDatabaseMgr;
import com.syranix.free.autoStart.activity.AutoStartSchedule;
import com.syranix.free.classic.chat.dataBase.ChatUser;
import com.syranix.free.classic.chat.dataBase.MessageStore;
import com.syranix.free.classic.chat.helper.GcmRegistration;
import com.syranix.free.classic.model.CompleteGeoPoint;
import com.syranix.free.classic.model.ExtendedCoTraveler;
import com.syranix.free.classic.model.PedestrianData;
import com.syranix.free.classic.model.TravelSchedule;
import com.syranix.free.classic.model.status.ResponseStatus;
import com.syranix.free.database.PathDao;
import com.syranix.free.database.Path;
import com.syranix.free.database.TransportMode;
import com.syranix.free.directions.DirectionsFetcher;
import com.syranix.free.directions.Route;
import com.syranix.free.signup.UserProfil;
import com.syranix.free.signup.image.ImageLoader;
import com.syranix.free.signup.signUp.SocialAuthCallback;
import com.syranix.free.util.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlanRideSharingUserActivity extends Activity {
	
	private ImageLoader signupHelper;
	
	/**
	 * Replaced when an edit returns; AcceptClickListener changes its statuses in place before the
	 * server update.
	 */
	ExtendedCoTraveler coTraveler;
	TransportMode rideType;
	int autoStartId;
	/**
	 * rideChanged is true after an edit until a successful accept; accepting is true while
	 * AcceptRideTask runs and blocks the back key.
	 */
	boolean rideChanged = false,accepting = false;
	
	/**
	 * Looks up the local chat entry for this user and ride pair and creates one if none exists.
	 * The store stays open across the lookup and the insert and is closed before returning.
	 */
	final ChatUser findOrCreateChat(Long userId, UserProfil profil, String id) {
		MessageStore store = new MessageStore(this);
		store.open();
		Long passengerId=null,driverId=null;
		// For Car rides the driver ride id fills the first slot and the pedestrian post id the
		// second; other modes swap them.
		if (rideType.equals(TransportMode.Car)) {
			passengerId=coTraveler.getRideInfo().getDriverRideId();
			driverId=coTraveler.getPedestrianPostId();
		} else {
			passengerId=coTraveler.getPedestrianPostId();
			driverId=coTraveler.getRideInfo().getDriverRideId();
		}
		ChatUser userData = store.findUserData(userId, passengerId,driverId);
		if (userData == null) {
			AutoStartDatabaseMgr db = new AutoStartDatabaseMgr(this);
			db.open();
			AutoStartSchedule autoStart = db.getAutoStart(autoStartId);
			db.close();
			// A new entry takes its schedule from the auto-start record and its place names from
			// the path stored under the auto-start end time.
			TravelSchedule schedule = autoStart.toTravelSchedule(this);
			PathDao dao = new PathDao(this);
			dao.openDatabase();		
			Path path = dao.getPath(autoStart.getEndMillis());
			String source = path.getStartLocation().getName();
			String destination = path.getEndLocation().getName();
			// The entry is created with -1L as its id and a trailing 0.
			userData = new ChatUser(-1L, passengerId,driverId, userId, profil.getFullDisplayName(), profil.getProfile().getProfileImageURL(), schedule,source, destination, id, 0);
			store.insertUserData(userData);
		}
		store.close();
		return userData;
	}
	
	private void setupEditButton() {
		TextView editView = (TextView) findViewById(R.id.plan_ridesharing_user_edit_ride_TextView);
		editView.setText(getString(R.string.edit_ride).toUpperCase(getResources().getConfiguration().locale));
		editView.setOnClickListener(new EditRideClickListener(this));
	}
	
	// Called from other classes of this package.
	void recomputeRoutes(ExtendedCoTraveler traveler) {
		// With one pedestrian path or none there are no other passengers to route through, so the
		// traveler is left unchanged.
		if (traveler.getPathData().getPedestrianPaths().size() > 1) {			
			List<GeoPoint> interiorPoints = new ArrayList<GeoPoint>();
			// Every pedestrian except this co-traveler's own post contributes its points as
			// intermediate stops.
			for (Map.Entry<Long, PedestrianData> item : ((Map<Long, PedestrianData>) traveler.getPathData().getPedestrianPaths()).entrySet())
				if (!item.getKey().equals(traveler.getPedestrianPostId()))
					interiorPoints.addAll(item.getValue().getPoints());
			Route route = DirectionsFetcher.fetchRoute(this,
					traveler.getCoTraveler().getRoute().getDeparture(),traveler.getCoTraveler().getRoute().getDestination(), rideType, interiorPoints);
			
			// The new route replaces the stored compact route before the other pedestrians' points
			// are snapped to it.
			traveler.getPathData().setCompactFormat(route.getJson());
			for (Map.Entry<Long, PedestrianData> item : ((Map<Long, PedestrianData>) traveler.getPathData().getPedestrianPaths()).entrySet()) {
				if (!item.getKey().equals(traveler.getPedestrianPostId())) {
					List<GeoPoint> points = item.getValue().getPoints();
					// Each other pedestrian's list is read as pickup at index 0 and dropoff at
					// index 1. Both are snapped to the nearest route points and the list is
					// reduced to exactly those two, so for points A, B, C the result is
					// nearest(A), nearest(B).
					CompleteGeoPoint pickup = route.nearestPoint(points.get(0));
					CompleteGeoPoint dropoff = route.nearestPoint(points.get(1));
					points.clear();
					points.add(pickup);
					points.add(dropoff);
				}
			}
		}
	}
	
	/**
	 * selected is true when the user's side has already refused; the flag goes to
	 * RefuseRideClickListener.
	 */
	private void bindRefuseButton(boolean selected) {
		View acceptView = findViewById(R.id.plan_ridesharing_user_accept_TextView);
		View refuseView = findViewById(R.id.plan_ridesharing_user_refuse_TextView);
		RefuseRideClickListener listener = new RefuseRideClickListener(this,acceptView, refuseView, selected);
		refuseView.setOnClickListener(listener);
	}
	
	private void bindAcceptButton() {
		View acceptView = findViewById(R.id.plan_ridesharing_user_accept_TextView);
		View refuseView = findViewById(R.id.plan_ridesharing_user_refuse_TextView);
		acceptView.setOnClickListener(new AcceptClickListener(this,acceptView, refuseView));
	}
	
	
	/**
	 * Pedestrian rides write the pedestrian status and all other modes the driver status.
	 * AcceptRideTask relies on this split when it rolls back.
	 */
	static void applyStatus(ResponseStatus status, ExtendedCoTraveler traveler, TransportMode rideType) {
		if (rideType.equals(TransportMode.Pedestrian))
			traveler.getRideStatus().setPedestrianStatus(status);
		else
			traveler.getRideStatus().setDriverStatus(status);
	}
	
	/**
	 * Rebinds only the action layout and the two buttons, without an image loader, so status
	 * changes show without reloading the photo and text.
	 */
	final void setupStatusViews() {
		TravelerViewBinder binder = new TravelerViewBinder();
		
		binder.actionLayout = findViewById(R.id.waiting_activity_info_localisation_status_LinearLayout);
		binder.primaryButton = findViewById(R.id.plan_ridesharing_user_accept_TextView);
		binder.secondaryButton = findViewById(R.id.plan_ridesharing_user_refuse_TextView);
		
		binder.bindTraveler(this, coTraveler, rideType, null,
				rideChanged, false);
	}
	
	/**
	 * The chat button is hidden when the co-traveler has no chat id, or when the user is signed in
	 * but this device has no GCM id. A signed-out user without a GCM id still sees it, and tapping
	 * it then asks them to sign up.
	 */
	private void setupEmailButton() {
		Long userId = UserProfil.loadUserId(this);
		String gcmId = GcmRegistration.getRegistrationId(this);
		UserProfil profil = coTraveler.getUserProfil().getProfile();
		String id = profil.getChatId();
		View emailView = findViewById(R.id.plan_ridesharing_user_send_email_TextView);
		if ((gcmId == null && userId != null) || id == null)
			emailView.setVisibility(View.GONE);
		else
			emailView.setVisibility(View.VISIBLE);
		
		// The listener is bound even when the button is hidden.
		emailView.setOnClickListener(new ChatClickListener(this,profil, id));
	}
	
	private void setupCallButton() {
		String phone = coTraveler.getUserProfil().getProfile().getPhoneNumber();
		View callView = findViewById(R.id.plan_ridesharing_user_call_TextView);
		// A null phone number hides the call button; its listener is still bound.
		if (phone==null)
			callView.setVisibility(View.GONE);
		else
			callView.setVisibility(View.VISIBLE);
		callView.setOnClickListener(new CallClickListener(this,phone, callView));
	}
	
	/**
	 * Fills every ride field and the action buttons, passing the image loader so the photo loads.
	 */
	private void setupRideInfo()
	{
		TravelerViewBinder binder = new TravelerViewBinder();
		
		binder.photo = (ImageView) this.findViewById(R.id.plan_ridesharing_user_user_ImageView);
		binder.description = (TextView) this.findViewById(R.id.plan_ridesharing_user_user_name_TextView);
		binder.age = (TextView) this.findViewById(R.id.plan_ridesharing_user_age_TextView);
		binder.rating = (TextView) this.findViewById(R.id.plan_ridesharing_user_rating_TextView);
		binder.pickupAddress = (TextView) this.findViewById(R.id.plan_ridesharing_user_departure_TextView);
		binder.dropoffAddress = (TextView) this.findViewById(R.id.plan_ridesharing_user_destination_TextView);
		binder.name = (TextView) this.findViewById(R.id.plan_ridesharing_user_price_TextView);
		binder.subtitle = (TextView) this.findViewById(R.id.plan_ridesharing_user_detour_TextView);
		binder.time = (TextView) this.findViewById(R.id.plan_ridesharing_user_date_TextView);
		binder.duration = (TextView) this.findViewById(R.id.plan_ridesharing_user_hour_TextView);
		binder.seats = (TextView) this.findViewById(R.id.plan_ridesharing_user_seatNbr_TextView);
		
		binder.actionLayout = findViewById(R.id.waiting_activity_info_localisation_status_LinearLayout);
		binder.primaryButton = findViewById(R.id.plan_ridesharing_user_accept_TextView);
		binder.secondaryButton = findViewById(R.id.plan_ridesharing_user_refuse_TextView);
		
		binder.bindTraveler(this, coTraveler, rideType, signupHelper, rideChanged, false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1001 && resultCode == 101) {
			rideChanged = true;
			// The edited co-traveler replaces the current one and rideChanged makes the next
			// accept send ACCEPT_CHANGE_RIDE. The accept button is shown again even if it had been
			// hidden.
			coTraveler = (ExtendedCoTraveler) data.getExtras().getParcelable("CoTraveler");
			setupRideInfo();
			View accept = findViewById(R.id.plan_ridesharing_user_accept_TextView);
			accept.setVisibility(View.VISIBLE);
		}
		if (requestCode == 1200 && resultCode == 100) {
        	// A missing index reads as -1, so only a non-negative provider index starts
        	// authorization.
        	int providerIndex = data.getIntExtra("ProviderIndex", -1);
			if (providerIndex >= 0) {
				SocialAuthCallback.startAuthorization(this, new SignUpFinishListener(this), providerIndex);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plan_ridesharing_user_activity);
		
		signupHelper = new ImageLoader(this);
		coTraveler = (ExtendedCoTraveler) getIntent().getExtras().getParcelable("CoTraverler");
		autoStartId = getIntent().getExtras().getInt("AutoStartId");
		AutoStartDatabaseMgr db = new AutoStartDatabaseMgr(this);
		db.open();
		AutoStartSchedule autoStart = db.getAutoStart(autoStartId);
		db.close();
		// The stored type index is used as a TransportMode ordinal, so it must match that enum's
		// order.
		rideType = TransportMode.values()[autoStart.getTypeIndex()];
		
		View perform = findViewById(R.id.plan_ridesharing_user_waiting_action_perform_LinearLayout);
		// The waiting layout stays hidden until an accept starts.
		perform.setVisibility(View.GONE);
		
		setupRideInfo();
		setupCallButton();
		setupEmailButton();
		// Checks the user's own side, the pedestrian status for Pedestrian and the driver status for Car. If that side already
		// refused, only the refuse button stays, in selected mode, and editing is hidden. Any
		// other mode takes the normal path.
		if ((rideType.equals(TransportMode.Pedestrian) && coTraveler.getCoTraveler().getRideStatus().getPedestrianStatus().equals(ResponseStatus.REFUSE)) || (rideType.equals(TransportMode.Car) && coTraveler.getCoTraveler().getRideStatus().getDriverStatus().equals(ResponseStatus.REFUSE))) {
			View accept = findViewById(R.id.plan_ridesharing_user_accept_TextView);
			accept.setVisibility(View.GONE);
			View refuse = findViewById(R.id.plan_ridesharing_user_refuse_TextView);
			refuse.setVisibility(View.VISIBLE);
			View edit = findViewById(R.id.plan_ridesharing_user_edit_ride_TextView);
			edit.setVisibility(View.GONE);
			
			bindRefuseButton(true);
		} else {
			bindAcceptButton();
			bindRefuseButton(false);
			setupEditButton();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super drops the back press while an accept is running.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && accepting)
	        return false;
		else 
			return super.onKeyDown(keyCode, event);
	}
}
