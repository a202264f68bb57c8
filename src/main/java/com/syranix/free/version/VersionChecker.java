/*
 * Compares the app's installed version code with the one reported by the server and, when the
 * server's is higher, shows a warning view on the UI thread. The constructor reads the installed
 * code and creates a single VersionCheckTask; start runs it in the background and cancel stops it,
 * interrupting its thread.
 */
package com.syranix.free.version;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.syranix.free.util.JsonUtils;

import org.json.JSONObject;

public class VersionChecker {

    private VersionCheckTask checkTask;
    static int maxAttempts = 10;
    /**
     * Stays 0 if the package lookup fails, so any positive server version counts as newer.
     */
    private int installedVersion = 0;

    public VersionChecker(Activity activity){
        Context appContext = activity.getApplicationContext();
        try {
            this.installedVersion = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        checkTask = new VersionCheckTask(this, activity);
    }

    final void notifyIfOutdated(Activity activity, Integer serverVersion) {
        Log.d("VersionCheck", "Version Server : "+serverVersion);
        Log.d("VersionCheck", "Version App : "+installedVersion);

        if(serverVersion > installedVersion){ // la version de l'application est trop vieille
            // The task calls this from a background thread, so the view change is posted to the UI
            // thread.
            activity.runOnUiThread(new VersionWarningRunnable(this, activity));
        }
    }

    final Integer fetchServerVersion() {
        Integer versionCode = null;

        try {
            JSONObject jsonInput = new JSONObject();
            jsonInput.put("AppIdentifier", "YOUR_APP_IDENTIFIER");
            JSONObject result = JsonUtils.postJson("https://backend.example/v1/version", jsonInput);
            if( result != null) {
                versionCode = JsonUtils.optInt(result, "Version");
            }
        } catch (Exception ignore) {
        }
        return versionCode;
    }

    public synchronized void start() {
        // An AsyncTask can run only once, so a second start call on the same checker throws.
        checkTask.execute();
    }

    public synchronized void cancel() {
        checkTask.cancel(true);
    }
}
