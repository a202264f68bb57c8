/*
 * Home screen that wires click listeners to its action rows and shows the signed-in user's
 * picture, name, age, city and rating stats. userProfil and userStats are loaded in onCreate and
 * reloaded on each onResume; onCreateOptionsMenu reads userProfil to choose visible items, so
 * refreshUserData invalidates the menu when the signed-in state flips. Two one-time steps use
 * SharedPreferences flags so scheduling the check-post service and showing the unit screen happen
 * on the first creation only. Launched with the Notification extra, it only prints whether the
 * route service is running and finishes.
 */
package com.syranix.free;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.a.f;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syranix.free.analytics.EventLogger;
import com.syranix.free.analytics.LoggerProvider;
import com.syranix.free.autoStart.activityDetection.ActivityRecognitionController;
import com.syranix.free.classic.chat.activity.MessageActivityMgr;
import com.syranix.free.classic.chat.helper.GcmRegistration;
import com.syranix.free.classic.checkPost.CheckPostNotificationService;
import com.syranix.free.cotravelers.helper.CoTravelersLoader;
import com.syranix.free.cotravelers.model.UserStats;
import com.syranix.free.database.ConfigurationPrefs;
import com.syranix.free.favorisActivity.FavorisAction;
import com.syranix.free.favorisActivity.FavorisActivity;
import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.bitmap.ShapeType;
import com.syranix.free.signup.UserProfil;
import com.syranix.free.signup.image.ImageLoader;
import com.syranix.free.signup.signUp.SignUpCallback;
import com.syranix.free.signup.signUp.SocialAuthCallback;
import com.syranix.free.signup.signUp.SocialProvider;
import com.syranix.free.signup.userProfilActivity.UserProfilActivity;
import com.syranix.free.topActivity.UnitDisplayActivity;
import com.syranix.free.userGuide.UserGuideActivity;
import com.syranix.free.util.MapHelper;

import org.brickred.socialauth.Profile;

import java.util.List;

public class TopActivity extends  f implements SignUpCallback {
  /**
   * Null means no user is signed in; updateProfileViews and onCreateOptionsMenu both branch on it.
   */
  UserProfil userProfil;
  /**
   * Can be null even when a profile exists; updateStatsViews then leaves the stats views as they
   * were.
   */
  private UserStats userStats;

  /**
   * Upper-cases the label with the device locale and shares one listener between the image button
   * and its row, so a tap on either opens the auto-start manager.
   */
  private void setupMyRidesharing() {
    final TextView textView = (TextView) findViewById(R.id.top_activity_my_ridesharing);
    textView.setText(getResources().getString(R.string.top_activity_my_ridesharing).toUpperCase(getResources().getConfiguration().locale));

    final View button = findViewById(R.id.top_activity_my_ridesharingImageButton);
    final AutoStartMenuClickListener listener = new AutoStartMenuClickListener(this);
    button.setOnClickListener(listener);

    final View relativeLayout = findViewById(R.id.top_activity_my_ridesharingRelativeLayout);
    relativeLayout.setOnClickListener(listener);
  }

  private void showUnitDisplayOnce() {
    // Show this only one time.
    final SharedPreferences topActivityPrefs = getSharedPreferences("UnitDisplayData", MODE_PRIVATE);
    boolean unitDisplayAlreadyShown = topActivityPrefs.getBoolean("UnitDisplay", false);
    if (!unitDisplayAlreadyShown) {
      final SharedPreferences.Editor prefsEditor = topActivityPrefs.edit();
      prefsEditor.putBoolean("UnitDisplay", true);
      // commit writes synchronously, so the flag is stored before UnitDisplayActivity opens and
      // later creations skip the screen.
      prefsEditor.commit();
      final Intent intent = new Intent(this, UnitDisplayActivity.class);
      startActivity(intent);
    }
  }

  /**
   * Same one-time pattern as showUnitDisplayOnce but in the separate Services prefs file: the flag
   * is committed first, then the check is scheduled, so later onCreate calls skip scheduling.
   */
  private void startCheckPostServiceOnce() {
    final SharedPreferences servicesPrefs = getSharedPreferences("Services", MODE_PRIVATE);
    final boolean checkPostNotificationServiceStart = servicesPrefs.getBoolean("CheckPostNotificationServiceStart", false);
    if (!checkPostNotificationServiceStart) {
      final SharedPreferences.Editor editor = servicesPrefs.edit();
      editor.putBoolean("CheckPostNotificationServiceStart", true);
      editor.commit();
      CheckPostNotificationService.scheduleCheck(this);
    }
  }

  /**
   * One UserGuideClickListener serves both the user-guide button and its row.
   */
  private void setupUserGuide() {
    final UserGuideClickListener listener = new UserGuideClickListener(this);

    final View imageButton = findViewById(R.id.user_profil_userGuide_ImageButton);
    imageButton.setOnClickListener(listener);

    final View findCoTravelersRelativeLayout = findViewById(R.id.user_profil_userGuide_RelativeLayout);
    findCoTravelersRelativeLayout.setOnClickListener(listener);
  }

  private void setupNoop() {
  }

  /**
   * One OpenNetworkUsersListener serves both the network button and its row.
   */
  private void setupUserNetwork() {
    final OpenNetworkUsersListener goListener = new OpenNetworkUsersListener(this);

    final View imageButton = findViewById(R.id.user_profil_user_network_ImageButton);
    imageButton.setOnClickListener(goListener);

    final View relativeLayout = findViewById(R.id.user_profil_user_network_RelativeLayout);
    relativeLayout.setOnClickListener(goListener);
  }

  /**
   * Switches the profile area between two states: with a profile it shows picture, name, details
   * and stats and labels the button as profile; without one it hides those four views and relabels
   * the same button as sign-up.
   */
  private void updateProfileViews() {
    if (userProfil != null) {
      findViewById(R.id.user_profil_user_picture_ImageView).setVisibility(View.VISIBLE);
      findViewById(R.id.user_profil_user_name_TextView).setVisibility(View.VISIBLE);
      findViewById(R.id.user_profil_user_details_LinearLayout).setVisibility(View.VISIBLE);
      findViewById(R.id.user_profil_user_stats_LinearLayout).setVisibility(View.VISIBLE);
      final TextView profileButton = (TextView) findViewById(R.id.user_profilImageButton);
      profileButton.setText(getResources().getString(R.string.top_activity_profil).toUpperCase(getResources().getConfiguration().locale));

      final Profile profile = userProfil.getProfile();

      final ImageView userPictureImageView = (ImageView) findViewById(R.id.user_profil_user_picture_ImageView);
      userPictureImageView.setVisibility(View.VISIBLE);
      // A missing image URL falls back to the bundled avatar cropped to a rounded rectangle;
      // otherwise the loader fetches the URL SocialProvider derives from the profile, not
      // getProfileImageURL itself.
      if (profile.getProfileImageURL() == null) {
        final Resources resources = getResources();
        final Bitmap defaultBitmap = BitmapFactory.decodeResource(resources, R.drawable.avatar_without_plus);
        final Bitmap croppedBitmap = DisplayUtils.cropToShape(defaultBitmap, ShapeType.ROUNDED_RECTANGLE);
        userPictureImageView.setImageBitmap(croppedBitmap);
      } else {
        System.out.println(profile.getProfileImageURL());
        final ImageLoader imageLoader = new ImageLoader(this);
        imageLoader.displayImage(SocialProvider.getPictureUrl(profile), userPictureImageView);
      }

      final TextView nameTextView = (TextView) findViewById(R.id.user_profil_user_name_TextView);
      final String nameText = userProfil.getFullDisplayName();
      // A null display name hides the name view rather than showing empty text.
      if (nameText != null) {
        nameTextView.setVisibility(View.VISIBLE);
        nameTextView.setText(nameText);
      } else {
        nameTextView.setVisibility(View.GONE);
      }

      // The separator is only shown when both the age and the city are shown.
      boolean separatorVisible = true;
      final TextView ageTextView = (TextView) findViewById(R.id.user_profil_user_old_TextView);
      if (profile.getDob() != null) {
        // Age is recomputed from the birth date on each refresh; a birth date giving 34 shows 34
        // followed by the localized years word.
        final int age = DisplayUtils.ageFromBirthDate(profile.getDob());
        ageTextView.setText(age + " " + getResources().getString(R.string.years));
        ageTextView.setVisibility(View.VISIBLE);
      } else {
        ageTextView.setVisibility(View.GONE);

        separatorVisible = false;
      }

      final TextView locationTextView = (TextView) findViewById(R.id.user_profil_user_city_TextView);
      if (profile.getLocation() != null) {
        locationTextView.setText(getResources().getString(R.string.from) + " " + profile.getLocation());
        locationTextView.setVisibility(View.VISIBLE);
      } else {
        locationTextView.setVisibility(View.GONE);

        separatorVisible = false;
      }

      // Trace: a birth date with no location clears the flag at the location check, so the
      // separator is hidden while the age stays visible.
      if (separatorVisible) {
        findViewById(R.id.user_profil_user_old_separator_TextView).setVisibility(View.VISIBLE);
      } else {
        findViewById(R.id.user_profil_user_old_separator_TextView).setVisibility(View.GONE);
      }

      // Stats are drawn only in the signed-in branch; the signed-out branch hides the stats layout
      // instead.
      updateStatsViews();
    } else {
      findViewById(R.id.user_profil_user_picture_ImageView).setVisibility(View.GONE);
      findViewById(R.id.user_profil_user_name_TextView).setVisibility(View.GONE);
      findViewById(R.id.user_profil_user_details_LinearLayout).setVisibility(View.GONE);
      findViewById(R.id.user_profil_user_stats_LinearLayout).setVisibility(View.GONE);
      // This is the same user_profilImageButton view as profileButton above; only its text differs
      // by sign-in state.
      final TextView driveButton = (TextView) findViewById(R.id.user_profilImageButton);
      final String text = getResources().getString(R.string.top_activity_sign_up).toUpperCase(getResources().getConfiguration().locale);
      driveButton.setText(text);
    }
  }

  private void updateStatsViews() {
    // With null stats nothing is written, so the rating bar and counts keep whatever values they
    // last had.
    if (userStats != null) {
      final RatingBar ratingBar = (RatingBar) findViewById(R.id.user_profil_user_stats_rating_RatingBar);
      ratingBar.setRating(userStats.getRating());

      final TextView votesNbrUsersTextView = (TextView) findViewById(R.id.user_profil_user_stats_rating_nbr_user_TextView);
      votesNbrUsersTextView.setText(String.valueOf(userStats.getUsersVotesNbr()));

      final TextView ridesNbrTextView = (TextView) findViewById(R.id.user_profil_user_stats_rides_nbr_TextView);
      ridesNbrTextView.setText(String.valueOf(userStats.getRidesNbr()));
    }
  }

  /**
   * The profile button and its row share one OpenAccountListener.
   */
  private void setupProfile() {
    final OpenAccountListener subscribeListener = new OpenAccountListener(this);

    final View imageButton = findViewById(R.id.user_profil_profil_ImageButton);
    imageButton.setOnClickListener(subscribeListener);

    final View findCoTravelersRelativeLayout = findViewById(R.id.user_profil_profil_RelativeLayout);
    findCoTravelersRelativeLayout.setOnClickListener(subscribeListener);
  }

  /**
   * Clears only the stored current path id through ConfigurationPrefs; onCreate calls it before
   * loading user data and wiring the rows.
   */
  private void resetDatabase() {
    ConfigurationPrefs.clearCurrentPathId(this);
  }

  /**
   * The start-route row and its image button share one OpenFavorisListener.
   */
  private void setupStartRoute() {
    final OpenFavorisListener startRouteListener = new OpenFavorisListener(this);

    final View findCoTravelersRelativeLayout = findViewById(R.id.user_profil_start_route_RelativeLayout);
    findCoTravelersRelativeLayout.setOnClickListener(startRouteListener);

    final View imageButton = findViewById(R.id.user_profil_start_route_ImageButton);
    imageButton.setOnClickListener(startRouteListener);
  }

  /**
   * The co-travelers row and its image button share one OpenCoTravelersListener.
   */
  private void setupFindCoTravelers() {
    final OpenCoTravelersListener goListener = new OpenCoTravelersListener(this);

    final View findCoTravelersRelativeLayout = findViewById(R.id.user_profil_find_co_travelers_RelativeLayout);
    findCoTravelersRelativeLayout.setOnClickListener(goListener);

    final View imageButton = findViewById(R.id.user_profil_find_co_travelers_ImageButton);
    imageButton.setOnClickListener(goListener);
  }

  /**
   * The auto-start row and its image button share one OpenCreateRouteListener.
   */
  private void setupAutoStart() {
    final OpenCreateRouteListener createListener = new OpenCreateRouteListener(this);

    final View autoStartRelativeLayout = findViewById(R.id.user_profil_auto_start_RelativeLayout);
    autoStartRelativeLayout.setOnClickListener(createListener);

    final View imageButton = findViewById(R.id.user_profil_auto_start_ImageButton);
    imageButton.setOnClickListener(createListener);
  }

  /**
   * Reloads profile and stats, redraws the profile area, then compares signed-in state before and
   * after: going from null to a loaded profile gives oldSignIn false and newSignIn true, so the
   * menu is invalidated to show logout and messages; a reload with an unchanged state leaves the
   * menu alone.
   */
  final void refreshUserData() {
    final boolean oldSignIn = userProfil != null;
    userProfil = UserProfil.load(this);
    userStats = UserStats.load(this);
    updateProfileViews();
    final boolean newSignIn = userProfil != null;
    if (oldSignIn != newSignIn) {
      android.support.v4.app.ActivityCompat.invalidateOptionsMenu(this);
    }
  }

  @Override
  public void onSignedUp() {
    // Posting through runOnUiThread lets this callback arrive on any thread, since the refresh
    // touches views.
    runOnUiThread(new RefreshTopRunnable(this));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request 1200 with result 100 is handled; the chosen provider comes back in the
    // ProviderIndex extra, and a missing extra reads as -1 and skips authorization.
    if (requestCode == 1200) {
      if (resultCode == 100) {
        final int providerIndex = data.getIntExtra("ProviderIndex", -1);
        if (providerIndex >= 0) {
          // This activity is passed both as the context and as the SignUpCallback whose onSignedUp
          // refreshes the screen.
          SocialAuthCallback.startAuthorization(this, this, providerIndex);
        }
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A Notification launch does no UI setup: it scans running services for RouteService by class
    // name, prints the result and finishes at once.
    if (getIntent().getBooleanExtra("Notification", false)) {
      final ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
      // Integer.MAX_VALUE asks for every running service rather than a capped list.
      List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(Integer.MAX_VALUE);
      String status = "Service not running";
      // The loop does not break; a single match is enough to set the running status.
      for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
        if ("com.syranix.free.RouteService".equals(serviceInfo.service.getClassName())) {
          status = "Service running";
        }
      }
      System.out.println(status);
      finish();
    } else {
      // The row labels set next are upper-cased with the current configuration locale, so their
      // casing follows the device language.
      setContentView(R.layout.user_profil_activity);

      ((TextView) findViewById(R.id.carImageButton)).setText(getResources().getString(R.string.top_activity_start_route).toUpperCase(getResources().getConfiguration().locale));
      ((TextView) findViewById(R.id.user_profil_find_co_travelers_TextView)).setText(getResources().getString(R.string.top_activity_find_co_travelers).toUpperCase(getResources().getConfiguration().locale));
      ((TextView) findViewById(R.id.user_profil_auto_start_TextView)).setText(getResources().getString(R.string.top_activity_schedule_regular_ride).toUpperCase(getResources().getConfiguration().locale));
      ((TextView) findViewById(R.id.user_profil_userGuide_TextView)).setText(getResources().getString(R.string.user_guide).toUpperCase(getResources().getConfiguration().locale));

      // Runs before the rows are wired, so the path id is already cleared once they become
      // clickable.
      resetDatabase();

      // Loaded directly here; the profile views themselves are filled in onResume, which Android
      // calls after onCreate and which goes through refreshUserData.
      userProfil = UserProfil.load(this);
      userStats = UserStats.load(this);

      setupProfile();

      setupStartRoute();
      setupFindCoTravelers();

      setupUserNetwork();
      setupAutoStart();
      setupUserGuide();
      setupMyRidesharing();
      setupNoop();

      // Both steps rely on committed SharedPreferences flags, so they act on the first creation
      // only.
      startCheckPostServiceOnce();
      showUnitDisplayOnce();

      // Runs on each normal creation, after the views and listeners are set up.
      GcmRegistration.register(this);
      ActivityRecognitionController.startOnFirstLaunch(this);
    }
  }

  /**
   * Kept from the last onCreateOptionsMenu so the logout case can hide items without waiting for a
   * rebuild; null until the menu has been created.
   */
  private Menu optionsMenu;

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    final MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.top_activity_menu, menu);
    optionsMenu = menu;

    // Edit profile is hidden in both branches; only logout and messages follow the signed-in
    // state.
    if (userProfil != null) {
      menu.findItem(R.id.top_activity_profil_edit).setVisible(false);
      menu.findItem(R.id.top_activity_menu_logout).setVisible(true);
      menu.findItem(R.id.top_activity_menu_messages).setVisible(true);
    } else {

      menu.findItem(R.id.top_activity_profil_edit).setVisible(false);
      menu.findItem(R.id.top_activity_menu_logout).setVisible(false);
      menu.findItem(R.id.top_activity_menu_messages).setVisible(false);
    }

    // The user guide menu item is hidden whatever the sign-in state.
    menu.findItem(R.id.top_activity_menu_user_guide).setVisible(false);

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handled items return true; unknown ids fall through to the superclass result.
    boolean returnValue = true;
    switch (item.getItemId()) {
      case R.id.top_activity_menu_share: {
        // Builds a plain-text share whose subject joins two string resources with a space, offered
        // through a chooser titled by a third.
        final Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app) + " " + getResources().getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.top_activity_share_message)+ " "
            + "links.example/app");
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.top_activity_share_message_title)));
      }
      break;

      case R.id.top_activity_menu_messages: {
        Intent intent = new Intent(getApplicationContext(), MessageActivityMgr.class);
        startActivity(intent);
      }
      break;

      case R.id.top_activity_menu_user_guide: {
        final Intent intent = new Intent(getApplicationContext(), UserGuideActivity.class);
        // The menu path passes HideCheckBox as true, while the home screen's row listener starts
        // the same activity with no extras.
        intent.putExtra("HideCheckBox", true);
        startActivity(intent);
      }
      break;

      case R.id.top_activity_menu_privacy: {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.privacy_message));
        builder.setTitle(getResources().getString(R.string.privacy_button));
        MapHelper.setNeutralExitButton(builder, getResources());
        builder.show();
      }
      break;

      case R.id.top_activity_profil_edit: {
        final Intent intent = new Intent(getApplicationContext(), UserProfilActivity.class);
        intent.putExtra("FromIntent", false);
        startActivity(intent);
      }
      break;

      case R.id.top_activity_menu_logout: {
        // Items are hidden on the kept optionsMenu first, so the menu reflects the logout at once;
        // stored profile and co-traveler data are then cleared before the fields are nulled and
        // the views redrawn.
        optionsMenu.findItem(R.id.top_activity_profil_edit).setVisible(false);
        optionsMenu.findItem(R.id.top_activity_menu_logout).setVisible(false);
        optionsMenu.findItem(R.id.top_activity_menu_messages).setVisible(false);

        UserProfil.clear(this);
        CoTravelersLoader.clear(this);
        userProfil = null;
        userStats = null;
        updateProfileViews();
      }
      break;

      default: {
        returnValue = super.onOptionsItemSelected(item);
      }
      break;
    }

    return returnValue;
  }

  @Override
  public void onResume() {
    super.onResume();
    // FINALIZE is a one-shot signal shared through a static field: it is reset to NONE before
    // finishing, so a later resume does not close the screen again.
    if (FavorisAction.FINALIZE.equals(FavorisActivity.activityAction)) {
      FavorisActivity.activityAction = FavorisAction.NONE;
      finish();
    } else {
      // Each other resume reloads user data, so sign-in or logout done on other screens shows up
      // here, and logs an activation event.
      refreshUserData();

      final EventLogger loggerProvider = LoggerProvider.getInstance();
      loggerProvider.logActivate(this);
    }
  }
}
