/*
 * Clears the current user's data in two phases: a background request asks the server to clear the
 * user, then, on the UI thread, local storage and the activity's state are wiped only if that
 * request got an answer. The request body is built from the activity's userProfil, so a complete
 * profile must exist when the task runs. A long toast reports either outcome.
 */
package com.syranix.free.cotravelers;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.syranix.free.R;
import com.syranix.free.cotravelers.helper.CoTravelersLoader;
import com.syranix.free.cotravelers.model.UserAndStatProfil;
import com.syranix.free.signup.UserProfil;
import com.syranix.free.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

class ClearUserTask extends AsyncTask<Void, Void, Boolean> {
	final CoTravelersActivity activity;
	
	ClearUserTask(CoTravelersActivity activity){
		this.activity = activity;
	}

	/**
	 * Success means only that postJson returned a non-null JSON object; its content is not
	 * inspected, and any exception, including one from a missing profile, yields false.
	 */
	protected Boolean clearOnServer(Void... arg0) {
		Log.d("SignupMgr", "registerInDataBase server");
		Boolean isSuccess = true;

		try {
			JSONObject entity = new JSONObject();
			entity.put("AppIdentifier",
					"YOUR_APP_IDENTIFIER");
			entity.put("UserId",
					activity.userProfil.getId());
			entity.put("ValidatedId",
					activity.userProfil.getProfile()
							.getValidatedId());
			entity.put("ProviderId",
					activity.userProfil.getProfile()
							.getProviderId());

			JSONObject response = JsonUtils.postJson(
					"https://api.example/v1/user/ClearUser",
					entity);

			if (response != null) {
				isSuccess = true;
			} else {
				isSuccess = false;
			}

		} catch (Exception e) {
			Log.d("SignupMgr", "registerInDataBase " + e);
			isSuccess = false;
		}

		return isSuccess;
	}
	
	/**
	 * On success the stored profile and cached co-travelers are cleared first, then the activity
	 * drops its profile, recomputes its menu and shows an empty list, which brings up the
	 * explanation view.
	 */
	protected void onClearFinished(Boolean result){
		int toastMessageRes;
		if (result) {
			toastMessageRes = R.string.co_travelers_clear_data_success;
			UserProfil.clear(activity);
			CoTravelersLoader.clear(activity);

			activity.userProfil = null;
			activity.updateMenuState();
			activity.showTravelers(new ArrayList<UserAndStatProfil>());

		} else {
			toastMessageRes = R.string.co_travelers_clear_data_fail;
		}

		Toast.makeText(activity, toastMessageRes, Toast.LENGTH_LONG).show();

	}
	
	@Override
	protected Boolean doInBackground(Void... arg0) {
		return clearOnServer(arg0);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		onClearFinished(result);
	}
}
