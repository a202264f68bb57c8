/*
 * Keeps the dynamic ride-sharing parameters in one private SharedPreferences file and moves them
 * between that file, the parameter screen's intents and the domain configuration objects.
 * createIntent fills a launch intent from stored values, saveFromIntent writes the screen's result
 * back, and the load methods build HitchhikerConfiguration and DriverProfil from the same keys.
 * The activity-recognition flag is never stored here; it is read from and written to
 * ActivityRecognitionController.
 */
package com.syranix.free.dynamicParameters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.syranix.free.autoStart.activityDetection.ActivityRecognitionController;
import com.syranix.free.customActivity.DriverProfil;
import com.syranix.free.hitchhiker.car.HitchhikerConfiguration;

public class DynamicParamPrefs {
    private static String PREFS_NAME = "DynamicRideSharingParam";


    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, DynamicParamActivity.class);

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        int riderDetourThreshold = prefs.getInt("RiderDetourThreshold", 2000);
        // Stored as a float but put into the intent as a double, because DynamicParamActivity and
        // saveFromIntent read it with getDouble.
        double driverDetourThreshold = prefs.getFloat("DriverDetourThreshold",2000);
        boolean driverTaxiMode = prefs.getBoolean("DriverTaxiMode", false);
        boolean activityRecognition = ActivityRecognitionController.isActive(context);

        intent.putExtra("RiderDetourThreshold", riderDetourThreshold);
        intent.putExtra("DriverDetourThreshold", driverDetourThreshold);
        intent.putExtra("DriverTaxiMode", driverTaxiMode);
        intent.putExtra("ActivityRecognition", activityRecognition);

        return intent;
    }

    public static void startForResult(int requestCode, Activity context) {
        context.startActivityForResult(createIntent(context), requestCode);
    }

    public static void saveFromIntent(Context context, Intent intent) {
        boolean active = ActivityRecognitionController.isActive(context);
        boolean activityRecognition = intent.getExtras().getBoolean("ActivityRecognition", true);
        // The controller is only called when the requested state differs from the current one.
        if (active != activityRecognition) {
            ActivityRecognitionController.setActive(context, activityRecognition);
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();

        int riderDetourThreshold = intent.getExtras().getInt("RiderDetourThreshold", 2000);
        double driverDetourThreshold = intent.getExtras().getDouble("DriverDetourThreshold",
                2000);
        boolean driverTaxiMode = intent.getExtras().getBoolean("DriverTaxiMode", false);

        editor.putInt("RiderDetourThreshold", riderDetourThreshold);
        // Narrowed to float to match the stored type read by createIntent and loadDriverProfile.
        editor.putFloat("DriverDetourThreshold", Double.valueOf(driverDetourThreshold).floatValue());
        editor.putBoolean("DriverTaxiMode", driverTaxiMode);
        // commit writes synchronously, so the values are stored before the method returns.
        editor.commit();
    }

    public static void saveDriverProfile(Context context, DriverProfil profil) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        // The profile's score is stored under Price and its trip count under Driver_Seat_Nbr;
        // loadDriverProfile reads those keys back as price threshold and seat count.
        editor.putFloat("Price", Double.valueOf(profil.getScore()).floatValue());
        editor.putInt("Driver_Seat_Nbr", profil.getTripCount());
        editor.commit();
    }

    public static void saveHitchhikerConfig(Context context, HitchhikerConfiguration config) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putInt("Pedestrian_Seat_Nbr", config.getSeatNumber());
        editor.commit();
    }

    public static HitchhikerConfiguration loadHitchhikerConfig(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // The closing distance saved by saveFromIntent becomes the hitchhiker's detour threshold.
        int riderDetourThreshold = prefs.getInt("RiderDetourThreshold", 2000);
        // None of these methods writes MinimumRelativeGain, so without another writer it reads
        // 0.75.
        float minimumRelativeGain = prefs.getFloat("MinimumRelativeGain",0.75f);
        int seatNumber = prefs.getInt("Pedestrian_Seat_Nbr", 1);

        return new HitchhikerConfiguration(riderDetourThreshold, minimumRelativeGain, seatNumber);
    }

    public static DriverProfil loadDriverProfile(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        Float driverDetourThreshold = prefs.getFloat("DriverDetourThreshold",2000);
        boolean taxiMode = prefs.getBoolean("DriverTaxiMode", false);
        double driverPriceThreshold = prefs.getFloat("Price",0.1f);
        int seat_number = prefs.getInt("Driver_Seat_Nbr",4);

        // intValue truncates the stored float, so 2000.9 becomes 2000; the defaults are 2000, 0.1
        // and 4 seats.
        return new DriverProfil(driverDetourThreshold.intValue(), driverPriceThreshold, seat_number, taxiMode);
    }

}
