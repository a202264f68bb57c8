package com.syranix.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.syranix.free.customActivity.DriverProfil;
import com.syranix.free.hitchhiker.car.Hitchhiker;

/**
 * Screen for one hitchhiker passed in the launch extras under "Hitchhiker", with the driver's
 * "DriverProfil". Its take button offers the ride through the route service, its refuse button
 * drops the hitchhiker from the list; both close the screen.
 */
public class CarRideHitchhikerActivity extends Activity {

	/**
	 * Set in onCreate from the launch extras; the click listeners read it directly.
	 */
	Hitchhiker hitchhiker;
	/**
	 * Stays null until HitchhikerServiceConnection receives the binder.
	 */
	RouteService routeService;
	private DriverProfil driverProfil;
	private HitchhikerServiceConnection connection;

	/**
	 * Offers the ride: the cost is the ride length from pick-up to drop-off in km times the
	 * driver's price per km times the seats asked.
	 */
	void startRoute(boolean costSharing) {
		final double km = (hitchhiker.getDriverPosition().getDistance() - hitchhiker.getHitchhikerPosition().getDistance()) / 1000d;
		final float cost = (float) (km * driverProfil.getScore() * hitchhiker.getProfile().getConfiguration().getSeatNumber());
		routeService.getRoute().updateHitchhiker(hitchhiker, costSharing, cost);
		finish();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_ride_hitchhiker_activity);
		connection = new HitchhikerServiceConnection(this);
		bindService(new Intent(this, RouteService.class), connection, Context.BIND_AUTO_CREATE);

		hitchhiker = getIntent().getParcelableExtra("Hitchhiker");
		driverProfil = getIntent().getParcelableExtra("DriverProfil");
		((ImageView) findViewById(R.id.car_ride_hitchhiker_activity_userImage)).setImageBitmap(hitchhiker.getIcon());
		final String name = hitchhiker.getProfile().getUserProfile() == null ? null : hitchhiker.getProfile().getUserProfile().getFullDisplayName();
		((TextView) findViewById(R.id.car_ride_hitchhiker_activity_userNameTextView)).setText(name != null ? name : getString(R.string.defaultUserName));
		findViewById(R.id.car_ride_hitchhiker_activity_take_Button).setOnClickListener(new CarRideStartListener(this));
		findViewById(R.id.car_ride_hitchhiker_activity_refuse_Button).setOnClickListener(new CarRideConfirmListener(this));
	}

	@Override
	protected void onDestroy() {
		unbindService(connection);
		super.onDestroy();
	}
}
