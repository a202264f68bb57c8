/*
 * Holds the pedestrian side of a ride: the current driver, a PedestrianState, the distance
 * travelled and the map overlays, and turns them into map markers, panels and a payment dialog.
 * The manager and the polling threads change the state through the synchronized setters, and
 * updateView, called on each refresh, redraws from it. Layout changes are applied only when state
 * differs from previousState or when a flush is requested, so the setters just record the state
 * and leave the views to updateView. Methods lock this object, so the polling threads and the UI
 * thread do not interleave their updates.
 */
package com.syranix.free.hitchhiker.pedestrian;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syranix.free.R;
import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.customActivity.CurrencyConverter;
import com.syranix.free.hitchhiker.car.HitchhikerConfiguration;
import com.syranix.free.map.MapController;
import com.syranix.free.map.Marker;
import com.syranix.free.map.Polyline;
import com.syranix.free.paypal.PayPalPaymentAdapter;
import com.syranix.free.util.GeoPoint;

public class PedestrianController {

	/**
	 * Last pedestrian position, null until the first updateLocation; it is the far end of the
	 * route line and the base for distances.
	 */
	private GeoPoint lastLocation = null;
	PedestrianState state;
	Driver driver = null;
	/**
	 * The state that updateView last laid out; comparing it with state decides whether panels are
	 * switched.
	 */
	private PedestrianState previousState;
	// total distance
	private float accumulatedDistance = 0;

	// map elements
	private Marker driverMarker = null;
	private Marker pickupMarker = null;
	private Marker dropoffMarker = null;
	private Polyline routeLine = null;

	// payment handling
	PayPalPaymentAdapter paymentManager;

	Context context;
	private HitchhikerConfiguration configuration; 
	
	/**
	 * Starts in STOP_REQUEST_DRIVER and records that state as already laid out, so the first
	 * updateView without flush switches no panels.
	 */
	public PedestrianController(Context context,HitchhikerConfiguration configuration){
		this.context=context;
		state=PedestrianState.STOP_REQUEST_DRIVER;
		previousState=state;
		paymentManager=new PayPalPaymentAdapter();
		paymentManager.initialize(context);
		this.configuration=configuration;
	}
	
	/**
	 * Removes each overlay that exists and nulls its field, so the next updateView creates it
	 * again instead of moving a removed one.
	 */
	final synchronized void clearOverlays() {
		if (this.driverMarker != null) {
			this.driverMarker.remove();
			this.driverMarker = null;
		}

		if (this.pickupMarker != null) {
			this.pickupMarker.remove();
			this.pickupMarker = null;
		}

		if (this.routeLine != null) {
			this.routeLine.remove();
			this.routeLine = null;
		}
		
		if(this.dropoffMarker!=null){
			this.dropoffMarker.remove();
			this.dropoffMarker=null;
		}

	}

	/**
	 * Drops the driver and the overlays and sets previousState to the new state, so the next
	 * updateView makes no panel change.
	 */
	public synchronized void reset(Activity activity) {
		this.driver = null;
		this.clearOverlays();
		state=PedestrianState.STOP_REQUEST_DRIVER;
		previousState=state;
	}

	public void showPaymentDialog(Activity activity,
			PedestrianManager pedestrianManager) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.pedestrian_payment_view, null);
		Dialog dialog = new Dialog(activity);
		dialog.setContentView(view);
		dialog.setTitle(R.string.pedestrian_payment_view_title);

		// values calculation
		double estimatedCost = this.driver.getCost();
		// Cost is distance times price per km, divided by 1000, times seats: 2500 × 0.4 / 1000 × 2
		// = 2.0. The driver must be set, because it is dereferenced without a check.
		double realCost = this.accumulatedDistance * this.driver.getPricePerKm() / 1000.0*this.configuration.getSeatNumber();
		String currency = this.driver.getCurrency();

		// view
		EditText costEditText = (EditText) view
				.findViewById(R.id.pedestrian_payment_cost_EditText);
		// The editable amount is prefilled with the computed cost; PaymentClickListener later
		// reads the field, not this value.
		costEditText.setText(DisplayUtils.roundTwoDecimals(realCost));

		TextView currencyTextView = (TextView) view
				.findViewById(R.id.pedestrian_payment_currency_TextView);
		currencyTextView.setText(currency);

		TextView estimatedCostTextView = (TextView) view
				.findViewById(R.id.pedestrian_payment_estimated_cost_TextView);
		estimatedCostTextView.setText(activity.getResources().getString(
				R.string.pedestrian_payment_view_estimated_cost)
				+ " "
				+ DisplayUtils.roundTwoDecimals(estimatedCost)
				+ " "
				+ currency);

		TextView realCostTextView = (TextView) view
				.findViewById(R.id.pedestrian_payment_real_cost_TextView);
		realCostTextView.setText(activity.getResources().getString(
				R.string.pedestrian_payment_view_estimated_real)
				+ " "
				+ DisplayUtils.roundTwoDecimals(realCost)
				+ " "
				+ currency);

		// event handler
		// payment
		View paymentLayout = view
				.findViewById(R.id.pedestrian_payment_action_TextView);
		// Both listeners get this dialog's view, so they find the cost field and error rows inside
		// it rather than in the activity.
		paymentLayout.setOnClickListener(new PaymentClickListener(this,
				activity, view));

		// end payment
		View endActionLayout=view.findViewById(R.id.pedestrian_payment_end_action_TextView);
		endActionLayout.setOnClickListener(new EndActionListener(this,pedestrianManager,dialog,activity));
	
		dialog.show();
	}

	public synchronized void updateLocation(Location location) {
		// The first fix only stores a position; each later fix adds the distance from the previous
		// one, so the sum must be taken before lastLocation is overwritten.
		if (this.lastLocation != null) {
			this.accumulatedDistance += DisplayUtils.distanceToLocation(
					location, this.lastLocation);
		}
		this.lastLocation = DisplayUtils.toGeoPoint(location);
	}

	public synchronized void updateView(MapController mapController,
			Activity activity, boolean flush) {

		View distanceStatusLinearLayout;
		View refuseLinearLayout;

		distanceStatusLinearLayout = activity
				.findViewById(R.id.pedestrian_path_runner_activity_distance_status_LinearLayout);

		refuseLinearLayout = activity
				.findViewById(R.id.pedestrian_path_runner_activity_refuseHitchhikerLinearLayout);

		// A driver who withdrew stays only for the refusal panel, off the map.
		if (this.driver != null && this.state != PedestrianState.DRIVER_REFUSE) {
			// state specific map update
			if (!this.state.equals(PedestrianState.START_ROUTE_WITH_DRIVER)) {
				// distance status text
				CharSequence distanceToDriver = DisplayUtils
						.formatDistanceShort(
								context,
								DisplayUtils.distanceBetweenPoints(
										lastLocation, this.driver
												.getDriverPosition()));

				// Before the route starts, each refresh rewrites the distance from the pedestrian
				// to the driver's current position.
				String distanceToDriverString = context
						.getResources()
						.getString(R.string.distance_ghost_mylocation)
						+ " " + distanceToDriver;
				TextView distanceStatusTextView = (TextView) activity
						.findViewById(R.id.pedestrian_path_runner_activity_distance_statusTextView);
				distanceStatusTextView.setText(distanceToDriverString);

				// map
				if (this.driverMarker == null) {
					// Each overlay is created on the first refresh that has a driver and is only
					// moved afterwards; clearOverlays or startRouteWithDriver nulls it to force a
					// new one.
					Drawable avatar = DisplayUtils.createPinMarker(
							this.driver.getAvatar(), 75, activity
									.getResources());

					driverMarker = mapController.addMarker(
							this.driver.getDriverPosition(), avatar);

				} else {
					driverMarker.setPosition(this.driver.getDriverPosition());
				}

				if (this.pickupMarker == null) {
					this.pickupMarker = mapController.addMarker(
							this.driver.getMeetingPoint(),
							R.drawable.pickup_pedestrian_marker);
				} else {
					this.pickupMarker.setPosition(this.driver
							.getMeetingPoint());
				}

				if (this.routeLine == null) {
					// The line joins the driver's position to the pedestrian's last location.
					this.routeLine = mapController.addPolyline(
							this.driver.getDriverPosition(), this.lastLocation,
							Color.argb(120, 255, 69, 7));
				} else {
					this.routeLine.setEndpoints(this.driver
							.getDriverPosition(), this.lastLocation);
				}
			} else {
				// After the route starts, only the drop-off marker is drawn, and the text shows
				// the distance left to it.
				if (dropoffMarker == null) {
					this.dropoffMarker = mapController.addMarker(this.driver
							.getDropOffPosition(),
							R.drawable.dropoff_passenger_marker);
				} else {
					this.dropoffMarker.setPosition(this.driver
							.getDropOffPosition());
				}

				TextView distanceToEnd = (TextView) activity
						.findViewById(R.id.pedestrian_start_route_with_hitchhiker_distance_to_end_point_TextView);
				distanceToEnd.setText(DisplayUtils
						.formatDistanceShort(activity, DisplayUtils
								.distanceBetweenPoints(this.driver
										.getDropOffPosition(), this.lastLocation)));

				// cost
				if (this.driver.isCostSharing()) {
					TextView currentPriceTextView = (TextView) activity
							.findViewById(R.id.pedestrian_start_route_with_hitchhiker_current_price_TextView);

					// Same cost formula as the payment dialog, shown live while cost sharing is
					// on; accumulatedDistance counts from startRouteWithDriver.
					double realCost = this.accumulatedDistance
							* this.driver.getPricePerKm() / 1000.0F*this.configuration.getSeatNumber();
					currentPriceTextView.setText(DisplayUtils
							.roundTwoDecimals(realCost)
							+ CurrencyConverter.getCurrencySymbol(activity));
				}
			}
		}

		// map tool view
		if (flush) {
			// Flush removes each existing overlay and adds it again with the position, route and
			// colour read from the removed object. The driver marker is re-added only while a
			// driver is set; otherwise it is just removed.
			if (this.driverMarker != null) {
				this.driverMarker.remove();
				if (driver != null) {
					Drawable avatar = DisplayUtils.createPinMarker(
							this.driver.getAvatar(), 75, activity
									.getResources());
					driverMarker = mapController.addMarker(
							this.driver.getDriverPosition(), avatar);
				}
			}

			if (this.dropoffMarker != null) {
				this.dropoffMarker.remove();
				this.dropoffMarker = mapController.addMarker(
						this.dropoffMarker.getPosition(),
						R.drawable.dropoff_passenger_marker);
			}

			if (this.pickupMarker != null) {
				this.pickupMarker.remove();
				this.pickupMarker = mapController.addMarker(
						this.pickupMarker.getPosition(),
						R.drawable.pickup_pedestrian_marker);
			}

			if (this.routeLine != null) {
				this.routeLine.remove();
				this.routeLine=mapController.addPolyline(this.routeLine.getRoute(), this.routeLine.getColor());
			}
		}

		// state specific flush
		if (this.previousState != this.state || flush) {
			// Runs once per state change or on flush; previousState is updated at the end, so
			// later refreshes skip this block.
			if (this.state == PedestrianState.HITCHHIKER_ACCEPT) {

				distanceStatusLinearLayout.setVisibility(View.VISIBLE);

				if (this.driver != null) {
					ImageView driverUserIconImageView = (ImageView) activity
							.findViewById(R.id.pedestrian_path_runner_activity_distance_driver_user_icon);
					driverUserIconImageView.setImageBitmap(this.driver
							.getAvatar());

					// A driver with a user name gets the call button; callDriver in
					// PedestrianManager dials that name as the number.
					boolean isPhone = this.driver.getUserName() != null;

					if (isPhone) {
						View callButtonLinearLayout = activity
								.findViewById(R.id.pedestrian_path_runner_activity_PhoneButton);
						callButtonLinearLayout.setVisibility(View.VISIBLE);
					} else {
						activity.findViewById(
								R.id.pedestrian_path_runner_activity_PhoneButton)
								.setVisibility(View.GONE);
					}

				}
				refuseLinearLayout.setVisibility(View.GONE);
			} else if (this.state == PedestrianState.DRIVER_REFUSE) {

				distanceStatusLinearLayout.setVisibility(View.GONE);
				// The refusal panel shows the avatar of the driver kept by setDriverRefused, while
				// the map overlays are removed.
				refuseLinearLayout.setVisibility(View.VISIBLE);

				if (driver != null) {
					ImageView userIconImagView = (ImageView) activity
							.findViewById(R.id.pedestrian_path_runner_activity_cancel_Afther_Refuse_Take_Hitchhiker_user_icon);
					userIconImagView.setImageBitmap(this.driver.getAvatar());
				}

				this.clearOverlays();
			} else if (this.state == PedestrianState.HITCHHIKER_REFUSE) {
				distanceStatusLinearLayout.setVisibility(View.GONE);
				refuseLinearLayout.setVisibility(View.GONE);
				this.clearOverlays();
			} else if (this.state == PedestrianState.STOP_REQUEST_DRIVER) {
				distanceStatusLinearLayout.setVisibility(View.GONE);
				refuseLinearLayout.setVisibility(View.GONE);
				this.clearOverlays();
			} else if (this.state == PedestrianState.START_ROUTE_WITH_DRIVER) {
				// With no driver this branch changes nothing, yet previousState is still updated,
				// so the route panel waits for the next flush or state change.
				if (driver != null) {
					distanceStatusLinearLayout.setVisibility(View.GONE);
					refuseLinearLayout.setVisibility(View.GONE);

					// view
					activity.findViewById(
							R.id.pedestrian_start_route_with_hitchhikerLinearLayout)
							.setVisibility(View.VISIBLE);

					ImageView userImageView = (ImageView) activity
							.findViewById(R.id.pedestrian_start_route_with_hitchhiker_user_icon_ImageView);
					userImageView.setImageBitmap(this.driver.getAvatar());

					// The price row, pay button and price text are shown only when the driver
					// shares costs.
					activity.findViewById(
							R.id.pedestrian_start_route_with_hitchhiker_current_price_LinearLayout)
							.setVisibility(
									DisplayUtils.toVisibility(this.driver
											.isCostSharing()));

					activity.findViewById(
							R.id.pedestrian_start_route_with_hitchhiker_pay_TextView)
							.setVisibility(
									DisplayUtils.toVisibility(this.driver
											.isCostSharing()));

					activity.findViewById(
							R.id.pedestrian_start_route_with_hitchhiker_current_price_TextView)
							.setVisibility(
									DisplayUtils.toVisibility(this.driver
											.isCostSharing()));
				}
			}

			this.previousState = this.state;
		}
	}

	/**
	 * Accepting sets HITCHHIKER_ACCEPT; the next updateView shows the distance panel and draws the
	 * approach overlays.
	 */
	public synchronized void acceptDriver(Driver driver) {
		this.state = PedestrianState.HITCHHIKER_ACCEPT;
		this.driver = driver;
	}

	public synchronized boolean hasDriver() {
		return this.driver != null;
	}

	/**
	 * Keeps the driver so the refusal panel can show its avatar; setHitchhikerRefused and
	 * stopRequestingDriver clear it instead.
	 */
	public synchronized void setDriverRefused() {
		this.state = PedestrianState.DRIVER_REFUSE;
	}

	public synchronized void startRouteWithDriver(Activity activity) {
		// Ignored after the driver has refused. Otherwise the distance restarts at zero so the
		// fare counts only the route, and the approach overlays are removed, since the route
		// branch of updateView draws only the drop-off marker.
		if (!this.state.equals(PedestrianState.DRIVER_REFUSE)) {
			this.state = PedestrianState.START_ROUTE_WITH_DRIVER;
			this.accumulatedDistance = 0;

			if (this.driverMarker != null) {
				this.driverMarker.remove();
				this.driverMarker = null;
			}
			if (this.pickupMarker != null) {
				this.pickupMarker.remove();
				this.pickupMarker = null;
			}
			if (this.routeLine != null) {
				this.routeLine.remove();
				this.routeLine = null;
			}

		}
	}

	/**
	 * Replaces the driver data without touching state; DriverPositionListener calls it on each
	 * UPDATE.
	 */
	public synchronized void setDriver(Driver driver) {
		this.driver = driver;
	}

	public synchronized void setHitchhikerRefused() {
		this.driver = null;
		this.state = PedestrianState.HITCHHIKER_REFUSE;
	}

	public synchronized void stopRequestingDriver() {
		this.driver = null;
		this.state = PedestrianState.STOP_REQUEST_DRIVER;
	}

	public synchronized Driver getDriver() {
		return this.driver;
	}
}
