/*
 * Shows one proposed driver to a pedestrian and lets them accept or refuse. onCreate binds
 * RouteService through DriverServiceConnection and reads the Driver parcelable and the
 * pedestrian's position from the launch extras. It then fills in the profile, rating, distance to
 * the meeting point, duration and cost, and starts two address lookups that ReverseGeocodeTask
 * resolves in the background. The package-private driver and routeService fields are shared with
 * the click listeners: Take adds the driver to the service's route, Refuse removes it, and both
 * close the screen, so they rely on the connection having delivered routeService first.
 */
package com.syranix.free.hitchhiker.pedestrian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syranix.free.R;
import com.syranix.free.RouteService;
import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.cotravelers.model.UserStats;
import com.syranix.free.customActivity.Certificate;
import com.syranix.free.customActivity.CurrencyConverter;
import com.syranix.free.util.GeoPoint;
import com.syranix.free.util.ReverseGeocodeTask;

import org.brickred.socialauth.Profile;

public class DriverActivity extends Activity {
	
	/**
	 * Set in onCreate from the "Driver" extra before any show method runs; the map, take and
	 * refuse listeners read it directly.
	 */
	Driver driver;
	/**
	 * Null until DriverServiceConnection.onServiceConnected stores the bound service, which
	 * happens asynchronously after bindService.
	 */
	RouteService routeService;
	
	private void bindMapClick(){
		final MapButtonListener  mapButtonListener = new MapButtonListener(this);
		this.findViewById(R.id.driver_activity_map).setOnClickListener(mapButtonListener);
	}
	
	private void showDuration(final long duration){
		final TextView durationTextView = (TextView)findViewById(R.id.driver_activity_duration_with_hitchhikerTextView);
		final String stringDuration = DisplayUtils.formatDuration(getResources(), duration);
		durationTextView.setText(stringDuration);
	}

	/**
	 * The distance runs from the driver's meeting point to the given position, which onCreate
	 * builds from the CurrentPosition extras. The text is the before string, the distance and the
	 * after string, with a space only next to a non-empty string: an empty before string, a
	 * formatted "350 m" and an after string "away" give "350 m away".
	 */
	private void showDistanceToPickUp(final GeoPoint taxiPosition){
		final TextView distanceToPickUp = (TextView)findViewById(R.id.driver_activity_distance_pick_up_location_TextView);
		final float distance = DisplayUtils.distanceBetweenPoints(driver.getMeetingPoint(), taxiPosition);
		final String beforeTextSpace = getResources().getString(R.string.distance_meeting_point_before_text_view);
		String beforeText= beforeTextSpace;
		if( !beforeTextSpace.isEmpty())
			beforeText += " ";
		beforeText+= DisplayUtils.formatDistanceShort(this, distance);
		final String afterTextSpace = getResources().getString(R.string.distance_meeting_point_afther_text_view);
		String afterText= beforeText;
		if( !afterTextSpace.isEmpty())
			 afterText+=  " "+afterTextSpace;
		distanceToPickUp.setText(afterText);
	}

	private void bindRefuseAction() {
		final RefuseClickListener refuseClickListener = new RefuseClickListener(this);
		final View actionTextView = this.findViewById(R.id.driver_activity_refuse_action_TextView);
		actionTextView.setOnClickListener(refuseClickListener);
	}
	
	private void bindTakeAction() {
		final TakeClickListener takeClickListener = new TakeClickListener(this);
		final View actionTextView = this.findViewById(R.id.driver_activity_take_action_TextView);
		actionTextView.setOnClickListener(takeClickListener);
	}
		
	/**
	 * Without a profile, only the default name is shown and the rating and detail blocks are
	 * hidden; with one, a certified driver's name, age and city come from the Certificate,
	 * otherwise from the social profile.
	 */
	private void showDriverInfo(){
		if(driver.getUserProfil() == null) {
			final TextView carTextView = (TextView) findViewById(R.id.driver_activity_userNameTextView);
			carTextView.setText(R.string.driver_activity_user_name_default);
			findViewById(R.id.driver_activity_rating_RelativeLayout).setVisibility(View.GONE);
			findViewById(R.id.driver_activity_user_details_LinearLayout).setVisibility(View.GONE);
		}else{
			findViewById(R.id.driver_activity_rating_RelativeLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.driver_activity_user_details_LinearLayout).setVisibility(View.VISIBLE);
			final ImageView userIconImageView = (ImageView)findViewById(R.id.driver_activity_userImage);
			userIconImageView.setImageBitmap(driver.getAvatar());
			if(driver.getCertificate().isCertified()){
				findViewById(R.id.driver_activity_usercertified).setVisibility(View.VISIBLE);
				this.showCertifiedProfile();
			}else{
				findViewById(R.id.driver_activity_usercertified).setVisibility(View.GONE);
				this.showProfileInfo();
			}
			final UserStats userStats = driver.getUserStats();
			final RatingBar ratingBar = (RatingBar)findViewById(R.id.driver_activity_rating_RatingBar);
			ratingBar.setRating(userStats.getRating());
			final TextView ratingNbrUserTextView = (TextView)findViewById(R.id.driver_activity_rating_nbr_user_TextView);
			// The vote count is wrapped in parentheses, so 12 votes display as "(12)".
			final String rating = "("+userStats.getUsersVotesNbr()+")";
			ratingNbrUserTextView.setText(rating);
		}
	}
	
	/**
	 * All three views and the separator between age and city are made visible unconditionally,
	 * since every certificate value is shown.
	 */
	private void showCertifiedProfile(){
		final Certificate certificate = driver.getCertificate();
		final TextView nameTextView = (TextView) findViewById(R.id.driver_activity_userNameTextView);
		nameTextView.setText(certificate.getName());
		final View separatorTextView = findViewById(R.id.driver_activity_old_separator_TextView);
		separatorTextView.setVisibility(View.VISIBLE);
		final TextView ageTextView = (TextView) findViewById(R.id.driver_activity_user_old_TextView);
		final String oldText = ""+certificate.getAge()+" "+getResources().getString(R.string.years);
		ageTextView.setText(oldText);
		ageTextView.setVisibility(View.VISIBLE);
		final TextView cityTextView = (TextView) findViewById(R.id.driver_activity_user_city_TextView);
		final String cityText = getResources().getString(R.string.from)+" "+certificate.getCity();
		cityTextView.setText(cityText);
		cityTextView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Called only when the profile is non-null and the driver is not certified. The name falls
	 * back from the full name to the display name, then to first and last name joined by a space
	 * or whichever one exists, and finally to the default string; the name view is visible in
	 * every case.
	 */
	private void showProfileInfo(){
		final Profile profil = driver.getUserProfil().getProfile();
		final TextView userNameTextView = (TextView) findViewById(R.id.driver_activity_userNameTextView);
		// the separator is shown only when both the age and the city are shown
		boolean showSeparator=true;
		if(profil.getFullName() != null){
			userNameTextView.setVisibility(View.VISIBLE);
			userNameTextView.setText(profil.getFullName());
		}
		else if(profil.getDisplayName() != null){
			userNameTextView.setVisibility(View.VISIBLE);
			userNameTextView.setText(profil.getDisplayName());
		}
		else
		{	String profileName = "";
			if(profil.getFirstName()!=null||profil.getLastName()!=null){
				if(profil.getFirstName()!=null){
					profileName = profil.getFirstName();
					if(profil.getLastName()!=null)
						profileName +=" "+profil.getLastName();
				}else{
					profileName = profil.getLastName();
				}
				userNameTextView.setVisibility(View.VISIBLE);
				userNameTextView.setText(profileName);
			}else{
				userNameTextView.setText(getResources().getString(R.string.driver_activity_user_name_default));
				userNameTextView.setVisibility(View.VISIBLE);
			}
		}
		final TextView userOldTextView = (TextView) findViewById(R.id.driver_activity_user_old_TextView);
		// DisplayUtils computes the age from the birth date; without a date, the age view is
		// hidden and the separator suppressed.
		if(profil.getDob() != null){
			final int age = DisplayUtils.ageFromBirthDate(profil.getDob());
			final String oldText = ""+age+" "+getResources().getString(R.string.years);
			userOldTextView.setText(oldText);
			userOldTextView.setVisibility(View.VISIBLE);
		}else{
			userOldTextView.setVisibility(View.GONE);
			showSeparator=false;
		}
		
		final TextView userCityTextView = (TextView) findViewById(R.id.driver_activity_user_city_TextView);
		// Location is preferred over country, each prefixed by the from string and a space; with
		// neither, the city view is hidden and the separator suppressed.
		if(profil.getLocation() != null){
			final String cityText = getResources().getString(R.string.from)+" "+profil.getLocation();
			userCityTextView.setText(cityText);
			userCityTextView.setVisibility(View.VISIBLE);
		}else if(profil.getCountry() != null){
			final String cityText = getResources().getString(R.string.from)+" "+profil.getCountry();
			userCityTextView.setText(cityText);
			userCityTextView.setVisibility(View.VISIBLE);
		}else{
			userCityTextView.setVisibility(View.GONE);
			showSeparator=false;
		}
		
		if(showSeparator){
			final View separatorTextView = findViewById(R.id.driver_activity_old_separator_TextView);
			separatorTextView.setVisibility(View.VISIBLE);
		}else{
			final View separatorTextView = findViewById(R.id.driver_activity_old_separator_TextView);
			separatorTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows an amount only when cost sharing is on and the cost is positive; otherwise the label
	 * is followed by the no string.
	 */
	private void showCost() {
		final TextView costTextView = (TextView)findViewById(R.id.driver_activity_costTextView);
		if(driver.isCostSharing()){
			if(driver.getCost()>0.0){
				// rounded down to two decimals
				final double roundedCost = Double.valueOf( CurrencyConverter.convert(driver.getCost(), driver.getCurrency(), this).floatValue() *100.0).intValue()/100.0;
				final String costText = getResources().getString(R.string.car_hicthhiker_carpool_cost_sharing)+" "+
						roundedCost+CurrencyConverter.getCurrencySymbol(this);
				costTextView.setText(costText);
			}else 
				costTextView.setText(getResources().getString(R.string.car_hicthhiker_carpool_cost_sharing)+" "+getResources().getString(R.string.no));	
		}else
			costTextView.setText(getResources().getString(R.string.car_hicthhiker_carpool_cost_sharing)+" "+getResources().getString(R.string.no));
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driver_activity);
		
		// Binding is asynchronous, and BIND_AUTO_CREATE starts the service if it is not already
		// running.
		final Intent intent = new Intent(this, RouteService.class);
		bindService(intent, new DriverServiceConnection(this) , Context.BIND_AUTO_CREATE);
		
		final Bundle bundle = this.getIntent().getExtras();
		// The extras must hold the "Driver" parcelable, unpacked through Driver.CREATOR, and the
		// pedestrian's position as CurrentPosition_lat and CurrentPosition_lon ints; a missing int
		// reads as 0.
		driver = ((Driver)bundle.getParcelable("Driver"));
		final int taxi_middle_lat =  bundle.getInt("CurrentPosition_lat");
		final int taxi_middle_lon =  bundle.getInt("CurrentPosition_lon");
		final GeoPoint taxiPosition = new GeoPoint(taxi_middle_lat, taxi_middle_lon);
		
		final TextView certifiedTextView = (TextView)findViewById(R.id.driver_activity_certifiedTitleTextView);
		// Labels are upper-cased with the configuration locale, so case rules follow the user's
		// language.
		certifiedTextView.setText(getResources().getString(R.string.certified_profil_certified).toUpperCase(getResources().getConfiguration().locale));
		
		final TextView takeAction = (TextView)findViewById(R.id.driver_activity_take_action_TextView);
		takeAction.setText(getResources().getString(R.string.driver_activity_accept).toUpperCase(getResources().getConfiguration().locale));
		
		final TextView refuseAction = (TextView)findViewById(R.id.driver_activity_refuse_action_TextView);
		refuseAction.setText(getResources().getString(R.string.refuse_this_driver_button).toUpperCase(getResources().getConfiguration().locale));

		// These calls must come after driver is read, since every show method below dereferences
		// it.
		this.showDriverInfo();
		this.bindTakeAction();
		this.bindRefuseAction();
		this.bindMapClick();
		this.showDistanceToPickUp(taxiPosition);
		this.showDuration(driver.getDurationWithHitchhiker());
		this.showCost();
				
		final GeoPoint destination = driver.getDestination();
		// Without a destination, the loading layout is hidden and the not-found message is shown
		// at once instead of starting a lookup.
		if( destination == null)
		{
			findViewById(R.id.driver_activity_destination_waiting_LinearLayout).setVisibility(View.GONE);
			final TextView destinationTextView = ((TextView)findViewById(R.id.driver_activity_destination_TextView));
			destinationTextView.setText(R.string.address_not_found_error);		    					
		} else{
			final ReverseGeocodeTask task = new ReverseGeocodeTask(this, destination, (TextView)findViewById(R.id.driver_activity_destination_TextView),
					findViewById(R.id.driver_activity_destination_waiting_LinearLayout));
			final Void[] voidTab=new Void[0];
			task.execute(voidTab);
		}
		
		// The drop-off lookup always runs, filling its text view and hiding its loading layout the
		// same way the destination task does.
		new ReverseGeocodeTask(this, 
				driver.getDropOffPosition(), 
				(TextView)findViewById(R.id.driver_activity_drop_off_TextView),
				findViewById(R.id.driver_activity_drop_off_waiting_LinearLayout)).execute(); 
	}
	
	/**
	 * Back is not passed to the superclass, so the default back handling does not start from this
	 * key-down and the screen stays open; the user leaves through Take or Refuse.
	 */
	@Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event)  {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
