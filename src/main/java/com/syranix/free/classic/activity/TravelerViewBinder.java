/*
 * Fills a row's views from either a co-traveler or a network ride entry. Every view field is
 * optional: each bind step checks its view for null, so one binder fits layouts that contain only
 * some of the views. bindTraveler runs the shared profile steps (photo, description, age, rating),
 * then route points, distance and detour, schedule, arrival time, seats and finally the status
 * actions. bindNetworkUser runs the same profile and schedule steps and sets the raw departure and
 * destination text. Photo binding may start a PhotoLoadTask that later replaces the avatar.
 */
package com.syranix.free.classic.activity;

import android.content.Context;
import android.location.Address;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syranix.free.R;
import com.syranix.free.autoStart.pathLauncher.model.RepeatType;
import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.classic.model.CompleteGeoPoint;
import com.syranix.free.classic.model.ExtendedCoTraveler;
import com.syranix.free.classic.model.PedestrianData;
import com.syranix.free.classic.model.TravelSchedule;
import com.syranix.free.classic.model.status.RideStatus;
import com.syranix.free.classic.model.status.ResponseStatus;
import com.syranix.free.cotravelers.model.UserAndStatProfil;
import com.syranix.free.cotravelers.model.UserStats;
import com.syranix.free.database.TransportMode;
import com.syranix.free.networkUsers.RideEntry;
import com.syranix.free.signup.image.ImageLoader;

import java.util.Locale;

/**
 * Binds ride sharing data (ExtendedCoTraveler and network ride entries) to
 * the UI.
 */
public class TravelerViewBinder {

	/**
	 * All view fields are public and nothing in this class assigns them, so callers set the ones
	 * their layout has before binding; any left null is skipped.
	 */
	public TextView description;
	public TextView age;
	public TextView rating;
	public ImageView photo;

	/** Departure of the traveler, could be its pickup location */
	public TextView pickupAddress;
	/**
	 * Destination of the traveler, could be the point where you are dropped
	 * off.
	 */
	public TextView dropoffAddress;
	public TextView name;
	public TextView time;
	public TextView subtitle;
	public TextView duration;
	public TextView seats;
	/** Layout visible according user interaction. */
	public View actionLayout;
	/**
	 * Both buttons are cast to TextView when their labels are set, so any view assigned here must
	 * be a TextView.
	 */
	public View primaryButton;
	public View secondaryButton;

	private void bindSeats(Context context, ExtendedCoTraveler traveler, TransportMode mode) {
		if (this.seats != null) {
			// For a pedestrian mode the remaining seats are the car seat count minus the waypoint
			// count plus this pedestrian's passengers: 4 seats, 3 waypoints and 1 passenger show
			// 2. Other modes show the ride's pedestrian seat count.
			if (mode.equals(TransportMode.Pedestrian)) {
				int availableSeats = traveler.getRideInfo().getCarSeatNbr();
				int waypointCount = traveler.getPathData().getWayPointCount();
				int pedestrianPassengers = traveler.getPathData()
						.getPedestrianData(traveler.getPedestrianPostId()).getPassengersNbr();
				int remainSeat = availableSeats - waypointCount + pedestrianPassengers;
				seats.setText(remainSeat + " " + context.getResources().getString(R.string.seat));
			} else {
				seats.setText(traveler.getRideInfo().getPedestrianSeatNbr() + " "
						+ context.getResources().getString(R.string.defaultUserName));
			}
		}
	}

	/**
	 * Binds visibility of the layout indicating which actions shall be
	 * triggered.
	 */
	private void bindStatusActions(Context context, ExtendedCoTraveler traveler, TransportMode mode, boolean canUpdateRide) {
		// The views looked up below inside actionLayout are used without null checks, except the
		// change-waiting text, so the layout must contain them.
		if (this.actionLayout != null) {
			ResponseStatus yourStatus;
			ResponseStatus theirStatus;
			View yourWaitingLayout;
			View theirRefusalText;

			RideStatus rideStatus = traveler.getRideStatus();
			if (this.primaryButton != null) {
				this.primaryButton.setVisibility(View.VISIBLE);
			}
			View secondaryButton = this.secondaryButton;

			// In car mode "your" status is the driver's and "their" status is the pedestrian's.
			// Otherwise the roles swap, and the other side's waiting and refusal views are always
			// hidden.
			if (mode.equals(TransportMode.Car)) {
				yourStatus = rideStatus.getDriverStatus();
				theirStatus = rideStatus.getPedestrianStatus();
				yourWaitingLayout = actionLayout.findViewById(R.id.plan_ridesharing_user_pedestrian_waiting_LinearLayout);
				theirRefusalText = actionLayout.findViewById(R.id.plan_ridesharing_user_pedestrian_refuse_TextView);

				// always hide driver advertisement
				actionLayout.findViewById(R.id.plan_ridesharing_user_driver_waiting_LinearLayout).setVisibility(View.GONE);
				actionLayout.findViewById(R.id.plan_ridesharing_user_driver_refuse_TextView).setVisibility(View.GONE);

			} else {
				yourStatus = rideStatus.getPedestrianStatus();
				theirStatus = rideStatus.getDriverStatus();
				yourWaitingLayout = actionLayout.findViewById(R.id.plan_ridesharing_user_driver_waiting_LinearLayout);
				theirRefusalText = actionLayout.findViewById(R.id.plan_ridesharing_user_driver_refuse_TextView);

				// always hide passenger advertisement
				actionLayout.findViewById(R.id.plan_ridesharing_user_pedestrian_waiting_LinearLayout).setVisibility(View.GONE);
				actionLayout.findViewById(R.id.plan_ridesharing_user_pedestrian_refuse_TextView).setVisibility(View.GONE);
			}

			// Every status view is first reset to hidden, so each branch below only has to reveal
			// what applies.
			yourWaitingLayout.setVisibility(View.GONE);
			theirRefusalText.setVisibility(View.GONE);

			View yourWaitingTextView = actionLayout.findViewById(R.id.plan_ridesharing_user_your_action_waiting_LinearLayout);
			yourWaitingTextView.setVisibility(View.GONE);
			View theirWaitingChangeTextView = actionLayout.findViewById(R.id.plan_ridesharing_user_change_waiting_TextView);
			if (theirWaitingChangeTextView != null) {
				theirWaitingChangeTextView.setVisibility(View.GONE);
			}
			View theirAcceptTextView = actionLayout.findViewById(R.id.plan_ridesharing_user_accept_status_TextView);
			theirAcceptTextView.setVisibility(View.GONE);
			if (this.primaryButton != null) {
				this.primaryButton.setVisibility(View.VISIBLE);
			}

			// Labels are set before the branches because bindButtonLabels may hide the primary
			// button; a later branch can still make it visible again.
			bindButtonLabels(context, yourStatus, theirStatus, canUpdateRide);

			// When neither side has answered, the whole action area and the secondary button are
			// hidden.
			if (yourStatus.equals(ResponseStatus.NOT_DEFINE)) {
				if (theirStatus.equals(ResponseStatus.NOT_DEFINE)) {
					actionLayout.setVisibility(View.GONE);
					if (secondaryButton != null) {
						secondaryButton.setVisibility(View.GONE);
					}
				} else if (theirStatus.equals(ResponseStatus.ACCEPT)
						|| theirStatus.equals(ResponseStatus.ACCEPT_CHANGE_RIDE)) {
					// They accepted, possibly with changes: show your pending action, the change
					// summary when they proposed changes, and both buttons.
					actionLayout.setVisibility(View.VISIBLE);
					if (theirStatus.equals(ResponseStatus.ACCEPT)) {
						if (theirWaitingChangeTextView != null) {
							theirWaitingChangeTextView.setVisibility(View.GONE);
						}
					} else if (theirWaitingChangeTextView != null) {
						bindChangeMessage(rideStatus, context);
					}
					yourWaitingTextView.setVisibility(View.VISIBLE);
					if (this.primaryButton != null) {
						this.primaryButton.setVisibility(View.VISIBLE);
					}
					if (secondaryButton != null) {
						secondaryButton.setVisibility(View.VISIBLE);
					}
				} else {
					// Any other answer from them, such as REFUSE, shows their refusal and leaves
					// only the secondary button.
					actionLayout.setVisibility(View.VISIBLE);
					theirRefusalText.setVisibility(View.VISIBLE);
					if (this.primaryButton != null) {
						this.primaryButton.setVisibility(View.GONE);
					}
					if (secondaryButton != null) {
						secondaryButton.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// You have answered, so the action area shows. If yourStatus is none of ACCEPT,
				// ACCEPT_CHANGE_RIDE or REFUSE, it stays visible with only the reset views.
				actionLayout.setVisibility(View.VISIBLE);
				if (yourStatus.equals(ResponseStatus.ACCEPT)
						|| yourStatus.equals(ResponseStatus.ACCEPT_CHANGE_RIDE)) {
					// Trace when you accepted. If they ACCEPT, the accepted text shows and the
					// primary button is hidden. If they ACCEPT_CHANGE_RIDE, your waiting text and
					// the change summary show. If they are NOT_DEFINE, the layout showing you
					// waiting for them appears. If they REFUSE, their refusal shows.
					if (theirStatus.equals(ResponseStatus.ACCEPT)) {
						theirAcceptTextView.setVisibility(View.VISIBLE);
						if (this.primaryButton != null) {
							this.primaryButton.setVisibility(View.GONE);
						}
					} else if (theirStatus.equals(ResponseStatus.ACCEPT_CHANGE_RIDE)) {
						yourWaitingTextView.setVisibility(View.VISIBLE);
						if (theirWaitingChangeTextView != null) {
							bindChangeMessage(rideStatus, context);
						}
					} else if (theirStatus.equals(ResponseStatus.NOT_DEFINE)) {
						yourWaitingLayout.setVisibility(View.VISIBLE);
					} else if (theirStatus.equals(ResponseStatus.REFUSE)) {
						theirRefusalText.setVisibility(View.VISIBLE);
					}
					if (secondaryButton != null) {
						secondaryButton.setVisibility(View.VISIBLE);
					}
				} else if (yourStatus.equals(ResponseStatus.REFUSE)) {
					// After your refusal, the action area and both buttons are hidden.
					actionLayout.setVisibility(View.GONE);
					if (this.primaryButton != null) {
						this.primaryButton.setVisibility(View.GONE);
					}
					if (secondaryButton != null) {
						secondaryButton.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	private void bindSchedule(Context context, TravelSchedule schedule) {

		// A punctual ride shows its date without the year; any other planning mode shows the
		// formatted days. The text is built even when the time view is null.
		if (schedule.getPlanificationMode().equals(RepeatType.PUNCTUAL)) {
			String dateText = DateUtils.formatDateTime(context, schedule.getDate(),
					DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
			if (time != null) {
				time.setText(dateText);
			}
		} else {
			String daysText = schedule.formatDays(context.getResources());
			if (time != null) {
				time.setText(daysText);
			}
		}

	}

	private void bindButtonLabels(Context context, ResponseStatus yourStatus, ResponseStatus theirStatus, boolean isUpdated) {
		if (this.primaryButton != null) {
			Locale locale = context.getResources().getConfiguration().locale;
			TextView primaryButton = (TextView) this.primaryButton;
			// Primary label rules: book when nobody has answered; send-update when you accepted
			// and isUpdated is true, or the button is hidden when it is false; accept otherwise,
			// for example when they answered but you have not.
			if (yourStatus.equals(ResponseStatus.NOT_DEFINE)
					&& theirStatus.equals(ResponseStatus.NOT_DEFINE)) {
				primaryButton.setText(context.getString(R.string.book_ridesharing)
						.toUpperCase(locale));
			} else if (yourStatus.equals(ResponseStatus.ACCEPT)
					|| yourStatus.equals(ResponseStatus.ACCEPT_CHANGE_RIDE)) {
				if (isUpdated) {
					primaryButton.setText(context.getString(R.string.send_update_ridesharing)
							.toUpperCase(locale));
					primaryButton.setVisibility(View.VISIBLE);
				} else {
					primaryButton.setVisibility(View.GONE);
				}
			} else {
				primaryButton.setText(context.getString(R.string.accept_ridesharing)
						.toUpperCase(locale));
			}
		}
		if (this.secondaryButton != null) {
			Locale locale = context.getResources().getConfiguration().locale;
			TextView secondaryButton = (TextView) this.secondaryButton;
			// The secondary label depends only on your status: refuse when you have not answered,
			// cancel booking after you accepted, and cancel message otherwise.
			if (yourStatus.equals(ResponseStatus.NOT_DEFINE)) {
				secondaryButton.setText(context.getString(R.string.refuse_this_driver_button)
						.toUpperCase(locale));
			} else if (yourStatus.equals(ResponseStatus.ACCEPT)
					|| yourStatus.equals(ResponseStatus.ACCEPT_CHANGE_RIDE)) {
				secondaryButton.setText(context.getString(R.string.cancel_booking).toUpperCase(
						locale));
			} else {
				secondaryButton.setText(context.getString(R.string.cancel_message).toUpperCase(
						locale));
			}
		}
	}

	private void bindRating(Context context, UserAndStatProfil userProfil) {
		UserStats userStats = userProfil.getStats();
		float ratingNbr = userStats.getRating();
		// Formats the rating to one decimal in the configured locale, so a rating of 4.5 with 12
		// votes reads "4.5 (12)", and some locales use a comma instead of the point.
		String ratingText = String.format(context.getResources().getConfiguration().locale, "%.1f",
				ratingNbr);
		if (rating != null) {
			rating.setText(ratingText + " (" + String.valueOf(userStats.getUsersVotesNbr()) + ")");
		}
	}

	private void bindAddress(TextView addressView, Address address, String departure,
			boolean politicalModeDisplay) {
		if (addressView != null) {
			if (address != null) {
				// Political mode prefers the locality alone and falls back to the full formatted
				// address when the locality is null. A null address shows the fallback name
				// instead.
				if (politicalModeDisplay) {
					String locality = address.getLocality();
					if (locality == null) {
						addressView.setText(DisplayUtils.formatAddress(address));
					} else {
						addressView.setText(locality);
					}

				} else {
					addressView.setText(DisplayUtils.formatAddress(address));
				}
			} else {
				addressView.setText(departure);
			}
		}
	}

	private void bindRoutePoints(ExtendedCoTraveler traveler, boolean politicalModeDisplay) {
		PedestrianData pedestrianData = traveler.getPathData().getPedestrianData(
				traveler.getPedestrianPostId());
		// Point 0 of the pedestrian data is the pickup and point 1 the dropoff. With no pedestrian
		// data or too few points, the address views keep whatever text they already had.
		if (pedestrianData != null) {
			if (pedestrianData.getPoints().size() > 0) {
				CompleteGeoPoint pickupPos = (CompleteGeoPoint) pedestrianData.getPoints().get(0);
				Address address = pickupPos.getAddress();
				bindAddress(pickupAddress, address, traveler.getDeparture().getName(),
						politicalModeDisplay);
			}

			if (pedestrianData.getPoints().size() > 1) {
				CompleteGeoPoint dropoffPos = (CompleteGeoPoint) pedestrianData.getPoints().get(1);
				Address address = dropoffPos.getAddress();
				bindAddress(dropoffAddress, address, traveler.getDestination().getName(),
						politicalModeDisplay);
			}
		}
	}

	private void bindChangeMessage(RideStatus rideStatus, Context context) {
		// Called only when the change-waiting view exists, since it is cast and used here without
		// a null check.
		TextView theirWaitingChangeTextView = (TextView) actionLayout.findViewById(R.id.plan_ridesharing_user_change_waiting_TextView);
		String changeHint = context.getResources().getString(R.string.propose_change_for_ride);
		// Items after the base message are joined so that the first starts a new line and later
		// ones follow " | ". For example, date and dropoff changes give: base, newline, hour
		// title, " | ", drop-off label.
		if (rideStatus.getDateChange()) {
			changeHint += "\n" + context.getResources().getString(R.string.auto_start_starting_hour_title);
		}
		if (rideStatus.getPickupLocationChange()) {
			String separator;
			if (rideStatus.getDateChange()) {
				separator = " | ";
			} else {
				separator = "\n";
			}
			changeHint += separator + context.getResources().getString(R.string.car_ride_activity_pick_up);
		}
		if (rideStatus.getDropoffLocationChange()) {
			String separator;
			if (rideStatus.getDateChange() || rideStatus.getPickupLocationChange()) {
				separator = " | ";
			} else {
				separator = "\n";
			}
			changeHint += separator + context.getResources().getString(R.string.car_ride_activity_drop_off);
		}
		theirWaitingChangeTextView.setText(changeHint);
		theirWaitingChangeTextView.setVisibility(View.VISIBLE);
	}

	private void bindPhoto(UserAndStatProfil userProfil, ImageLoader photoLoader, Context context) {
		if (this.photo != null) {
			// The current avatar is shown at once. For a non-default image with a loader, a
			// PhotoLoadTask later replaces it with the loaded bitmap.
			this.photo.setImageBitmap(userProfil.getAvatar());

			if (!userProfil.isDefaultImage()) {
				if (photoLoader != null) {
					// Loads the avatar in the background.
					new PhotoLoadTask(this, userProfil, context, photoLoader).execute();
				}
			}
		}
	}

	/**
	 * Shows the arrival time of the ride.
	 */
	private void bindArrivalTime(Context context, ExtendedCoTraveler traveler, TransportMode mode) {

		TravelSchedule schedule = traveler.getRideInfo().getSchedule();
		long arrivalTime;

		// Car mode shows the schedule time. Otherwise the time of the pedestrian's first waypoint
		// is added, so a schedule time of 1000 plus a point time of 300 gives 1300, formatted as
		// hours and minutes.
		if (mode.equals(TransportMode.Car)) {
			// driver arrival time
			arrivalTime = schedule.getTime();

		} else {
			long remainingTime = ((CompleteGeoPoint) traveler.getPathData().getWayPoints(traveler.getPedestrianPostId()).get(0)).getTime();
			arrivalTime = schedule.getTime() + remainingTime;
		}

		String datetext = DisplayUtils.formatHourMinute(context, arrivalTime);

		if (duration != null) {
			duration.setText(datetext);
		}
	}

	private void bindAge(Context context, UserAndStatProfil userProfil) {
		// age
		if (this.age != null) {
			// The age view is hidden when no birth date is known, and shown with the computed age
			// otherwise.
			if (userProfil.getProfile().getProfile().getDob() != null) {
				int age = DisplayUtils.ageFromBirthDate(userProfil.getProfile().getProfile().getDob());
				this.age.setText(age + " " + context.getResources().getString(R.string.years));
				this.age.setVisibility(View.VISIBLE);
			} else {
				this.age.setVisibility(View.GONE);
			}
		}
	}

	private void bindDescription(Context context, UserAndStatProfil userProfil) {
		// description
		if (this.description != null) {
			// get the description from the user and display it
			String userDescription = userProfil.getProfile().getFullDisplayName();
			// Shows the profile's full display name, hiding the view when that name is null.
			if (userDescription != null) {
				description.setText(userDescription);
				description.setVisibility(View.VISIBLE);
			} else {
				description.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Binds an extended co-traveler to the views.
	 * 
	 * @param mode
	 *            transport mode of the user
	 */
	public void bindTraveler(Context context, ExtendedCoTraveler traveler, TransportMode mode,
			ImageLoader photoLoader, boolean canUpdateRide, boolean isPoliticalModeDisplay) {
		UserAndStatProfil userProfil = traveler.getUserProfil();

		bindPhoto(userProfil, photoLoader, context);

		bindDescription(context, userProfil);

		bindAge(context, userProfil);

		bindRating(context, userProfil);

		bindRoutePoints(traveler, isPoliticalModeDisplay);

		// driver distance
		if (this.name != null) {
			// The name and subtitle views receive the traveler's distance and detour texts, not a
			// person's name.
			this.name.setText(traveler.getDistanceText(context));
		}

		// driver detour time
		if (this.subtitle != null) {
			this.subtitle.setText(traveler.getDetourText(context));
		}

		// schedule
		TravelSchedule shedule = traveler.getRideInfo().getSchedule();
		bindSchedule(context, shedule);

		// arrival time
		bindArrivalTime(context, traveler, mode);

		// seats
		bindSeats(context, traveler, mode);

		// answer status
		bindStatusActions(context, traveler, mode, canUpdateRide);
	}

	public void bindNetworkUser(Context context, RideEntry rideEntry, ImageLoader photoLoader) {
		UserAndStatProfil userProfil = rideEntry.userProfil;

		bindPhoto(userProfil, photoLoader, context);

		bindDescription(context, userProfil);

		bindAge(context, userProfil);

		bindRating(context, userProfil);

		TravelSchedule shedule = rideEntry.travelSchedule;
		bindSchedule(context, shedule);

		// Network entries carry plain departure and destination strings, so no address formatting,
		// arrival time, seats or status actions are bound here.
		if (this.pickupAddress != null) {
			this.pickupAddress.setText(rideEntry.departure);
		}

		if (this.dropoffAddress != null) {
			this.dropoffAddress.setText(rideEntry.destination);
		}
	}

}
